/*
 * Runs pending form submissions from a worker thread inside an Android service. startService sends
 * a start intent only when no live, uninterrupted worker exists. onStartCommand injects
 * dependencies once per instance and then launches a worker running checkFormsAndStart. The worker
 * polls every 3 s. When it is online and has forms, it queues them and waits on the worker
 * thread's own monitor until onSubmissionQueueEmpty or onFormDataSubmissionFailed clears
 * mIsSubmitting and notifies. After that it sleeps 30 s once. onDestroy and
 * stopSubmissionImmediately interrupt the worker, and a stop caused by logout also cancels
 * in-flight submissions.
 */
package com.telvivo.sdk.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.moacreative.utils.MCLog;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.internal.di.components.DaggerServiceComponent;
import com.telvivo.sdk.android.internal.di.components.ServiceComponent;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueueItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public class BackgroundSubmissionService extends Service implements PFSubmissionHandler.PFImageUploadCallback {

    /**
     * Static so the static start and stop helpers can reach it. It is also the lock object shared
     * by the waiting loop and the submission callbacks.
     */
    private static Thread submissionThread;
    /**
     * Makes sure initialize runs only once per service instance. onDestroy resets it.
     */
    private boolean mServiceStarted = false;


    @Inject
    PFFileService mFileService;
    @Inject
    PFSubmissionQueue mSubmissionQueue;
    @Inject
    PFService mService;
    @Inject
    PFSubmissionHandler mSubmissionHandler;
    @Inject
    PFSpiceManager mSpiceManager;

    /**
     * While this is true the loop waits, and a loop that starts with it already true exits at
     * once. Only the queue-empty and failure callbacks set it back to false.
     */
    public static boolean mIsSubmitting = false;
    /**
     * Static because stopService records it before the platform calls onDestroy on the service
     * instance.
     */
    private static boolean isFromLogout;
    /**
     * When a callback sets this, the next loop pass sleeps SLEEP_EXTENDED once and then clears it,
     * instead of polling straight away.
     */
    private boolean sleepAfterFormsSubmission;
    private ServiceComponent mServiceComponent;

    private static final int SLEEP_EXTENDED = 30 * 1000;
    private static final int SLEEP_STANDARD = 3 * 1000;
    private static final String TAG = BackgroundSubmissionService.class.getSimpleName();

    /**
     * Sends a start intent when there is no worker, the worker has finished, or the worker has
     * been interrupted. If a worker is still running, the call does nothing.
     */
    public static void startService(Context c) {
        if (submissionThread == null || !submissionThread.isAlive() || submissionThread.isInterrupted()) {
            Intent svcIntent = new Intent(c, BackgroundSubmissionService.class);
            c.startService(svcIntent);
        }
    }

    public static void stopService(Context c, boolean wasFromLogout) {
        isFromLogout = wasFromLogout;
        Intent svcIntent = new Intent(c, BackgroundSubmissionService.class);
        c.stopService(svcIntent);

    }


    /**
     * Must run before the worker starts, because the loop and the callbacks use the injected
     * fields. It also sets the static PFService.userID from the stored offline user id.
     */
    private void initialize() {
        mServiceComponent = DaggerServiceComponent.builder()
                .serviceModule(new ServiceModule(this))
                .build();
        mServiceComponent.inject(this);


        // Paired with shouldStop in onDestroy.
        mSpiceManager.start(this);

        //set userID
        PFService.userID = mFileService.getOfflineUserId();


        mService.setMaintenanceConfig(mFileService.getMaintenanceConfig());
    }

    public BackgroundSubmissionService() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can be delivered more than once. Injection is guarded, but each call
        // still creates a new worker and overwrites the static reference.
        if (!mServiceStarted) {
            mServiceStarted = true;
            initialize();
        }

        submissionThread = new Thread(runnable);
        submissionThread.start();

        // START_NOT_STICKY means the system will not recreate the service after killing its
        // process until something starts it again.
        return START_NOT_STICKY;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkFormsAndStart();
        }
    };


    public void checkFormsAndStart() {
        // Reads the static reference, so the checks apply to whichever worker was started most
        // recently.
        while (!mIsSubmitting && submissionThread != null && !submissionThread.isInterrupted()) {
            ArrayList<PFForm> forms = getPendingForms();

            // For example, after a failure callback the next pass sleeps 30000 ms and clears the
            // flag. The pass after that polls again on the 3000 ms cycle.
            int sleepTime = SLEEP_STANDARD;
            if (sleepAfterFormsSubmission) {
                MCLog.d(TAG, "sleep after submission");
                sleepTime = SLEEP_EXTENDED;
                sleepAfterFormsSubmission = false;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else if (forms != null && forms.size() != 0 && PFService.isOnline(this)) {
                MCLog.d(TAG, "submitting forms");
                // Set before queuing, so a callback that fires during submitForms clears it, and
                // the wait below is skipped.
                mIsSubmitting = true;
                submitForms(forms);

                // wait until a submission callback notifies the thread
                if (submissionThread != null && submissionThread.isAlive()) {
                    try {
                        // Waits on the same object the callbacks lock and notify. wait() requires
                        // holding that monitor. A callback that came first has already cleared
                        // the flag, so there is nothing to wait for.
                        synchronized (submissionThread) {
                            while (mIsSubmitting) {
                                submissionThread.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }


            } else {
                try {
                    MCLog.d(TAG, "sleep 3s");
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        // A sleep or wait that throws InterruptedException clears the interrupt flag. After such a
        // break this logs "alreadySubmitting" and keeps the reference, but startService will still
        // restart because a finished thread is not alive.
        MCLog.e(TAG, submissionThread.isInterrupted() ? "stop thread" : "alreadySubmitting");
        if (submissionThread.isInterrupted()) {
            submissionThread = null;
        }
    }


    public ServiceComponent getServiceComponent() {
        return mServiceComponent;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing this lets a new instance or start run initialize again.
        mServiceStarted = false;
        mSpiceManager.shouldStop();

        //Stop submission immediately
        if (submissionThread != null && submissionThread.isAlive()) {
            submissionThread.interrupt();
        }
        // The flag is reset here so that a later ordinary stop does not also cancel submissions.
        if (isFromLogout) {
            mSubmissionHandler.cancelAllCurrentSubmissions();
            isFromLogout = false;
        }
        MCLog.d(TAG, "onDestroy");
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The result may be null or empty, and the loop treats both as nothing to submit.
     */
    public ArrayList<PFForm> getPendingForms() {
        return mFileService.getPendingForms();
    }


    private void submitForms(ArrayList<PFForm> forms) {

        // Each form becomes one queue item keyed by its id and conduct id, with the item's path
        // taken from the file service's submission directory for that pair.
        for (PFForm form : forms) {
            String filePath = mFileService.getSubmissionDirectory(form.id, form.conduct_id);
            mSubmissionQueue.push(new PFSubmissionQueueItem(form.id, form.conduct_id, filePath, true, null, null, null, null));
        }

        // The callback has to be registered before processing starts so that the completion and
        // failure callbacks reach this service.
        mSubmissionHandler.setCallback(this);
        mSubmissionHandler.doNextSubmissionQueueItem();
    }


    /**
     * Per-image progress is ignored here. Only the queue-empty, form-failure and form-success
     * callbacks affect the loop.
     */
    @Override
    public void onAttachmentsReady(ArrayList<PFImageUploadProgress> imageUploads) {

    }

    @Override
    public void onProgress(PFImageUploadProgress imageUpload, long bytesWritten, long totalSize) {

    }

    @Override
    public void onCompletion(PFImageUploadProgress imageUpload, PFImageUploadResult uploadResult) {

    }

    @Override
    public void onFailure(PFImageUploadProgress failedImageUpload, String errorMessage, PFSubmissionQueueItem fileUploadQueueItem) {

    }

    /**
     * The flag is cleared before notify, so the waiting loop sees false when it wakes. notify is
     * only legal while holding the worker's monitor, which is why the synchronized block is
     * needed.
     */
    @Override
    public void onSubmissionQueueEmpty() {
        mIsSubmitting = false;
        sleepAfterFormsSubmission = true;
        synchronized (submissionThread) {
            submissionThread.notify();
        }
    }

    @Override
    public void onCurrentSubmissionHasImages(boolean hasImages) {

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
    public void onBeginFormDataSubmission(PFSubmissionQueueItem submission) {

    }

    /**
     * A failed form ends the current round just like an empty queue does. The loop wakes, sleeps
     * 30 s, and then checks for pending forms again.
     */
    @Override
    public void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionQueueItem, String errorMessage) {
        MCLog.d(TAG, "onFormDataSubmissionFailed");

        mIsSubmitting = false;
        sleepAfterFormsSubmission = true;
        synchronized (submissionThread) {
            submissionThread.notify();
        }
    }

    /**
     * Deletes the form's stored submission data and its pending-list entry, then posts an event on
     * the default EventBus. It leaves mIsSubmitting set, so the loop keeps waiting for the
     * queue-empty or failure callback.
     */
    @Override
    public void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionQueueItem) {
        mFileService.removeFormSubmissionData(submissionQueueItem.getFormId(), submissionQueueItem.getConductId());
        mFileService.removeFormFromPendingList(submissionQueueItem.getConductId());
        EventBus.getDefault().post(new ResultEvent.OnBackgroundFormSubmitted());

        MCLog.d(TAG, "onFormDataSubmissionSuccess");

    }


    /**
     * Interrupts the worker without stopping the service. The worker exits at its next sleep, wait
     * or loop check.
     */
    public static void stopSubmissionImmediately() {
        if (submissionThread != null) {
            submissionThread.interrupt();
        }
    }


}
