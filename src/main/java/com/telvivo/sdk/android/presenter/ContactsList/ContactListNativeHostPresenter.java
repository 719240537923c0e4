/*
 * Hands its six injected services straight to BaseWebPresenter, which holds them, and adds only a
 * slot for the host view that setView fills in after construction.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeHostView;

import javax.inject.Inject;

public class ContactListNativeHostPresenter extends BaseWebPresenter{
    /**
     * Null until setView is called; the constructor does not set it.
     */
    private ContactListNativeHostView view;
    @Inject
    public ContactListNativeHostPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue queue, PFSubmissionHandler handler, PFOptions options) {
        super(service, fileService, spiceManager, queue, handler, options);
    }

    public void setView(ContactListNativeHostView view) {
        this.view = view;
    }

}
