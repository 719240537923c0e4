/*
 * Abstract base for form presenters that hands its six collaborators to BaseWebPresenter and also
 * keeps its own reference to the spice manager. It defines the user-facing texts for saving
 * offline, failed submission, background processing and online success. Subclasses must implement
 * handleSchemeAction to act on links.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

public abstract class BaseFormsPresenter extends BaseWebPresenter {
    /**
     * Package-private texts are visible only inside this package, while OFFLINE_REASON_FAILED is
     * public so code outside it can reuse the same message.
     */
    static final String OFFLINE_REASON_NO_INTERNET = "No internet connection, saving to pending forms";
    static final String OFFLINE_REASON_INCOMPLETE = "Form incomplete, saving to pending forms";
    public static final String OFFLINE_REASON_FAILED = "Form submission failed, saving to pending forms";
    static final String BACKGROUND_SUBMISSION = "Forms submission will be processed in background";
    static final String ONLINE_SUBMISSION_SUCCESS = "Submitted successfully to submissions";
    protected PFSpiceManager pfSpiceManager;

    public BaseFormsPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager,
			PFSubmissionQueue submissionQueue, PFSubmissionHandler submissionHandler,
			PFOptions options) {
		super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
        // Kept in this class's own protected field so that subclasses can reach the spice manager
        // through it.
        this.pfSpiceManager = spiceManager;
	}
    /**
     * Each subclass decides how to react to a link action together with the data parsed from that
     * link.
     */
    protected abstract void handleSchemeAction(PFUrlScheme.LinkAction linkAction, PFLinkData linkData);
}
