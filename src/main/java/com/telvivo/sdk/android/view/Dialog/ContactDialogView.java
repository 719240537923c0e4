package com.telvivo.sdk.android.view.Dialog;

import com.telvivo.sdk.android.model.PFChatInfo;

/**
 * The choices of the contact dialog that UIUtils.showContactDialog shows.
 */
public class ContactDialogView {

    public interface ContactDialogListener {
        void onPhoneCallClicked(String phoneNumber);

        void onMessageClicked(PFChatInfo chatInfo);
    }
}
