/*
 * Queues forms for upload and passes the submission handler's events on to one caller-supplied
 * listener. submitForm pushes a queue item for the form's submission directory, builds the handler
 * and starts the spice manager on first use with the listener's Context, then starts the queue
 * unless it is already running. On a successful form the pending entry and saved data are deleted,
 * and once the queue is empty reset tears everything down, including the singleton. The listener
 * hears only from the failure, form-data begin and form-data success callbacks; the image progress
 * callbacks are empty.
 */
package com.telvivo.sdk.android.data;

import android.content.Context;

import com.PFClient;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueueItem;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFSubmissionManager implements PFSubmissionHandler.PFImageUploadCallback{

    /**
     * Cleared by reset, so the first getInstance call after the queue empties builds and injects a
     * fresh manager.
     */
    private static PFSubmissionManager instance;

    @Inject
    PFService pfService;

    @Inject
    PFFileService pfFileService;

    @Inject
    PFSubmissionQueue pfSubmissionQueue;

    /**
     * Created once per instance on first submission by checkSubmissionHandler, sharing this
     * manager's queue and spice manager.
     */
    PFSubmissionHandler pfSubmissionHandler;

    PFSpiceManager pfSpiceManager;

    /**
     * Single slot: each submit call overwrites it, so every queued item reports to the most recent
     * listener.
     */
    private SubmissionManagerListener mListener;

    private PFSubmissionManager() {
    }

    private PFSubmissionManager(AppComponent appComponent) {
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    /**
     * The AppComponent is used only when no instance exists; later calls return the existing one
     * and ignore the argument.
     */
    public static PFSubmissionManager getInstance(AppComponent appComponent) {
        if (instance == null) {
            instance = new PFSubmissionManager(appComponent);
        }
        return instance;
    }

    /**
     * requestPendingForms answers synchronously from the local pending list, so every pending form
     * is queued before this call returns.
     */
    public void submitAllPendingForms(final SubmissionManagerListener listener) {
        mListener = listener;
        PFFormsProvider.getInstance(PFClient.sharedClient().getAppComponent()).requestPendingForms(new PFClient.PFRequestListener<ArrayList<PFForm>>() {
            @Override
            public void onRequestSuccess(ArrayList<PFForm> response) {
                submitForms(response, listener);
            }

            @Override
            public void onRequestFail(String errorMsg) {
                if (mListener != null) {
                    // A listing failure concerns no single form, so both ids are sent as empty
                    // strings.
                    mListener.onSubmissionFailed("", "", errorMsg);
                }
            }
        });
    }

    /**
     * An empty list queues nothing, and the listener receives no callback.
     */
    public void submitForms(final ArrayList<PFForm> forms, final SubmissionManagerListener listener) {
        for (PFForm form : forms) {
            submitForm(form, listener);
        }
    }

    public void submitForm(final PFForm form, final SubmissionManagerListener listener) {
        submitForm(form.id, form.conduct_id, listener);
    }

    public void submitForm(String formID, String conductID, final SubmissionManagerListener listener) {
        // Must be set before checkSubmissionHandler, which reads its Context; a null listener
        // fails there whenever the handler must be built or the spice manager started.
        mListener = listener;

        checkSubmissionHandler();
        pfSubmissionQueue.push(new PFSubmissionQueueItem(
                formID,
                conductID,
                pfFileService.getSubmissionDirectory(formID, conductID),
                true,
                null,
                null, "", ""));
        // Set on every call because reset clears it once the queue has emptied.
        pfSubmissionHandler.setCallback(this);
        // If the queue is already running, the item is only pushed and no second run is started
        // here.
        if (!pfSubmissionQueue.isRunning()) {
            pfSubmissionHandler.doNextSubmissionQueueItem();
        }
    }

    private void checkSubmissionHandler() {
        if (pfSubmissionHandler == null) {
            pfSubmissionHandler = new PFSubmissionHandler(pfService, pfFileService, mListener.getContext(), pfSubmissionQueue, pfSpiceManager);
        }
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(mListener.getContext());
        }
    }

    /**
     * Stops the spice manager, detaches the callback only if it still points here, clears the
     * listener and drops the singleton, so the next getInstance starts from scratch.
     */
    private void reset() {
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
        if (pfSubmissionHandler.getCallback() == this) {
            pfSubmissionHandler.setCallback(null);
        }
        mListener = null;
        instance = null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                   CALLBACK IMPLEMENTATION                                  //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCurrentSubmissionHasImages(boolean hasImage) {

    }

    @Override
    public void onIndividualSubmissionBegin() {

    }

    @Override
    public void onIndividualSubmissionFilesAdded() {

    }

    @Override
    public void onFileBeginUploading() {

    }

    @Override
    public void onAttachmentsReady(ArrayList<PFImageUploadProgress> files) {

    }

    @Override
    public void onProgress(PFImageUploadProgress uploadItem, long uploaded, long total) {

    }

    @Override
    public void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult response) {

    }

    /**
     * uploadItem is ignored; the failure is reported against the submission item's form and
     * conduct ids.
     */
    @Override
    public void onFailure(PFImageUploadProgress uploadItem, String errorMessage, PFSubmissionQueueItem submissionItem) {
        if (mListener != null) {
            mListener.onSubmissionFailed(submissionItem.getFormId(), submissionItem.getConductId(), errorMessage);
        }
    }

    @Override
    public void onBeginFormDataSubmission(PFSubmissionQueueItem submissionItem) {
        if (mListener != null) {
            mListener.onFormSubmissionStart(submissionItem.getFormId(), submissionItem.getConductId());
        }
    }

    @Override
    public void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionItem, String errorMsg) {
        if (mListener != null) {
            mListener.onSubmissionFailed(submissionItem.getFormId(), submissionItem.getConductId(), errorMsg);
        }
    }

    @Override
    public void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionItem) {
        // The pending entry and saved submission data are deleted before the listener hears of the
        // finish, and also when no listener is set.
        pfFileService.removeFormFromPendingList(submissionItem.getConductId());
        pfFileService.removeFormSubmissionData(submissionItem.getFormId(), submissionItem.getConductId());
        if (mListener != null) {
            mListener.onFormSubmissionFinish(submissionItem.getFormId(), submissionItem.getConductId());
        }
    }

    /**
     * No listener call marks the end of the whole queue; the teardown happens without notice.
     */
    @Override
    public void onSubmissionQueueEmpty() {
        reset();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                   LISTENER INTERFACE                                       //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public interface SubmissionManagerListener {
        void onFormSubmissionStart(String formID, String conductID);
        void onFormSubmissionFinish(String formID, String conductID);
        void onSubmissionFailed(String formID, String conductID, String message);
        /**
         * Supplies the Context used to build the submission handler and to start the spice
         * manager.
         */
        Context getContext();
    }
}
