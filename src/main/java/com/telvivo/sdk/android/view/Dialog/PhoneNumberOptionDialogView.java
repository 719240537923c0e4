package com.telvivo.sdk.android.view.Dialog;

/**
 * The choice of the phone number dialog that UIUtils.showPhoneOptionDialog shows.
 */
public class PhoneNumberOptionDialogView {

    public interface PhoneOptionDialogListener {
        void onNumberClicked(String phoneNumber);
    }
}
