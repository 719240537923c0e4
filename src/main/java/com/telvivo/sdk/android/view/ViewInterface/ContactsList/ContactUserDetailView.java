package com.telvivo.sdk.android.view.ViewInterface.ContactsList;

import android.content.Context;

public interface ContactUserDetailView {

    Context getContext();

    void phoneCall(String phoneNumber);

    void sendSMS(String phoneNumber);
}
