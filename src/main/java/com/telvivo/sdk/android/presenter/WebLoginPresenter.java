/*
 * Drives a login page inside a WebView. initialize stores the URL and two caller flags, then loads
 * the page through the view, while the nested WebLoginClient inspects each navigation. When a
 * navigation URL matches a service URL scheme with the WEBLOGIN action and a parsed success of 1,
 * the presenter closes the login view, records the user id in PFService, and either asks the
 * service to check the login or posts a LoginStatusChangedEvent, depending on the flags. The
 * client also toggles the loading indicator, shows an alert for certificate errors and reports
 * page load errors to the view.
 */
package com.telvivo.sdk.android.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class WebLoginPresenter implements Presenter {
    private static String TAG = WebLoginPresenter.class.getSimpleName();

    private PFService pfService;
    private PFFileService pfFileService;
    private PFOptions pfOptions;

    private String mURL;
    /**
     * Set by initialize; loginSuccess reads them to choose between a service login check and a
     * posted event.
     */
    private boolean mIsFromConduct;
    private boolean mIsFromPending;

    private View mView;
    private WebLoginClient mWebViewClient;

    @Inject
    public WebLoginPresenter(PFService service, PFFileService fileService, PFOptions options) {
        pfService = service;
        pfFileService = fileService;
        pfOptions = options;
    }

    public void setView(View view) {
        this.mView = view;
    }

    /**
     * Creates the client on first use and then returns that same instance, so the WebView and
     * initialize share it.
     */
    public WebLoginClient getWebViewClient() {
        if (mWebViewClient == null) {
            mWebViewClient = new WebLoginClient();
        }
        return mWebViewClient;
    }

    @Override
    public void start() {
        mView.loadURL(mURL);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void stop() {

    }

    /**
     * Must follow setView, because start calls mView.loadURL immediately.
     */
    public void initialize(String URLString, boolean isFromConduct, boolean isFromPending) {
        mWebViewClient = getWebViewClient();
        mURL = URLString;
        mIsFromConduct = isFromConduct;
        mIsFromPending = isFromPending;
        start();
    }

    /**
     * Returns true only when the URL matches a known scheme whose action is WEBLOGIN and whose
     * parsed success is 1. Unmatched URLs and other actions return false, so the WebView loads
     * them normally.
     */
    private boolean processPuttiURLScheme(String url) {
        boolean result = false;

        PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), url);
        if (scheme == null) {
            result = false;
        } else {
            PFLinkData linkData = PFService.parseUrl(scheme, url);
            PFUrlScheme.LinkAction action = scheme.getLinkActionType();
            if (action == PFUrlScheme.LinkAction.WEBLOGIN) {
                if (linkData.success == 1) {
                    loginSuccess(linkData.userID);
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Closes the login view before publishing anything. PFService.userID is static, so the new id
     * is visible to every holder of the service.
     */
    private void loginSuccess(String userID) {
        mView.exitWebLogin();

        PFService.userID = userID;

        // With neither flag set, the service re-checks the login itself. Otherwise subscribers on
        // the default EventBus receive the cookie state, both flags and the user id directly.
        if (!mIsFromPending && !mIsFromConduct) {
            pfService.checkIsLoggedIn();
        } else {
            EventBus.getDefault().post(new ResultEvent.LoginStatusChangedEvent(pfService.hasLoginCookie(),
                    mIsFromConduct, mIsFromPending, PFService.userID));
        }

        // Runs on both branches, after the login state has been published.
        pfFileService.storeOfflineUser();
    }

    public String getUserAgentString() {
        return pfService.getUserAgent();
    }

    public boolean showSettingsButton() {
        return pfOptions.showSettingsButton;
    }

    public class WebLoginClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler errorHandler, SslError error) {
            // Default text for any primary error not listed below.
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
            }

            // Let the platform reject the connection and tell the user about the certificate error
            super.onReceivedSslError(webView, errorHandler, error);

            // Built from the view's context; OK only dismisses the dialog, since the connection
            // was already rejected above.
            AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base WebViewClient returns false, so the result comes from
            // processPuttiURLScheme; true stops the WebView from loading a login URL that was
            // handled here.
            return super.shouldOverrideUrlLoading(view, url) || processPuttiURLScheme(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start and hidden at every finish, redirects included.
            mView.showLoadingIndicator(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mView.showLoadingIndicator(false);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Uses a fixed message that ignores the error details. This overload with
            // WebResourceRequest is called by the platform only on API 23 and later.
            mView.onErrorReload("Failed to load page, please check your internet connection");
        }
    }

    /**
     * Implemented by the screen that hosts the WebView; getContext supplies the context for the
     * certificate alert.
     */
    public interface View {
        void loadURL(String URLString);

        Context getContext();

        void exitWebLogin();

        void showLoadingIndicator(boolean shouldShow);

        void onErrorReload(String error);
    }
}
