/*
 * Hosts a web login page whose behavior comes from WebLoginPresenter. newInstance packs the login
 * URL and two origin flags into the fragment arguments, and onCreate reads them back. onCreateView
 * inflates and binds the layout, then injects the presenter, registers this view, configures the
 * WebView and hands the presenter the URL and flags. The presenter is started in onResume and
 * stopped in onPause and onStop, and it drives the fragment through loading, URL, error-reload and
 * exit callbacks. The settings button posts an EventBus event rather than touching other
 * fragments.
 */
package com.telvivo.sdk.android.view.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.presenter.WebLoginPresenter;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class WebLoginFragment extends BaseFragment implements WebLoginPresenter.View {

    /**
     * Argument keys shared by newInstance and onCreate; renaming one side alone loses the value.
     */
    private static String loginURLStringKey = "login_url_string";
    private static String loginFromConductKey = "login_from_conduct";
    private static String loginFromPendingKey = "login_from_pending";


    private String mLoginURL;
    private boolean mIsFromConduct;
    private boolean mIsFromPending;

    @Inject WebLoginPresenter webLoginPresenter;
    @Bind(android.R.id.progress) View progress;
    @Bind(android.R.id.button3) ImageButton settingsButton;
    /**
     * Found with findViewById in onCreateView; null before then.
     */
    WebView webView;

    public static WebLoginFragment newInstance(String loginURLString, boolean fromConduct, boolean fromPending) {
        Bundle bundle = new Bundle();
        bundle.putString(loginURLStringKey, loginURLString);
        bundle.putBoolean(loginFromConductKey, fromConduct);
        bundle.putBoolean(loginFromPendingKey, fromPending);

        WebLoginFragment fragment = new WebLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance, because getArguments() is null otherwise.
        // Fragment arguments survive recreation, so these reads also work after a restore.
        mLoginURL = getArguments().getString(loginURLStringKey);
        mIsFromConduct = getArguments().getBoolean(loginFromConductKey);
        mIsFromPending = getArguments().getBoolean(loginFromPendingKey);
    }

    @Nullable
    @Override
    public View
    onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_login, container, false);
        ButterKnife.bind(this, v);

        // Must be set before initialize, because setupWebView configures it.
        webView = (WebView) v.findViewById(R.id.login_web_view);

        initialize();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        webLoginPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        webLoginPresenter.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        webLoginPresenter.stop();
    }

    private void initialize(){
        getComponent(ActivityComponent.class).inject(this);
        webLoginPresenter.setView(this);

        // The WebView gets the presenter's client and user agent before presenter.initialize runs,
        // so any load started during initialize already uses them.
        setupWebView();
        webLoginPresenter.initialize(mLoginURL, mIsFromConduct, mIsFromPending);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        settingsButton.setVisibility(webLoginPresenter.showSettingsButton() ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(android.R.id.button3)
    public void onSettingsClick(){
        showSiteIDFragment(false);
    }

    private void showSiteIDFragment(boolean isAdminMode) {
        // Admin mode is always false from this path, and the event carries the change_site_id
        // string as its title.
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(getString(R.string.change_site_id), isAdminMode));
    }

    private void showReloadWebViewError(String error){
        new AlertDialog.Builder(getActivity())
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reloads the URL passed to newInstance, not whichever page failed.
                        webView.loadUrl(mLoginURL);
                    }
                })
                .show();
    }

    @SuppressLint ("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webLoginPresenter.getWebViewClient());
        webView.getSettings().setUserAgentString(webLoginPresenter.getUserAgentString());
    }

    // region WebLoginPresenter.View
    @Override
    public void exitWebLogin() {
        // Removes just this fragment, leaving the host activity running.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadURL(String URLString) {
        webView.loadUrl(URLString);
    }

    @Override
    public void onErrorReload(String error){
        showReloadWebViewError(error);
    }
    // endregion WebLoginPresenter.View
}
