/*
 * Drives the web page for one form conduct. loadBundle points the page at a local asset and fixes
 * the conduct id. It then injects either the form description for a preview, or the stored
 * questions and answers for conducting. A form-submit link stores the answers first. The conduct
 * is then kept pending when offline, when submit-later is set, or when background submission is
 * on. Otherwise the session is checked, and on success the conduct is pushed to the shared
 * PFSubmissionQueue and the upload starts. An attach-image link opens the image picker with a
 * request capped by the config's file size limit.
 */
package com.telvivo.sdk.android.presenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueueItem;
import com.telvivo.sdk.android.util.FormSubmitLoginCheckHandler;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import javax.inject.Inject;

/**
 * The conduct page of one form: loads the stored form into the preview or conduct page, saves the
 * answers the page sends, and submits them, or keeps them in the pending list when offline, when
 * the user submits later, or when background submission is on.
 */
public class ConductWebPresenter extends BaseFormsPresenter {

    /**
     * The same queue the superclass receives, kept here so the login handler can push to it.
     */
    private final PFSubmissionQueue pfSubmissionQueue;
    /**
     * Set in loadBundle, and read by submitConduct and the image request, so loadBundle must run
     * before any link is handled.
     */
    private String mConductId;
    /**
     * Set while a session check for a submission is outstanding. loginDidSucceed uses it to
     * resume, and loginCheckSuccess clears it.
     */
    private FormSubmitLoginCheckHandler mConductLoginHandler;

    @Inject
    public ConductWebPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager,
                               PFSubmissionQueue submissionQueue, PFSubmissionHandler submissionHandler, PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
        this.pfSubmissionQueue = submissionQueue;
    }

    /**
     * Loads the local page named by "url", then queues the script that hands it the form: its
     * description for the preview, or its questions and the saved answers for the conduct.
     */
    @Override
    public void loadBundle(Bundle bundle) {
        // The bundle is copied so the caller's copy keeps the asset name while the superclass
        // receives the full path.
        Bundle page = new Bundle(bundle);
        // EXTRA_URL holds an asset name here, and it is replaced by that asset's full local path.
        page.putString(EXTRA_URL, pfFileService.getFullPathForAsset(pfFileService.getAssetWithName(bundle.getString(EXTRA_URL))));
        super.loadBundle(page);
        mConductId = bundle.getString(EXTRA_CONDUCT_ID);
        // When the bundle carries no conduct id, a new one is made from mFormId. This ensures a
        // conduct id exists before answers are loaded or stored.
        if (mConductId == null) {
            mConductId = PFService.createConductIdWithFormId(mFormId);
        }

        Gson gson = new Gson();
        // OFFLINE_FORM shows the preview: the Gson-serialised description fills the preview
        // template's single argument.
        if (mContentType == PFLinkData.ContentType.OFFLINE_FORM) {
            loadScript(String.format(Locale.US, pfService.getJavaScriptFunction(FORM_PREVIEW_UPDATE_DATA_SCRIPT),
                    gson.toJson(pfFileService.getFormDescriptionFromIndex(mFormId))));
        } else {
            // Missing questions or answers become JSON null through Gson, so the conduct template
            // always gets its three arguments.
            GetFormDataResponse questions = pfFileService.getFormQuestionData(mFormId, mConductId);
            UserAnswersResponse answers = pfFileService.retrieveFormAnswersData(mFormId, mConductId);
            // The conduct id also goes through Gson, so it arrives in the script as a quoted
            // string, for example "abc".
            loadScript(String.format(Locale.US, pfService.getJavaScriptFunction(FORM_CONDUCT_LOAD_JSON_SCRIPT),
                    gson.toJson(questions != null ? questions.data : null),
                    gson.toJson(answers != null ? answers.answers : null),
                    gson.toJson(mConductId)));
        }
    }

    @Override
    protected void handleSchemeAction(PFUrlScheme.LinkAction linkAction, PFLinkData linkData) {
        switch (linkAction) {
            case FORMSUBMIT:
                submitConduct(linkData);
                break;
            case ATTACHIMAGE:
                // Only the first question id is used. For example, a file_size_limit of 5242880
                // bytes gives 5.0 MB, while 0 gives 0, which fileTooLarge treats as no limit.
                mWebView.showImagePickerDialog(new PFImageRequestPackage(mFormId, mConductId, linkData.questionIds[0],
                        linkData.completionFunction, pfFileService.getMaintenanceConfig().file_size_limit / (1024f * 1024f)));
                break;
            default:
                break;
        }
    }

    /**
     * Saves the answers, then submits them online after a session check, or keeps them pending.
     */
    private void submitConduct(PFLinkData linkData) {
        // The answers are stored before any branch, so they are kept whether the conduct is
        // uploaded, kept pending, or fails the session check.
        UserAnswersResponse answers = new UserAnswersResponse();
        answers.form = pfFileService.getFormDescriptionFromIndex(mFormId);
        answers.submissionName = linkData.title;
        answers.answers = linkData.data;
        pfFileService.storeFormAnswersData(mFormId, mConductId, answers);

        // The order of these checks decides the reason. Being offline wins over submit-later, and
        // submit-later wins over background submission.
        if (!PFService.isOnline(mWebView.getContext())) {
            onOfflineSubmit(mFormId, 0, mConductId, linkData.title, OFFLINE_REASON_NO_INTERNET);
        } else if (linkData.submitLater != null && !"0".equals(linkData.submitLater) && !"false".equals(linkData.submitLater)) {
            onOfflineSubmit(mFormId, 0, mConductId, linkData.title, OFFLINE_REASON_INCOMPLETE);
        } else if (pfFileService.getMaintenanceConfig().getBackgroundSubmission()) {
            onOfflineSubmit(mFormId, 0, mConductId, linkData.title, BACKGROUND_SUBMISSION);
        } else {
            // Kept in a field so loginDidSucceed can resume this submission after a login.
            mConductLoginHandler = new ConductLoginCheckHandler();
            PFForm form = answers.form;
            // A missing form description counts as not public.
            checkSession(mConductLoginHandler, form != null && form.isPublicForm);
        }
    }

    /**
     * A plain alert of the page, not a link: shown to the user.
     */
    public void onFormFinished(String message) {
        mWebView.showAlert(message);
    }

    /**
     * Resumes the submission that waited for the login.
     */
    public void loginDidSucceed() {
        if (mConductLoginHandler != null) {
            mConductLoginHandler.loginCheckSuccess();
        }
    }

    private class ConductLoginCheckHandler extends FormSubmitLoginCheckHandler {

        @Override
        public void loginCheckSuccess() {
            // Cleared first, so a later loginDidSucceed cannot queue the same conduct again.
            mConductLoginHandler = null;
            // Pushed with isPendingForm false and no scripts. Because this presenter is non-null,
            // it becomes the queue's script presenter.
            pfSubmissionQueue.push(new PFSubmissionQueueItem(mFormId, mConductId, pfFileService.getSubmissionDirectory(mFormId, mConductId),
                    false, ConductWebPresenter.this, null, null, null));
            // Asks the web view to start uploading whatever is queued.
            mWebView.startUploadingQueuedForms();
        }

        @Override
        public void loginCheckFailure() {
            // mConductLoginHandler stays set here, so a later loginDidSucceed can still resume
            // this submission.
            EventBus.getDefault().post(new ResultEvent.AttachLoginEvent(true, false));
        }
    }
}
