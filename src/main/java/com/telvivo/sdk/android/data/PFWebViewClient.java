/*
 * Forwards a WebView's navigation and page-load callbacks to one BaseWebPresenter, so page
 * handling lives in the presenter.
 */
package com.telvivo.sdk.android.data;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.sdk.android.presenter.BaseWebPresenter;

/**
 * Hands a WebView's links and page events to its presenter.
 */
public class PFWebViewClient extends WebViewClient {

    private final BaseWebPresenter presenter;

    public PFWebViewClient(BaseWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The presenter decides: true keeps the WebView from loading the URL itself, false lets it
        // load.
        return presenter.openLink(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The WebViewClient default runs before the presenter in both page callbacks.
        super.onPageStarted(view, url, favicon);
        presenter.pageStartedLoading(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        presenter.pageFinishedLoading(view, url);
    }
}
