/*
 * Connects the submission handler's upload callbacks to the submission view. It shows progress for
 * each file in a RecyclerView, resizes the uploader panel, and updates the status text. It reports
 * each form's final result to the BaseSubmissionPresenter attached to the queue item. Pending
 * forms and fresh forms are handled differently: a fresh form that fails is passed on to be saved
 * offline, while a pending form that fails only shows a toast. The upload item list is owned by
 * the handler and shared with the view adapter, which is why it is cleared in place.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.moacreative.utils.MCLog;
import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueueItem;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public class UploadWebPresenter implements PFSubmissionHandler.PFImageUploadCallback {
    private static final String TAG = UploadWebPresenter.class.getSimpleName();

    private SubmissionViewView uploadView;

    /**
     * Also the owner of the upload item list returned by getItems.
     */
    private PFSubmissionHandler mSubmissionHandler;

    private PFSubmissionQueue mSubmissionQueue;

    @Inject
    public UploadWebPresenter(
            PFSubmissionHandler submissionHandler,
            PFSubmissionQueue pfSubmissionQueue
            ) {
        mSubmissionHandler = submissionHandler;
        mSubmissionQueue = pfSubmissionQueue;
    }

    public ArrayList<PFImageUploadProgress> getItems() {
        return mSubmissionHandler.getUploadViewItems();
    }

    public void setView(@NonNull SubmissionViewView view) {
        uploadView = view;
        // Registering as the callback means the handler's upload events are sent to this presenter
        // and its view.
        mSubmissionHandler.setCallback(this);
    }

    public void beginSubmissionQueue() {
        // The callback is set again before processing starts, so the handler reports to this
        // presenter even when setView has not run.
        mSubmissionHandler.setCallback(this);
        mSubmissionHandler.doNextSubmissionQueueItem();
    }

    private void setFailed(PFImageUploadProgress uploadItem, PFSubmissionQueueItem submissionItem) {

        uploadView.setDescriptionText("File upload failed. Cancelling ...");

        // Clears the handler's shared list in place, so the adapter that holds this list no longer
        // shows any rows.
        mSubmissionHandler.getUploadViewItems().clear();

        // Only non-pending items are passed on for offline saving; for pending items only the
        // status text changes.
        if (!submissionItem.isPendingForm()) {
            failedSubmissionFormFromConductView(submissionItem, "");
        }
    }

    private void failedSubmissionFormFromConductView(PFSubmissionQueueItem submissionItem, String errorMsg) {
        if (submissionItem.getWebPresenter() != null) {
            // -999 marks a failure that has no HTTP response code.
            int errorResponseCode = -999;
            BaseSubmissionPresenter webPresenter = submissionItem.getWebPresenter();
            // An empty message falls back to the default text that tells the user the form is
            // being saved to pending forms.
            String message = TextUtils.isEmpty(errorMsg) ? "Form submission failed, saving to pending forms" : errorMsg;
            webPresenter.onOfflineSubmit(submissionItem.getFormId(),
                    errorResponseCode, //don't have response code for failed request
                    submissionItem.getConductId(),
                    null, //don't have raw JSON form content available
                    message);
        }
    }

    public PFSubmissionQueue getSubmissionQueue() {
        return mSubmissionQueue;
    }

    /*
     * PFImageUploadCallbacks methods
     */

    @Override
    public void onAttachmentsReady(ArrayList<PFImageUploadProgress> files) {
        uploadView.getViewAdapter().setDataSet(files);
    }

    @Override
    public void onProgress(PFImageUploadProgress uploadItem, long uploaded, long total) {
        uploadItem.setCompletedSize(uploaded);
        uploadItem.setTotalSize(total);

        // findViewByPosition returns null for a row that is not laid out, for example one scrolled
        // off screen; that row is then refreshed by the notifyItemChanged call in onCompletion.
        View row = uploadView.getRecyclerView().getLayoutManager().findViewByPosition(uploadItem.getPosition());
        if (row != null) {
            ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.rowProgressBar);

            // The upload percentage is a fraction, so 0.42 sets the bar to 42.
            progressBar.setProgress((int) (uploadItem.getUploadPercentage().floatValue() * 100.0f));
        }
    }

    @Override
    public void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult response) {
        MCLog.d(TAG, "Individual file upload completed");
        uploadView.getViewAdapter().notifyItemChanged(uploadItem.getPosition());
    }

    @Override
    public void onFailure(PFImageUploadProgress uploadItem,
                          String errorMessage,
                          PFSubmissionQueueItem submissionItem) {

        // The toast needs an attached activity and a non-empty message, but setFailed runs in
        // every case.
        if (uploadView.getActivity() != null) {
            if (errorMessage!= null && errorMessage.length()>0)
                SingleToast.makeText(uploadView.getActivity(),errorMessage, Toast.LENGTH_LONG).show();
        }

        setFailed(uploadItem, submissionItem);
    }

    @Override
    public void onSubmissionQueueEmpty() {
        // Collapses the uploader panel to zero height once nothing is left to submit.
        MCUtils.relativeLayoutAnimateHeight(uploadView.getView(), 0);
        mSubmissionQueue.callOnFinishedJavascript();

        // The same event the splash posts on hand-off, sent again once the queue has been drained.
        EventBus.getDefault().post(new ResultEvent.StartBackgroundSubmissionService());
    }

    @Override
    public void onCurrentSubmissionHasImages(boolean hasImages) {

        // With images the panel uses the full dimension; without them it uses a third, so 300 px
        // becomes 100 px by integer division.
        int startHeight = (int) uploadView.getActivity().getResources().getDimension(R.dimen.file_uploader_total_height);

        MCUtils.relativeLayoutAnimateHeight(
                uploadView.getView(),
                hasImages
                        ? startHeight
                        : startHeight / 3
        );
    }

    @Override
    public void onIndividualSubmissionBegin() {
        // Clears the previous form's rows before the new form's files are added.
        mSubmissionHandler.getUploadViewItems().clear();
        uploadView.setDescriptionText(uploadView.getActivity().getString(R.string.preparing_form_submission));
    }

    @Override
    public void onIndividualSubmissionFilesAdded() {
        uploadView.getViewAdapter().notifyDataSetChanged();
    }

    @Override
    public void onFileBeginUploading() {
        uploadView.setDescriptionText(uploadView.getActivity().getString(R.string.uploading_files));
    }

    @Override
    public void onBeginFormDataSubmission(PFSubmissionQueueItem pfSubmissionQueueItem) {
        uploadView.setDescriptionText(uploadView.getActivity().getString(R.string.submitting));
    }

    @Override
    public void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionItem, String errorMsg) {
        String message;

        BaseSubmissionPresenter webPresenter = submissionItem.getWebPresenter();

        if (webPresenter != null) {
            // A pending form that fails only gets a toast, and only when a view is set; a fresh
            // form is passed on for offline saving with the -999 code.
            if (submissionItem.isPendingForm()) {
                if (uploadView != null) {
                    message = TextUtils.isEmpty(errorMsg) ? "Form submission failed" : errorMsg;
                    SingleToast.makeText(uploadView.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                int errorResponseCode = -999;
                message = TextUtils.isEmpty(errorMsg) ? "Form submission failed, saving to pending forms" : errorMsg;
                webPresenter.onOfflineSubmit(submissionItem.getFormId(),
                        errorResponseCode, //don't have response code for failed request
                        submissionItem.getConductId(),
                        null, //don't have raw JSON form content available
                        message);
            }
        } else {
            MCLog.d(TAG, "WebPresenter was null, no form callback");
        }
    }

    @Override
    public void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionItem) {
        BaseSubmissionPresenter webPresenter = submissionItem.getWebPresenter();

        if (webPresenter != null) {
            // A pending form that succeeds is reported as sent from pending; a fresh form is
            // reported with its print URL and flags the open-app request to return to the calling
            // app.
            if (submissionItem.isPendingForm()) {
                webPresenter.onOnlineSubmitFromPending(submissionItem.getFormId(), submissionItem.getConductId());
            } else {
                webPresenter.onFormSubmitted(submissionItem.getFormId(), submissionItem.getConductId(), submissionItem.getSubmissionPrintURL());
                PFOpenAppRequest.getInstance().setActionBackToAppAction(true);
            }
        } else {
            MCLog.d(TAG, "WebPresenter was null, no form callback");
        }
    }
}
