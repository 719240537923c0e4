/*
 * Inflates a progress layout into this FrameLayout and keeps its title text view, which starts
 * hidden. setTitle shows that view with the given text, or hides it again for null or empty text.
 */
package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvivo.sdk.android.R;

/**
 * This view displays a progress bar along with an optional title.
 */
public class CustomProgressView extends FrameLayout {
    private final View mRoot;
    private final TextView mTitleView;

    public CustomProgressView(Context context) {
        // Both shorter constructors pass through to the three-argument one, so inflation happens
        // in one place.
        this(context, null, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the title lookup searches
        // the newly attached children.
        mRoot = inflater.inflate(R.layout.custom_progress_bar, this, true);
        mTitleView = (TextView) mRoot.findViewById(android.R.id.text1);

       // Hides the title until a non-empty one is set.
       setTitle(null);
    }


    public void setTitle(String title){
        if (TextUtils.isEmpty(title)) {
            // GONE rather than INVISIBLE, so a missing title takes no space in the layout.
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
    }
}
