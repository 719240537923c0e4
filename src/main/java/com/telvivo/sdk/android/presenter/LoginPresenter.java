/*
 * Drives the login screen. setView paints the theme background and logo. login checks the two
 * fields, sends the login request through the spice manager and, on success, records the username,
 * site and user ID before leaving the screen. The two flags set before login choose the exit path:
 * either a login-status event is posted on the default EventBus, or the open-app request gets the
 * user ID and the service re-checks the login state. setView must run before login or
 * getLatestLoginUsername, since both read mLoginView.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.PerActivity;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetLoginAPIResponse;
import com.telvivo.sdk.android.model.maintenance.PFTheme;
import com.telvivo.sdk.android.util.SpiceHelper;
import com.telvivo.sdk.android.view.ViewInterface.LoginView;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

@PerActivity
public class LoginPresenter implements Presenter {
    private final PFSpiceManager pfSpiceManager;
    private final PFService pfService;
    private final PFFileService pfFileService;
    private final PFOptions pfOptions;
    /**
     * Set by setView; every callback in login reads it, so it must be non-null before login runs.
     */
    private LoginView mLoginView;
    /**
     * Both flags default to false; if either is true, a successful login takes the event-posting
     * branch instead of the open-app branch.
     */
    private boolean mIsFromConduct;
    private boolean mIsFromPending;

    @Inject
    public LoginPresenter(final PFSpiceManager pfSpiceManager,
                          final PFService pfService, final PFFileService pfFileService, final PFOptions pfOptions) {
        this.pfSpiceManager = pfSpiceManager;
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.pfOptions = pfOptions;
    }

    /**
     * The background colour is set only when a theme exists, while the logo always gets a value:
     * the theme's logo URL, or an empty string when there is no theme.
     */
    public void setView(@NonNull LoginView view) {
        mLoginView = view;
        if (pfService.getTheme() != null)
            mLoginView.setBackgroundColor(pfService.getTheme().getBackgroundColor());
        mLoginView.setLogo(pfService.getTheme() == null ? "" : pfService.getTheme().getLogo_url());
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }


    public Boolean showSettingsButton() {
        return pfOptions.showSettingsButton;
    }

    public void setIsFromConduct(boolean isFromConduct) {
        this.mIsFromConduct = isFromConduct;
    }

    public void setIsFromPending(boolean isFromPending) {
        this.mIsFromPending = isFromPending;
    }

    public void login(final String email, final String password, final boolean rememberMe) {
        // Email is checked first, so with both fields empty only the email error is shown and no
        // request is sent; TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(email)) {
            mLoginView.setEmailError(R.string.error_field_required);
        } else if (TextUtils.isEmpty(password)) {
            mLoginView.setPasswordError(R.string.error_field_required);
        } else {
            // The loading view is hidden first thing in both callbacks, so it does not stay up
            // after a response arrives.
            mLoginView.showLoadingView();
            pfSpiceManager.performRequest(pfService.getLoginRequest(email, password, rememberMe), new RequestListener<GetLoginAPIResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mLoginView.hideLoadingView();
                    mLoginView.showLoginFailedMessage(SpiceHelper.getMessage(spiceException, mLoginView.getContext()));
                }

                @Override
                public void onRequestSuccess(GetLoginAPIResponse getLoginAPIResponse) {
                    mLoginView.hideLoadingView();
                    if (getLoginAPIResponse.isSuccess()) {
                        // A success flag alone is not enough: without a stored login cookie the
                        // login is treated as failed with the generic message, and nothing below
                        // is saved.
                        if (!pfService.hasLoginCookie()) {
                            mLoginView.showLoginFailedMessage(mLoginView.getContext().getString(R.string.generic_error));
                            return;
                        }
                        // Only a remembered login keeps the email; otherwise an empty string is
                        // saved in its place.
                        pfService.saveLatestLoginUsername(mLoginView.getContext(), (rememberMe ? email : ""));

                        // The first company becomes the site. With none, the site ID is not changed.
                        if (getLoginAPIResponse.companyList != null && getLoginAPIResponse.companyList.size() > 0) {
                            pfService.getOptions().setSiteID(getLoginAPIResponse.companyList.get(0));
                        }

                        // Both branches close the screen, set the static user ID and store the
                        // offline user; they differ only in how the rest of the app learns of the
                        // login.
                        if (mIsFromConduct || mIsFromPending) {
                            mLoginView.exitLoginScreen();
                            PFService.userID = getLoginAPIResponse.userId;
                            // The event carries the cookie state re-read here, both origin flags
                            // and the new user ID.
                            EventBus.getDefault().post(
                                    new ResultEvent.LoginStatusChangedEvent(pfService.hasLoginCookie(), mIsFromConduct,
                                            mIsFromPending, PFService.userID));

                            pfFileService.storeOfflineUser();
                        } else {
                            mLoginView.exitLoginScreen();
                            PFService.userID = getLoginAPIResponse.userId;
                            // The open-app request singleton gets the same user ID before
                            // checkIsLoggedIn runs.
                            PFOpenAppRequest.getInstance().setUserId(getLoginAPIResponse.userId);
                            pfService.checkIsLoggedIn();

                            pfFileService.storeOfflineUser();
                        }
                    } else {
                        // On a failed status the server's own error message is shown.
                        mLoginView.showLoginFailedMessage(getLoginAPIResponse.status.error_msg);
                    }
                }
            });
        }
    }

    public String getForgotPasswordURL() {
        return pfService.getForgotPasswordURL();
    }

    /**
     * Always false, so the presenter never consumes the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reads the theme from the stored maintenance config, not from pfService as setView does.
     */
    public PFTheme getTheme() {
        return pfFileService.getMaintenanceConfig().theme;
    }

    public String getLatestLoginUsername() {
        return pfService.getLatestLoginUsername(mLoginView.getContext());
    }
}
