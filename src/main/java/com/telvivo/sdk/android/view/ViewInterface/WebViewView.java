package com.telvivo.sdk.android.view.ViewInterface;

import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;

/**
 * A screen that shows its content in a WebView.
 */
public interface WebViewView extends SubmissionViewView {

    void loadUrl(String url);

    void loadJavaScript(String script);

    void showImagePickerDialog(PFImageRequestPackage fileRequestInfo);
}
