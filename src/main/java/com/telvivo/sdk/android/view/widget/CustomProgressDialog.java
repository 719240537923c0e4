/*
 * Builds a progress dialog whose constructor applies the dialog style, inflates the layout and
 * looks up the bar and text views once. Callers then push values through the two update methods,
 * which do nothing if the layout lacks the matching view.
 */
package com.telvivo.sdk.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvivo.sdk.android.R;

/**
 * Non-cancelable full-screen dialog showing a progress bar and a progress message.
 */
public class CustomProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;

    public CustomProgressDialog(Context context, CharSequence title) {
        super(context, R.style.draw_dialog);
        setTitle(title);
        // The back key cannot close it, so the caller has to dismiss it.
        setCancelable(false);
        setContentView(R.layout.downloading_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressTextView);
    }

    public void updateProgress(int progress) {
        if(progressBar != null) {
            // ProgressBar itself clamps the value to the range 0 to its max.
            progressBar.setProgress(progress);
        }
    }

    public void updateMessage(String message) {
        if(progressText != null) {
            progressText.setText(message);
        }
    }

}
