package com.telvivo.sdk.android.view.ViewInterface;

import com.telvivo.sdk.android.model.PFForm;

public interface NativePendingListView extends NativeFormListView {

    void didBeginSubmitForm(PFForm form);

    void didFailToSubmitForm(PFForm form);
}
