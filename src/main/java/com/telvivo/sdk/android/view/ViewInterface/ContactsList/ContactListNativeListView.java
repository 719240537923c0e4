package com.telvivo.sdk.android.view.ViewInterface.ContactsList;

import android.content.Context;

import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;

import java.util.ArrayList;

public interface ContactListNativeListView {

    Context getContext();

    void onContactsGroupPrepared(ArrayList<ContactsGroup> groups);

    void onContactsUserPrepared(ArrayList<ContactsUser> users);

    void showGroupLoadingView(boolean show);

    void showUserLoadingView(boolean show);
}
