package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;

public interface SiteIdView {

    Context getContext();

    void cancel();

    String getHostUrl();

    String getSiteId();

    void setSiteIdError();

    void setHostUrlError();

    void showConnectToInternetAlert();

    boolean shouldClearAssets();
}
