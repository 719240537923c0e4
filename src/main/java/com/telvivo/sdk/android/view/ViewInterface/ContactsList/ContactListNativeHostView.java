package com.telvivo.sdk.android.view.ViewInterface.ContactsList;

public interface ContactListNativeHostView {
}
