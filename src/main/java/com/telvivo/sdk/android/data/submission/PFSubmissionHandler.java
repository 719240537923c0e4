/*
 * Runs a chain of submissions on the main thread: doNextSubmissionQueueItem pops the first item
 * and posts submit, submit lists the item's files and hands a copy to upload, and upload sends the
 * files one at a time by index before calling submitFormData. Every end of an item, success or
 * failure, calls submitNext to pop the next one. The chain stops when submit gets a null item or
 * finds cancelled set, and then reports onSubmissionQueueEmpty. Between items the handler keeps
 * only uploadViewItems, the cancelled flag and the callback. When an item has a web presenter, its
 * start, success and fail scripts run at the matching points.
 */
package com.telvivo.sdk.android.data.submission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.moacreative.MCConfig;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.PFFormDataSubmissionResponse;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueueItem;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * Works through the shared submission queue one conduct at a time: uploads the attachments in its
 * submission directory ("upload_attachment"), then posts its answers ("post_submission"). The
 * first item is taken at once, so the queue runs until it is empty and items pushed meanwhile join
 * this run. Every callback arrives on the main thread, after doNextSubmissionQueueItem has returned.
 */
public class PFSubmissionHandler {

    /**
     * Per item the calls come in this order: onIndividualSubmissionBegin,
     * onCurrentSubmissionHasImages, onIndividualSubmissionFilesAdded, onAttachmentsReady,
     * onFileBeginUploading, then onProgress and onCompletion for each file, then
     * onBeginFormDataSubmission and one of the form data results. An attachment failure reports
     * onFailure and ends the item, so neither onBeginFormDataSubmission nor a form data result
     * follows it.
     */
    public interface PFImageUploadCallback {
        void onCurrentSubmissionHasImages(boolean hasImages);

        void onIndividualSubmissionBegin();

        void onIndividualSubmissionFilesAdded();

        void onFileBeginUploading();

        void onAttachmentsReady(ArrayList<PFImageUploadProgress> files);

        void onProgress(PFImageUploadProgress uploadItem, long uploaded, long total);

        void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult result);

        void onFailure(PFImageUploadProgress uploadItem, String errorMessage, PFSubmissionQueueItem submissionItem);

        void onBeginFormDataSubmission(PFSubmissionQueueItem submissionItem);

        void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionItem, String errorMsg);

        void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionItem);

        void onSubmissionQueueEmpty();
    }

    private final PFService pfService;
    private final PFFileService pfFileService;
    private final Context context;
    private final PFSubmissionQueue submissionQueue;
    private final PFSpiceManager spiceManager;
    /**
     * Used to defer the first submit and to bring upload progress from the network thread back to
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This list is handed to the callback and to getUploadViewItems, and it is rebuilt at the
     * start of each item. upload walks a copy of it, so later changes to this list leave the files
     * and indices of the item in progress unchanged.
     */
    private final ArrayList<PFImageUploadProgress> uploadViewItems = new ArrayList<>();
    /**
     * May be null at any time. Every use checks it, so a callback set mid-run receives the next
     * event.
     */
    private PFImageUploadCallback mCallback;
    /**
     * Read only when submit starts an item, so cancelling stops the chain before its next item
     * rather than inside the current one.
     */
    private boolean cancelled;

    @Inject
    public PFSubmissionHandler(PFService pfService, PFFileService pfFileService, Context context, PFSubmissionQueue submissionQueue, PFSpiceManager spiceManager) {
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.context = context;
        this.submissionQueue = submissionQueue;
        this.spiceManager = spiceManager;
    }

    public void setCallback(PFImageUploadCallback callback) {
        mCallback = callback;
    }

    public PFImageUploadCallback getCallback() {
        return mCallback;
    }

    public ArrayList<PFImageUploadProgress> getUploadViewItems() {
        return uploadViewItems;
    }

    /**
     * The pop happens now on the caller's thread, while submit runs later on the main thread.
     * Resetting cancelled lets a new chain start after a cancel. Each call starts its own chain of
     * pops from the shared queue.
     */
    public void doNextSubmissionQueueItem() {
        cancelled = false;
        final PFSubmissionQueueItem item = submissionQueue.pop();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                submit(item);
            }
        });
    }

    /**
     * Clearing the queue means the next pop ends the chain. Requests are cancelled only when the
     * spice manager is running, because submit starts it lazily.
     */
    public void cancelAllCurrentSubmissions() {
        cancelled = true;
        submissionQueue.clear();
        if (spiceManager.isStarted()) {
            spiceManager.cancelAllRequests();
        }
    }

    /**
     * Called directly, not posted, from the end of every item whatever its outcome, so one failed
     * item does not stop the remaining ones.
     */
    private void submitNext() {
        submit(submissionQueue.pop());
    }

    private void submit(PFSubmissionQueueItem item) {
        // Clearing on a cancel drops anything pushed since, so no stale item is left for a later
        // run.
        if (item == null || cancelled) {
            submissionQueue.clear();
            if (mCallback != null) {
                mCallback.onSubmissionQueueEmpty();
            }
            return;
        }
        // Started on the first item of a chain and left running afterwards.
        if (!spiceManager.isStarted()) {
            spiceManager.start(context);
        }
        if (mCallback != null) {
            mCallback.onIndividualSubmissionBegin();
        }
        runScript(item, item.getStartJavascript());
        // The PFForm passed to the presenter carries only the form id and conduct id.
        if (item.getWebPresenter() != null) {
            PFForm form = new PFForm();
            form.id = item.getFormId();
            form.conduct_id = item.getConductId();
            item.getWebPresenter().didBeginSubmitForm(form);
        }

        uploadViewItems.clear();
        // listFiles returns null when the path is not a directory or cannot be read. Such an item
        // has no attachments and goes straight to its form data.
        File[] files = new File(item.getSubmissionDirectory()).listFiles();
        if (files != null) {
            // Sorting by path fixes the order and the indices. For example, b.jpg and a.jpg become
            // a.jpg at 0 and b.jpg at 1.
            Arrays.sort(files);
            for (File file : files) {
                uploadViewItems.add(new PFImageUploadProgress(file, uploadViewItems.size()));
            }
        }
        if (mCallback != null) {
            mCallback.onCurrentSubmissionHasImages(!uploadViewItems.isEmpty());
            mCallback.onIndividualSubmissionFilesAdded();
            mCallback.onAttachmentsReady(uploadViewItems);
            mCallback.onFileBeginUploading();
        }
        // Starts at index 0. With no files, upload calls submitFormData at once.
        upload(item, new ArrayList<>(uploadViewItems), 0);
    }

    /**
     * Recurses through the request listener: the next file starts only after the previous one
     * succeeds, so at most one upload is in flight. For two files the calls go to index 0, then 1,
     * then 2, which equals the size and sends the form data.
     */
    private void upload(final PFSubmissionQueueItem item, final ArrayList<PFImageUploadProgress> files, final int index) {
        if (index == files.size()) {
            submitFormData(item, files);
            return;
        }
        final PFImageUploadProgress file = files.get(index);
        // Form id, conduct id and file name are URL-encoded as UTF-8 query values.
        String url = pfService.getApiURL("upload_attachment") + "?form_id=" + encode(item.getFormId()) + "&conduct_id=" + encode(item.getConductId())
                + "&filename=" + encode(file.getFile().getName());
        spiceManager.execute(new AttachmentRequest(url, file, pfService.getUserAgent()), new RequestListener<PFImageUploadResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                fail(SpiceHelper.getMessage(spiceException, context));
            }

            @Override
            public void onRequestSuccess(PFImageUploadResult result) {
                // The server answered, but its status is not success.
                if (!result.isSuccess()) {
                    fail(result.status.error_msg);
                    return;
                }
                if (mCallback != null) {
                    mCallback.onCompletion(file, result);
                }
                upload(item, files, index + 1);
            }

            // Ends this item: the remaining files and its form data are skipped, this code does
            // not push the item back, and the chain moves on. The callback runs before the fail
            // script here, the reverse of the order in submissionFailed.
            private void fail(String message) {
                if (mCallback != null) {
                    mCallback.onFailure(file, message, item);
                }
                runScript(item, item.getFailJavascript());
                submitNext();
            }
        });
    }

    /**
     * The message is the conduct's saved answers, with the names of its uploaded attachments.
     */
    private void submitFormData(final PFSubmissionQueueItem item, ArrayList<PFImageUploadProgress> files) {
        if (mCallback != null) {
            mCallback.onBeginFormDataSubmission(item);
        }
        // When no saved answers are found, the message still carries the ids, the user id and the
        // attachment names. A missing form gives formVersion 0.
        UserAnswersResponse answers = pfFileService.retrieveFormAnswersData(item.getFormId(), item.getConductId());
        Gson gson = new Gson();
        JsonObject message = new JsonObject();
        message.addProperty("formId", item.getFormId());
        message.addProperty("conductId", item.getConductId());
        message.addProperty("userId", PFService.userID);
        if (answers != null) {
            message.addProperty("formVersion", answers.form != null ? answers.form.version : 0);
            message.addProperty("submissionName", answers.submissionName);
            message.add("answers", gson.toJsonTree(answers.answers));
        }
        ArrayList<String> attachments = new ArrayList<>();
        // Every file in the list is named here, because any failed upload leaves the item before
        // this point.
        for (PFImageUploadProgress file : files) {
            attachments.add(file.getFile().getName());
        }
        message.add("attachments", gson.toJsonTree(attachments));

        try {
            // A failure to build the request is caught below and handled as a failed submission.
            spiceManager.performRequest(pfService.getFormSubmissionRequest(message.toString()), new RequestListener<PFFormDataSubmissionResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    submissionFailed(item, SpiceHelper.getMessage(spiceException, context));
                }

                @Override
                public void onRequestSuccess(PFFormDataSubmissionResponse response) {
                    if (response.isSuccess()) {
                        // The print URL is stored before the success script and the callback run,
                        // so both can read it.
                        item.setSubmissionPrintURL(response.print_url);
                        runScript(item, item.getSuccessJavascript());
                        if (mCallback != null) {
                            mCallback.onFormDataSubmissionSuccess(item);
                        }
                        submitNext();
                    } else {
                        submissionFailed(item, response.status.error_msg);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            submissionFailed(item, e.getMessage());
        }
    }

    /**
     * Runs the fail script, reports the failure, then continues with the next queued item.
     */
    private void submissionFailed(PFSubmissionQueueItem item, String message) {
        runScript(item, item.getFailJavascript());
        if (mCallback != null) {
            mCallback.onFormDataSubmissionFailed(item, message);
        }
        submitNext();
    }

    /**
     * Needs both a presenter and a non-empty script. A null or empty script is skipped.
     */
    private void runScript(PFSubmissionQueueItem item, String script) {
        if (item.getWebPresenter() != null && !TextUtils.isEmpty(script)) {
            item.getWebPresenter().loadScript(script);
        }
    }

    /**
     * Every Java platform supports UTF-8, so the checked exception is rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POSTs one file's bytes, signed like the API's other requests, and reports the bytes sent to
     * the callback on the main thread as they go out.
     */
    private class AttachmentRequest extends GoogleHttpClientSpiceRequest<PFImageUploadResult> {
        private final String url;
        private final PFImageUploadProgress file;
        private final String userAgent;

        AttachmentRequest(String url, PFImageUploadProgress file, String userAgent) {
            super(PFImageUploadResult.class);
            this.url = url;
            this.file = file;
            this.userAgent = userAgent;
        }

        @Override
        public PFImageUploadResult loadDataFromNetwork() throws Exception {
            // Read once before sending and reported as the total in every progress event.
            final long total = file.getFile().length();
            final FileContent bytes = new FileContent("application/octet-stream", file.getFile());
            // Delegates length, type and retry to the file content and wraps only writeTo, so the
            // bytes can be counted as they are written.
            HttpContent content = new HttpContent() {
                @Override
                public long getLength() {
                    return bytes.getLength();
                }

                @Override
                public String getType() {
                    return bytes.getType();
                }

                @Override
                public boolean retrySupported() {
                    return bytes.retrySupported();
                }

                @Override
                public void writeTo(OutputStream out) throws IOException {
                    bytes.writeTo(new FilterOutputStream(out) {
                        private long sent;

                        // Overriding the array form sends each chunk in one write instead of
                        // FilterOutputStream's default byte-by-byte copy. Bytes written through
                        // write(int) are not counted.
                        @Override
                        public void write(byte[] buffer, int offset, int length) throws IOException {
                            out.write(buffer, offset, length);
                            sent += length;
                            // The running total is copied for the posted runnable. For a
                            // 10,000-byte file sent in chunks of 4096, 4096 and 1808 bytes, the
                            // reports are 4096, 8192 and 10000 of 10000.
                            final long uploaded = sent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCallback != null) {
                                        mCallback.onProgress(file, uploaded, total);
                                    }
                                }
                            });
                        }
                    });
                }
            };
            // The body is the raw file bytes. The request carries the user agent and the signature
            // header from MCConfig, and the JSON answer is parsed into PFImageUploadResult.
            HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(url), content);
            HttpHeaders headers = new HttpHeaders();
            headers.setUserAgent(userAgent);
            headers.set("x-telvivo-signature", MCConfig.getApiSecurityKey());
            request.setHeaders(headers);
            request.setParser(new JacksonFactory().createJsonObjectParser());
            return request.execute().parseAs(PFImageUploadResult.class);
        }
    }
}
