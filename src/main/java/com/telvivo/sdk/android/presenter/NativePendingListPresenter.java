/*
 * Presenter for the list of pending forms, layered on NativeFormListPresenter. setView must be
 * called first: it stores the view as a NativePendingListView, and loadPendingForms and
 * deletePendingForm use that view without a null check. Loading reads the pending forms from the
 * file service and toggles an empty-state placeholder. It then hands the view a single wrapper
 * that holds every form, followed by one ready callback per form. Deleting asks for confirmation,
 * removes the stored data, and reloads. An online submit from the pending list also triggers a
 * reload.
 */
package com.telvivo.sdk.android.presenter;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.NativePendingListView;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;

import java.util.ArrayList;

import javax.inject.Inject;

public class NativePendingListPresenter extends NativeFormListPresenter {
    /**
     * Holds the same view object that the superclass receives, narrowed to the pending-list
     * interface. It stays null until setView runs.
     */
    private NativePendingListView mView;

    @Inject
    public NativePendingListPresenter(PFService service, PFFileService fileService,
                                      PFSpiceManager spiceManager,
                                      PFSubmissionQueue submissionQueue,
                                      PFSubmissionHandler submissionHandler,
                                      PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
    }

    @Override
    public void setView(@NonNull SubmissionViewView view) {
        super.setView(view);
        // The cast throws ClassCastException for any other SubmissionViewView, and by then
        // super.setView has already run.
        this.mView = (NativePendingListView) view;
        // initialize runs only after both the superclass and mView hold the view.
        initialize();
    }

    /**
     * Example: with three pending forms the placeholder is hidden, onFormsLoad gets a list of size
     * one whose wrapper holds all three forms, and then onFormReady fires three times. With none,
     * the placeholder is shown and the view still gets one wrapper, whose forms list is empty or
     * null.
     */
    public void loadPendingForms() {
        ArrayList<PFForm> formListing = checkPendingForms();
        ArrayList<PFWrappedCategoryForm> wrappedForms = wrapForms(formListing);
        mView.onFormsLoad(wrappedForms);
        // A null listing is possible here, since checkPendingForms also treats it as the empty
        // case.
        if (formListing != null) {
            for (PFForm form : formListing) {
                // Each form is flagged ready before it is passed to the view.
                form.isReady = true;
                mView.onFormReady(form);
            }
        }
    }

    private ArrayList<PFForm> checkPendingForms() {
        ArrayList<PFForm> formListing = pfFileService.getPendingForms();
        // Null and empty are handled the same way: both show the placeholder.
        if (formListing == null || formListing.size() <= 0) {
            mView.showEmptyPlaceholder(R.drawable.empty_pending_list_placeholder,
                    R.string.empty_pending_list_description);
        } else {
            mView.hideEmptyPlaceholder();
        }
        return formListing;
    }

    private ArrayList<PFWrappedCategoryForm> wrapForms(ArrayList<PFForm> formListing) {
        ArrayList<PFWrappedCategoryForm> wrappedForms = new ArrayList<>();
        PFWrappedCategoryForm wrappedForm = new PFWrappedCategoryForm();
        // Every form is grouped under one fresh default category, so the list always shows a
        // single group.
        wrappedForm.category = new PFFormCategory();
        wrappedForm.forms = formListing;
        wrappedForms.add(wrappedForm);
        return wrappedForms;
    }

    public void deletePendingForm(final PFForm form) {
        // The dialog uses the view's context, so the view must be attached. Choosing No, or
        // cancelling, changes nothing.
        new AlertDialog.Builder(mView.getContext())
                .setMessage("Would you like to delete?")
                .setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is removed from the pending list by conduct_id, and its saved
                        // submission data is removed by form id plus conduct_id. Only then is the
                        // list reloaded, so it reflects the removal.
                        pfFileService.removeFormFromPendingList(form.conduct_id);
                        pfFileService.removeFormSubmissionData(form.id, form.conduct_id);
                        loadPendingForms();
                    }
                }).show();
    }

    @Override
    public void didBeginSubmitForm(PFForm form) {
        // The view may not be set yet, so the call is skipped until it is.
        if (mView != null) {
            mView.didBeginSubmitForm(form);
        }
    }

    /*
     * Submission callback.
     */

    @Override
    public void onOnlineSubmitFromPending(String formID, String conductID) {
        super.onOnlineSubmitFromPending(formID, conductID);
        // The list is reloaded from the file service after the superclass has handled the submit,
        // so the view shows whatever pending state remains.
        loadPendingForms();
    }

    @Override
    public void onOfflineSubmit(String formID, int formStatus, String conductID, String title, String reason) {
        // The view gets a new form object that carries only the id and conduct_id. Its other
        // fields keep their defaults.
        PFForm doneForm = new PFForm();
        doneForm.id = formID;
        doneForm.conduct_id = conductID;
        if (mView != null) {
            mView.didFailToSubmitForm(doneForm);
        }
    }
}
