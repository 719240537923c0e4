package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;
import android.support.annotation.StringRes;

public interface LoginView {

    Context getContext();

    void setEmailError(@StringRes int resId);

    void setPasswordError(@StringRes int resId);

    void setLogo(String logoUrl);

    void setBackgroundColor(int color);

    void showLoadingView();

    void hideLoadingView();

    void showLoginFailedMessage(String message);

    void exitLoginScreen();

    void showForgotPasswordView();

    void hideForgotPasswordView();

    void showConnectToInternetAlert();
}
