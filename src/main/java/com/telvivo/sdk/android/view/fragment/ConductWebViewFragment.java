/*
 * Hosts a web view whose page signals back through JavaScript alerts, and hands each alert to the
 * presenter either as a link to open or as a finished-form result. setupWebView extends the base
 * setup with a chrome client that also watches page titles. Once a print page loads, it stops the
 * modal activity's timer, and page titles are shown only after the timer is no longer needed.
 * Login changes flagged as coming from this flow are passed on to the presenter.
 */
package com.telvivo.sdk.android.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.moacreative.utils.MCLog;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.presenter.ConductWebPresenter;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import javax.inject.Inject;

public class ConductWebViewFragment extends BaseWebViewFragment {

    @Inject
    ConductWebPresenter webPresenter;
    @Inject
    PFOptions pfOptions;

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupWebView() {
        super.setupWebView();
        // The setting exists only from API 16, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming first dismisses the alert on the page side, and returning true tells
                // the web view not to show its own dialog. An alert message the presenter cannot
                // open as a link is logged and treated as the form's finish message.
                result.confirm();
                if (! getPresenter().openLink(message)) {
                    MCLog.d(TAG,message);
                    webPresenter.onFormFinished(message);
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This check runs before the title check so that a print page clears needTimer and
                // can have its title set in the same callback.
                if (view.getUrl().contains(pfOptions.urlPrefixPrint)) {
                    needTimer = false;
                    if (getActivity() instanceof ModalActivity) {
                        ((ModalActivity) getActivity()).stopTimer();
                    }
                }
                // The title is skipped when empty, when it looks like a URL (contains "http"),
                // when the fragment is detached, or while the timer is still needed.
                if (getActivity() != null && !TextUtils.isEmpty(title) && !title.contains("http") && !needTimer) {
                    getActivity().setTitle(title);
                }
            }
        });
        // Pull-to-refresh is turned off for this screen.
        setSwipeRefreshLayoutEnable(false);
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }

    public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
        if (event.getFromConduct()) {
            webPresenter.loginDidSucceed();
        }
    }
}
