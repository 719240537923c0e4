package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface SplashView {

    Context getContext();

    void setBackground(Drawable background);

    void setLogo(Drawable logo);

    void showConnectToInternetAlert();

    void showMaintenanceErrorDialog(String message);

    void showLoadingView();

    void hideLoadingView();

    void showProgressDialog(String title);

    void dismissProgressDialog();

    void setProgressPercent(int percent);

    void quitApplication();

    void showAssetDownloadFailedDialog(Throwable error);
}
