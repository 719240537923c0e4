/*
 * Abstract base for fragments that show web content. The static newInstance factories turn a URL
 * or a PFLinkData into an argument bundle and choose the concrete subclass from the content type.
 * setupContentView creates one WebView, or moves the existing one, into the swipe refresh layout.
 * It connects a PFWebViewClient to the subclass's presenter and takes page titles through a
 * WebChromeClient. The presenter then drives the page with loadUrl, reload and loadJavaScript.
 * Loading stops in onStop, and the WebView reference is dropped in onDestroyView.
 */
package com.telvivo.sdk.android.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.PFClient;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFWebViewClient;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListWebViewFragment;

/**
 * 这是一个HTML  Url 显示器基类，负责处理所有网页的显示，根据 {@link PFLinkData#getContentType()} 区分不同的 WebView
 */
public abstract class BaseWebViewFragment extends SubmissionFragment implements WebViewView,
        ImageChooserListener {
    public static String TAG = BaseWebViewFragment.class.getSimpleName();

    /**
     * Survives repeated setupWebView calls; onDestroyView sets it to null so the next setup
     * creates a new WebView.
     */
    WebView mWebView;
    PFWebViewClient mWebViewClient;

    /**
     * Example: linkType "messages" gives MESSAGE and a ContactListWebViewFragment. Any other value
     * gives HTML, which falls to the default SimpleWebViewFragment.
     */
    public static BaseWebViewFragment newInstance(String url, String title, String linkType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("extra_title", title);
        bundle.putBoolean("need_print", false);

        PFLinkData.ContentType type;
        if (linkType.equals("messages")) {
            type = PFLinkData.ContentType.MESSAGE;
        } else {
            type = PFLinkData.ContentType.HTML;
        }

        bundle.putSerializable("content_type", type);

        BaseWebViewFragment webFragment = getWebFragmentWithContentType(type);
        webFragment.setArguments(bundle);

        return webFragment;
    }

    public static BaseWebViewFragment newInstance(PFLinkData data) {
        // When the client skips form previews, a preview URL is rewritten to the conduct page.
        // This changes the caller's PFLinkData object as well as the bundle.
        if (!PFClient.sharedClient().shouldShowFormPreviewBeforeConducting() && data.getUrl().contains("forms_conduct_preview.html")) {
            data.setUrl("forms_conduct.html");
            data.setStrContentType("form-conduct");
        }
        Bundle bundle = new Bundle();

        // Form and conduct ids are put in the bundle only when present, so readers must allow them
        // to be absent.
        if (null != data.formID) {
            bundle.putString("form_id", data.formID);
        }

        if (null != data.conductID) {
            bundle.putString("conduct_id", data.conductID);
        }

        bundle.putBoolean("need_timer", data.needTimer());
        bundle.putString("url", data.getUrl());
        bundle.putBoolean("need_print", data.needPrint());
        bundle.putSerializable("content_type", data.getContentType());

        BaseWebViewFragment webFragment = getWebFragmentWithContentType(data.getContentType());
        webFragment.setArguments(bundle);

        // Only offline and conduct forms are stored in currentConductFormLinkData; other types
        // leave it as it was.
        if (data.getContentType() == PFLinkData.ContentType.OFFLINE_FORM || data.getContentType() == PFLinkData.ContentType.CONDUCT_FORM) {
            currentConductFormLinkData = data;
        }

        return webFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mWebView = null;
    }


    @Override
    abstract protected BaseWebPresenter getPresenter();

    /**
     * Several content types share a subclass (both form types, listing and pending submission);
     * any type not listed gets SimpleWebViewFragment.
     */
    private static BaseWebViewFragment getWebFragmentWithContentType(PFLinkData.ContentType contentType) {
        BaseWebViewFragment webFragment;

        switch (contentType) {
            case CONDUCT_FORM:
            case OFFLINE_FORM:
                webFragment = new ConductWebViewFragment();
                break;
            case NOTIFICATION:
                webFragment = new NotificationFragment();
                break;
            case FORM_LISTING:
            case FORM_PENDING_SUBMISSION:
                webFragment = new ListWebViewFragment();
                break;
            case MESSAGE:
                webFragment = new ContactListWebViewFragment();
                break;
            default:
                webFragment = new SimpleWebViewFragment();
        }

        return webFragment;
    }

    @Override
    protected void setupContentView() {
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @CallSuper
    protected void setupWebView() {
        // When the WebView is reused, it must be removed from its old parent first, since a View
        // can have only one parent. The cast expects that parent to be a SwipeRefreshLayout.
        if (mWebView == null) {
            mWebView = new WebView(getContext());
        } else {
            ((SwipeRefreshLayout) mWebView.getParent()).removeView(mWebView);
        }

        swipeRefreshLayout.addView(mWebView);

        // A new client is made on each setup so it always points at the presenter current at that
        // time.
        mWebViewClient = new PFWebViewClient(getPresenter());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(getPresenter().getUserAgent());

        // setAllowUniversalAccessFromFileURLs exists only from API 16 (Jelly Bean), hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (!TextUtils.isEmpty(title)) {
                    // Take the page title only when no title is set yet or the app name is shown
                    if ((getActivity() != null && !title.contains("http") && TextUtils.isEmpty(BaseWebViewFragment.this.title)) ||
                            (getContext() != null && getContext().getResources().getString(R.string.app_name).equals(BaseWebViewFragment.this.title))) {
                        // Storing the page title lets restoreTitle put it back later; once it is
                        // set, later page titles are ignored unless it equals the app name.
                        BaseWebViewFragment.this.title = title;
                        setTitle(title);
                    }
                }
            }
        });
    }

    @Override
    public void reload() {
        super.reload();

        // Runs after super.reload, and needs the view; it is null after onDestroyView.
        mWebView.reload();
    }

    @Override
    public void loadUrl(String urlString) {
        // Passing false means BaseFragment's setupToolBar does not update the HomeActivity toolbar
        // before the load.
        setupToolBar(false);
        mWebView.loadUrl(urlString);
    }

    @Override
    public void loadJavaScript(String javaScript) {
        // A javascript: URL runs the script in the current page; it is skipped silently once the
        // view is gone or the fragment is detached.
        if (mWebView != null && isAdded()) mWebView.loadUrl("javascript:" + javaScript);
    }

}
