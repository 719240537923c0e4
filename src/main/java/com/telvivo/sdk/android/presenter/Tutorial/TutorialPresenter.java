/*
 * Tutorial screen presenter that adds no behaviour of its own. Its injectable constructor hands
 * the six service dependencies straight to the base submission presenter, so everything it does
 * comes from that base class.
 */
package com.telvivo.sdk.android.presenter.Tutorial;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;

import javax.inject.Inject;

public class TutorialPresenter extends BaseSubmissionPresenter{

    /**
     * The parameter order here must match the order the generated factory passes arguments in.
     */
    @Inject
    public TutorialPresenter(PFService service,PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue submissionQueue,
                             PFSubmissionHandler submissionHandler, PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler,  options);
    }



}
