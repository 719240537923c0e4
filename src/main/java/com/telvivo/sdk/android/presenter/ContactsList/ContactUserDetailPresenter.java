/*
 * Presents the actions on a contact's detail screen. Each click handler shows an OK/Cancel dialog
 * worded with the contact's name, and its listener passes the phone number back to the attached
 * view, which places a call or sends an SMS. The view must be attached through setView before
 * either handler runs, because both read its context and call into it. All service dependencies go
 * unchanged to the base web presenter.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import android.content.DialogInterface;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactUserDetailView;

import javax.inject.Inject;

public class ContactUserDetailPresenter extends BaseWebPresenter {


    /**
     * Stays null until setView runs. A click handler called before then throws a
     * NullPointerException when it reads the context.
     */
    private ContactUserDetailView view;

    @Inject
    public ContactUserDetailPresenter(PFService service,PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue submissionQueue,
                       PFSubmissionHandler submissionHandler, PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler,options);
    }

    public void setView(ContactUserDetailView view){
        this.view = view;
    }


    public void onPhoneCallClicked(String contactName, String contactPhone){

        // The dialog text is built from the name, so "Ann" gives "Call Ann?". The listener ignores
        // its which argument and forwards contactPhone exactly as given.
        UIUtils.showOkCancelDialog(view.getContext(), String.format("Call %s?", contactName), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.phoneCall(contactPhone);
            }
        });

    }

    /**
     * Follows the same pattern as the call handler, with an SMS prompt such as "Send SMS message
     * to Ann?" and a different view callback.
     */
    public void onSendSMSClicked(String contactName, String contactPhone){
        UIUtils.showOkCancelDialog(view.getContext(), String.format("Send SMS message to %s?",contactName), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.sendSMS(contactPhone);
            }
        });
    }


}
