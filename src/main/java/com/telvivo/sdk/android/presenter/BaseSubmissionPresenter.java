/*
 * Drives form submission for a view. It pushes one form, or every pending form, onto the shared
 * submission queue, tags each item with JavaScript callbacks built from the service's script
 * templates, and asks the view to start uploading. Before an online submit it checks the session:
 * public forms pass, a missing login cookie fails, and otherwise a server request decides. A
 * failed check posts a login event on the EventBus. It also saves offline submissions to the
 * pending list, cleans up after an online success and validates picked images. setView must come
 * first, since most methods dereference the view.
 */
package com.telvivo.sdk.android.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueueItem;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.util.FormSubmitLoginCheckHandler;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class BaseSubmissionPresenter {
	
    /**
     * Keys passed to pfService.getJavaScriptFunction to look up script templates; the start and
     * end submit templates are later formatted with a conduct ID, and the end one also with a
     * success flag first.
     */
    static final String FORM_CONDUCT_LOAD_JSON_SCRIPT = "update_form_conduct_load_form_json";
    static final String FORM_CONDUCT_UPDATE_LOCATION_SCRIPT = "update_location";
    static final String FORM_LISTING_UPDATE_DATA_SCRIPT = "forms_listing_script";
    static final String FORM_LISTING_CANNOT_CONDUCT_SCRIPT = "display_error_message";
    static final String FORM_PREVIEW_UPDATE_DATA_SCRIPT = "update_form_conduct_preview";
    static final String FORM_PENDING_SUBMISSION_UPDATE_SCRIPT = "update_submission_listing_script";
    static final String FORM_START_DOWNLOADING = "display_loading";
    static final String FORM_START_SUBMIT_FORM = "start_submit_pending_item";
    static final String FORM_LISTING_LOAD_CATEGORIES_SCRIPT = "forms_categories_script";
    static final String FORM_LISTING_READY_TO_CONDUCT_SCRIPT = "ready_to_conduct_listing_script";
    static final String FORM_LISTING_UPDATE_ICON_SCRIPT = "update_form_icon_listing_script";
    static final String FORM_END_SUBMIT_FORM = "end_submit_pending_item";
    static final String FORM_START_SUBMIT_ALL_FORMS = "start_submit_pending_all";
	static final String FORM_END_SUBMIT_ALL_FORMS = "end_submit_pending_all";
	
	/**
	 * Bundle keys; loadBundle reads EXTRA_CONTENT_TYPE and EXTRA_FORM_ID.
	 */
	public static final String EXTRA_FORM_ID = "form_id";
	public static final String EXTRA_NEED_PRINT = "need_print";
	public static final String EXTRA_CONDUCT_ID = "conduct_id";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_CONTENT_TYPE = "content_type";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_NEED_TIMER = "need_timer";
	static final String QUESTION_ID_PREFIX = "questionId";
	
	private SubmissionViewView submissionView;
	PFService pfService;
	private PFSubmissionHandler pfSubmissionHandler;
	/**
	 * Holds the handler of the latest online submit request. The handler clears this reference
	 * itself when its login check succeeds, but it stays set after a failure.
	 */
	protected PendingSubmissionFormLoginCheckHandler mPendingFormLoginHandler;
	protected String mFormId;
	PFLinkData.ContentType mContentType;
	protected ArrayList<PFUrlScheme> mUrlSchemes;
	/**
	 * Shown as a toast when a submit action arrives while the device is offline.
	 */
	private static String NO_SUBMIT_NETWORK = "Sorry can't submit now! please try later when you have data connection.";
	protected PFSpiceManager pfSpiceManager;
	PFFileService pfFileService;
	PFOptions options;
	private static final String TAG = BaseSubmissionPresenter.class.getSimpleName();
	private PFSubmissionQueue pfSubmissionQueue;
	
	/**
	 * Read by onOfflineSubmit and onFormSubmitted for its isEditForm flag, and also passed on when
	 * a restart is posted. It must therefore be set before those run for a form that can restart.
	 */
	protected PFLinkData currentConductFormLinkData;
	
	@Inject
	public BaseSubmissionPresenter(PFService pfService, PFFileService pfFileService, PFSpiceManager pfSpiceManager, PFSubmissionQueue pfSubmissionQueue,
			PFSubmissionHandler pfSubmissionHandler, PFOptions options) {
		this.options = options;
		this.pfService = pfService;
		this.pfFileService = pfFileService;
		// The URL schemes are read from the service only once, here at construction.
		mUrlSchemes = this.pfService.getUrlSchemes();
        this.pfSpiceManager  = pfSpiceManager;
        this.pfSubmissionQueue = pfSubmissionQueue;
        this.pfSubmissionHandler = pfSubmissionHandler;
	}

    /**
     * Starts the spice manager with the view's context only if it is not already running, so
     * setView must already have been called.
     */
    public void start() {
    	if(pfSpiceManager != null && !pfSpiceManager.isStarted()) {
    		pfSpiceManager.start(submissionView.getContext());
    	}
    }

    /**
     * Asks the spice manager to stop only when it is running; it is the counterpart to start.
     */
    public void destroy() {
    	if(pfSpiceManager.isStarted()) {
    		pfSpiceManager.shouldStop();
    	}
    }
	
    public PFLinkData.ContentType getContentType() {
        return mContentType;
    }
	
	public void setCurrentConductFormLinkData(PFLinkData linkData) {
		this.currentConductFormLinkData = linkData;
	}
	
	/**
	 * If a key is missing from the bundle, the matching field becomes null, because the null
	 * lookup result is simply cast or stored.
	 */
	public void loadBundle(Bundle bundle) {
        mContentType = (PFLinkData.ContentType) bundle.getSerializable(EXTRA_CONTENT_TYPE);
        mFormId = bundle.getString(EXTRA_FORM_ID);
    }
	
	/**
	 * The view is stored before the initialize hook runs, so an override of initialize can use it.
	 */
	public void setView(@NonNull SubmissionViewView view) {
		submissionView = view;
		initialize();
	}
	
	public void initialize() {
		
	}
	
	public String getUserAgent() {
		return pfService.getUserAgent();
	}
	
	/**
	 * Defaults to true; subclasses may override it.
	 */
	public boolean hasReloadBtn() {
		return true;
	}
	
	/**
	 * With a file path, the package records it under the submission directory for the form and
	 * conduct, and the returned name is checked. Otherwise the picked content URI in data is
	 * resolved to a file name through a callback, and that name is checked. With neither input
	 * nothing happens. An IOException is only printed.
	 */
	public void receivedImagePickerResult(final PFImageRequestPackage requestPackage, final String filePath, Intent data) {
		final String uploadDirectory = pfFileService.getSubmissionDirectory(requestPackage.getFormId(), requestPackage.getConductId());
		try {
			if (filePath != null) {
				String filename = requestPackage.setFilePath(uploadDirectory, filePath, false);
				checkAndLoad(requestPackage, filename);
			} else if (data != null) {
				//user choose image from camera roll. Need to retrieve file name from image content resolver's uri
				requestPackage.setRawUriToParse(uploadDirectory, data.getData(),
						submissionView.getContext(), new PFImageRequestPackage.GetFilenameCallback() {
							
							@Override
							public void onFilenameGot(String filePath) {
								// checkAndLoad posts its work to the UI thread itself, so this
								// callback may arrive on any thread.
								checkAndLoad(requestPackage, filePath);							
							}
						});
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing once the view is null. Otherwise, on the UI thread, an oversized image gets a
	 * toast and its file is deleted, while an accepted one runs the package's completion script.
	 */
	private void checkAndLoad(final PFImageRequestPackage requestPackage, final String filePath){
		if (this.submissionView != null) {
			submissionView.getActivity().runOnUiThread(new Runnable() {
				
				@SuppressLint("DefaultLocale")
				@Override
				public void run() {
					
					boolean fileTooLarge = requestPackage.fileTooLarge();
					if (fileTooLarge) {
						// The limit is formatted with the default locale (the lint warning is
						// suppressed), so the decimal separator follows the device; a limit of 2.5
						// reads "2.50MB" or "2,50MB".
						Toast toast = SingleToast.makeText(submissionView.getContext(), String.format("Image too large, please select an image smaller than %.2fMB", requestPackage.getMaxFileSizeMB()), Toast.LENGTH_SHORT);
						toast.show();
						// A null completion script means deleteFile only removes the file.
						deleteFile(requestPackage.getConductId(), filePath, null);
					} else {
						loadScript(requestPackage.getCompletionScript());
					}
				}
			});
		}
	}
	
	/**
	 * The directory is built from mFormId rather than from a form ID passed in, so mFormId must
	 * already name the form that owns the file. The script runs only when it is non-empty.
	 */
	protected void deleteFile(String conductId, String filePath, String completionScript) {
		pfFileService.deleteFileForUpload(pfFileService.getSubmissionDirectory(mFormId, conductId), filePath);
		
		if (!TextUtils.isEmpty(completionScript)) {
			loadScript(completionScript);
		}
	}
	
	/**
	 * Records formId as the current form and runs the start script for the conduct. It then queues
	 * the item with its success and failure scripts. The view is asked to start uploading only
	 * when the queue is not already running.
	 */
	public void submitForm(String formId, final String conductId) {
		this.mFormId = formId;
    	String jsScript = String.format(Locale.US, pfService.getJavaScriptFunction(FORM_START_SUBMIT_FORM), conductId);
    	loadScript(jsScript);
    	// Register javascript callback 
    	String successJsScript = String.format(Locale.US, pfService.getJavaScriptFunction(FORM_END_SUBMIT_FORM), true, conductId);
    	String failJsScript = String.format(Locale.US, pfService.getJavaScriptFunction(FORM_END_SUBMIT_FORM),false, conductId);
    	// The argument that carries the per-item start script in submitAllPendingForms is null
    	// here, because that script was already run above.
    	pfSubmissionQueue.push(new PFSubmissionQueueItem(this.mFormId,conductId, pfFileService.getSubmissionDirectory(mFormId, conductId), true, this, null, successJsScript, failJsScript));
    	if(!pfSubmissionQueue.isRunning()){
    		submissionView.startUploadingQueuedForms();
    	}
	}
	
	/**
	 * Sets whole-batch start and finish scripts on the queue, then pushes one item per pending
	 * form with its own start, success and failure scripts. The view is always asked to start
	 * uploading, even when no forms are pending.
	 */
	public void submitAllPendingForms() {
		// Formatting with no arguments still turns %% escapes into %; the finish template is
		// stored without formatting.
		pfSubmissionQueue.setOnStartJavascript(String.format(Locale.US, pfService.getJavaScriptFunction(FORM_START_SUBMIT_ALL_FORMS)));
		pfSubmissionQueue.setOnFinishedJavascript(pfService.getJavaScriptFunction(FORM_END_SUBMIT_ALL_FORMS));
		for (PFForm form: pfFileService.getPendingForms() ) {
			
			pfSubmissionQueue.push(new PFSubmissionQueueItem(form.id,form.conduct_id, pfFileService.getSubmissionDirectory(form.id, form.conduct_id), true, this,
					String.format(Locale.US, pfService.getJavaScriptFunction(FORM_START_SUBMIT_FORM), form.conduct_id),
					String.format(Locale.US, pfService.getJavaScriptFunction(FORM_END_SUBMIT_FORM), true, form.conduct_id),
					String.format(Locale.US, pfService.getJavaScriptFunction(FORM_END_SUBMIT_FORM), false, form.conduct_id)));
		}
		submissionView.startUploadingQueuedForms();
	}
	
	public void setNotificationAllRead() {
		// Sends the mark-read request and ignores both success and failure.
		pfSpiceManager.performRequest(pfService.getMarkNotificationReadRequest(), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(PFApiResponse response) {
            }
        });
	}
	
    /**
     * When offline, only a toast is shown and nothing is queued. When online, a new login-check
     * handler is stored (with null IDs when submitting all), and whether the forms are public
     * decides how checkSession proceeds. For a single form, linkData and its index entry must
     * exist, because both are dereferenced.
     */
    protected void submitFormActionReceived(final PFLinkData linkData, final boolean submitAll) {
        boolean isOnline = PFService.isOnline(submissionView.getContext());
        
        if(isOnline) {
        	mPendingFormLoginHandler = new PendingSubmissionFormLoginCheckHandler(linkData != null ? linkData.formID : null, linkData != null ? linkData.conductID : null, submitAll);
        	boolean isPublicForm;
        	if(submitAll) {
        		// For a batch, the session check is skipped only when the file service reports
        		// every pending form as public.
        		isPublicForm = pfFileService.isAllPendingPublicForms();
        	} else {
        		PFForm formDesc = pfFileService.getFormDescriptionFromIndex(linkData.formID);
        		isPublicForm = formDesc.isPublicForm;
        	}
        	
        	checkSession(mPendingFormLoginHandler, isPublicForm);
        } else {
        	SingleToast.makeText(submissionView.getContext(), NO_SUBMIT_NETWORK, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the loading view and then settles in one of three ways: a public form succeeds at
     * once, a missing login cookie fails at once, and otherwise the server session check decides.
     * In every branch the loading view is hidden around the handler call.
     */
    protected void checkSession(final FormSubmitLoginCheckHandler loginCheckHandler, boolean isPublicForm) {
        submissionView.showLoadingView();
        
        if (isPublicForm) {
            loginCheckHandler.loginCheckSuccess();
            submissionView.hideLoadingView();
        } else if (!pfService.hasLoginCookie()) {
        	loginCheckHandler.loginCheckFailure();
        	submissionView.hideLoadingView();
        }
        else {
            pfSpiceManager.performRequest(pfService.getCheckSessionRequest(), new RequestListener<PFApiResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A failed request is treated the same as an unsuccessful response: the user
                    // counts as not logged in.
                    notLoggedIn();
                }

                @Override
                public void onRequestSuccess(PFApiResponse response) {
                    submissionView.hideLoadingView();
                    if (response.isSuccess()) {
                        loginCheckHandler.loginCheckSuccess();
                    }
                    else {
                        notLoggedIn();
                    }
                }

                // Shared by both failure paths so that each one hides the loading view before
                // reporting the failure.
                public void notLoggedIn() {
                	submissionView.hideLoadingView();
                    loginCheckHandler.loginCheckFailure();
                }
            });
        }
    }
    
    /**
     * Login-check handler for one submit request. It remembers either a form and conduct pair or
     * the submit-all choice, and acts on it only once the session check has settled.
     */
    class PendingSubmissionFormLoginCheckHandler extends FormSubmitLoginCheckHandler {
    	private String formID;
    	private String conductID;
    	private boolean submitAllForms = false;
    	
		public PendingSubmissionFormLoginCheckHandler(String formID, String conductID, boolean isAllPendingForm) {
			super();
			
			this.formID = formID;
			this.conductID = conductID;
			this.submitAllForms = isAllPendingForm;
		}
    	
		@Override
		public void loginCheckSuccess() {
			// Cleared first, since this request is now being served.
			mPendingFormLoginHandler = null;
			// When background submission is enabled, the background service is stopped at once,
			// before the foreground submit starts.
			if (pfFileService.getMaintenanceConfig().getBackgroundSubmission()) {
				BackgroundSubmissionService.stopSubmissionImmediately();
			}
			
			// Any submission still running in the background service, or any item still in the
			// queue, is cancelled before this request's items are queued.
			if (BackgroundSubmissionService.mIsSubmitting || !pfSubmissionQueue.isEmpty()) {
				pfSubmissionHandler.cancelAllCurrentSubmissions();
			}
			
			if (submitAllForms) {
				submitAllPendingForms();
			} else {
				submitForm(formID, conductID);
			}
		}

		@Override
		public void loginCheckFailure() {
			// Instead of submitting, requests a login by posting an AttachLoginEvent on the
			// default EventBus.
			EventBus.getDefault().post(new ResultEvent.AttachLoginEvent(false, true));
		}
    }
    
    /**
     * Does nothing in this class, so every script built here has no effect unless a subclass
     * overrides this method.
     */
    public void loadScript(String jsCode) {
    	
    }
    
    /**
	 * Hook called when a form submission begins.
	 * @param formItem the form being submitted
	 */
	public void didBeginSubmitForm(PFForm formItem) {
		
	}
    
    /**
	 * Saves the submission to the pending list.
	 */
    public void onOfflineSubmit(String formID, int percentage, String conductID, String submissionName, String submissionReason) {
    	// Rebuilds the pending entry from the stored answers. It copies the icon from the indexed
    	// description when one exists, sets the conduct ID and any given submission name, and then
    	// adds the entry to the pending list.
    	UserAnswersResponse submissionPackage = pfFileService.retrieveFormAnswersData(formID, conductID);
    	
    	PFForm pfForm = submissionPackage.createForm();
    	PFForm originalForm = pfFileService.getFormDescriptionFromIndex(pfForm.id);
		if (originalForm != null) {
			pfForm.icon_url = originalForm.icon_url;
		}
		pfForm.setConductID(conductID);
		if (submissionName != null) {
			pfForm.submission_name = submissionName;
		}
		
    	pfFileService.addFormToPendingList(pfForm);
    	
    	// After saving, hides the loading view and closes the screen when it is a ModalActivity.
    	// It redirects to the pending menu unless background submission is on, and shows the given
    	// reason as a toast.
    	submissionView.hideLoadingView();
    	
    	if (submissionView.getContext() instanceof ModalActivity) {
    		submissionView.dismissModalActivity(false);
		}
    	
    	if (!pfFileService.getMaintenanceConfig().getBackgroundSubmission()) {
    		EventBus.getDefault().post(new ResultEvent.RedirectToMenuItemEvent("pending"));
		}
    	
    	Toast toast = SingleToast.makeText(submissionView.getContext(), submissionReason, Toast.LENGTH_LONG);
    	toast.show();
    	
    	// A restart is posted only for a form marked restartForm that is not being edited;
    	// currentConductFormLinkData is dereferenced only when restartForm is true.
    	if (pfForm.restartForm && !this.currentConductFormLinkData.isEditForm) {
    		EventBus.getDefault().post(new ResultEvent.OnRestartFormEvent(this.currentConductFormLinkData));
		}
    }
    
    /**
     * Once a pending item has gone through online, both its pending-list entry and its stored
     * answer data are removed.
     */
    public void onOnlineSubmitFromPending(String formId, String conductId) {
    	pfFileService.removeFormFromPendingList(conductId);
    	pfFileService.removeFormSubmissionData(formId, conductId);
    }
    
    /**
     * Removes the submitted form's stored data and pending entry. It then either opens the print
     * URL, or closes the modal and then restarts the form or redirects to submissions with a
     * toast.
     */
    public void onFormSubmitted(String formID, String conductID, String printUrl) {
    	submissionView.hideLoadingView();
    	pfFileService.removeFormSubmissionData(formID, conductID);
    	pfFileService.removeFormFromPendingList(conductID);

    	PFForm currentForm = pfFileService.getFormDescriptionFromIndex(formID);
    	// For example, a restartable form that is not being edited gives true here, which skips
    	// printing even when a print URL is present.
    	boolean restartForm = currentForm != null && currentForm.restartForm && !currentConductFormLinkData.isEditForm;
    	
    	// Printing needs all five conditions: a view that is present, printing allowed in the
    	// options, a WebViewView, a non-empty URL, and no restart.
    	if (this.submissionView != null && options.allowPrint && this.submissionView instanceof WebViewView && !TextUtils.isEmpty(printUrl) && !restartForm) {
    		((WebViewView)this.submissionView).loadUrl(printUrl);
		} else {
			submissionView.dismissModalActivity(false);
			if (restartForm) {
				EventBus.getDefault().post(new ResultEvent.OnRestartFormEvent(this.currentConductFormLinkData));
			} else {
				EventBus.getDefault().post(new ResultEvent.RedirectToMenuItemEvent("submissions"));
				// The text matches ONLINE_SUBMISSION_SUCCESS in BaseFormsPresenter but is written
				// out here.
				Toast toast = SingleToast.makeText(submissionView.getContext(), "Submitted successfully to submissions", Toast.LENGTH_LONG);
		    	toast.show();
			}
		}
    }
    
}
