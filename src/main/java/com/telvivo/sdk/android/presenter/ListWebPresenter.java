/*
 * Drives a web-view screen that lists forms or pending submissions by pushing JSON and JavaScript
 * calls into the page. loadBundle reads the screen arguments and loads either a local asset page
 * or a plain URL. For listing content, prepareForms runs 200 ms later and fills the page from the
 * stored pending list or from the server form listing, falling back to the cached index. Listed
 * forms are filtered by category and public flag, then checked on background threads against the
 * local index, and stale ones are fetched with their icon and stored. Results come back on the
 * main thread, where the page is told whether each form is downloading, expired or ready, and a
 * form requested from outside the app may be opened.
 */
package com.telvivo.sdk.android.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.moacreative.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.GetFormListingResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ListWebPresenter extends BaseFormsPresenter {
    private static String TAG = ListWebPresenter.class.getSimpleName();

    private static String NO_SUBMIT_NETWORK = "Sorry can't submit now! please try later when you have data connection.";
    /**
     * Name passed to getJavaScriptFunction; the function it returns is formatted with the conduct
     * ID of the deleted submission.
     */
    private static final String FORM_PENDING_REMOVE_SUBMISSION_SCRIPT = "remove_submission_listing";

    /**
     * Means no category filter: loadBundle uses it when key_categoryID is absent, and both filters
     * then keep every item.
     */
    public static final int CATEGORY_ID_UNDEFINE = -999;
    private int categoryID;
    /**
     * When true, filterFormIfNeed drops forms whose isPublicForm is false.
     */
    private boolean publicFormOnly;

    /**
     * Collects the subscriptions of the local-check and download pipelines started from
     * displayForms.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The bundle's url value: an asset name for listing content, otherwise a URL loaded as is;
     * prepareForms reloads it for other content types.
     */
    private String strUrl;

    @Inject
    public ListWebPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager,
                            PFSubmissionQueue submissionQueue, PFSubmissionHandler submissionHandler, PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
    }

    public int getCategoryID() {
        return categoryID;
    }

    @Override
    public void loadBundle(Bundle args) {
        super.loadBundle(args);
        strUrl = args.getString("url");

        // A form_id argument or either listing content type means strUrl names a local asset, so
        // that asset's full file path is loaded instead of strUrl itself.
        if (args.getString("form_id") != null ||
                mContentType == PFLinkData.ContentType.FORM_LISTING ||
                mContentType == PFLinkData.ContentType.FORM_PENDING_SUBMISSION) {
            String fullPath = pfFileService.getFullPathForAsset(pfFileService.getAssetWithName(strUrl));
            loadUrl(fullPath);
            // prepareForms is posted 200 ms later on a Handler bound to the calling thread's
            // Looper, so its scripts are issued after the page load has been started.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareForms();
                }
            }, 200);
        } else
            loadUrl(strUrl);
        // Read after the delayed task is posted, but on the same thread before it can run, so both
        // filter values are set when prepareForms runs.
        categoryID = args.getInt("key_categoryID", CATEGORY_ID_UNDEFINE);
        publicFormOnly = args.getBoolean("key_publicFormOnly", false);
    }

    /**
     * Chooses the data source by content type; any other type just reloads strUrl. Also re-run by
     * onBackgroundFormSubmitted to refresh the pending list.
     */
    public void prepareForms(){

        switch (mContentType) {
            case FORM_PENDING_SUBMISSION:
                loadPendingForms();
                break;
            case FORM_LISTING:
                loadForms();
                break;
            default:
                loadUrl(strUrl);
        }
    }

    @Override
    protected void handleSchemeAction(PFUrlScheme.LinkAction action, PFLinkData linkData) {
        switch (action){

            case FORMSUBMIT:
                submitFormActionReceived(linkData, false);
                break;
            case SUBMITALLPENDING:
                submitFormActionReceived(null, true);
                break;
            case DELETEPENDING:
                removePendingSubmission(linkData);
                break;
        }
    }

    /**
     * Sends the pending list as JSON to the page's pending-update function, then issues one icon
     * update per form. checkPendingForms also sets the empty placeholder.
     */
    private void loadPendingForms(){
        ArrayList<PFForm> formsList = checkPendingForms();
        String list = new Gson().toJson(formsList);
        String script = String.format(pfService.getJavaScriptFunction(FORM_PENDING_SUBMISSION_UPDATE_SCRIPT), list);
        loadScript(script);

        for (PFForm form: formsList) {

            String iconPath = pfFileService.getFormIconPath(form.id);
            script =
                    getUpdateIconScriptForScript(pfService.getJavaScriptFunction(FORM_LISTING_UPDATE_ICON_SCRIPT),
                    form.id,
                    iconPath);
            loadScript(script);
        }

    }

    /**
     * Shows the empty-pending placeholder when the stored list is null or empty, hides it
     * otherwise, and returns the list as it was read.
     */
    private ArrayList<PFForm> checkPendingForms(){
        ArrayList<PFForm> formsList = pfFileService.getPendingForms();
        if (formsList != null  && formsList.size() > 0)
            mWebView.hideEmptyPlaceholder();
        else
            mWebView.showEmptyPlaceholder(R.drawable.empty_pending_list_placeholder, R.string.empty_pending_list_description);

        return formsList;
    }

    /**
     * Online, the server form listing is requested; a request failure or an unsuccessful response
     * falls back to the cached form index and categories, and offline the cache is used directly.
     * Each path checks that the view is still added, since displayForms works on mWebView.
     */
    private void loadForms() {

        if (PFService.isOnline(mWebView.getContext())) {
            pfSpiceManager.performRequest(pfService.getFormsListRequest(),
                    new RequestListener<GetFormListingResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            if (!mWebView.isAdded())
                                return;

                            displayForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                        }

                        @Override
                        public void onRequestSuccess(GetFormListingResponse getFormListingResponse) {
                            if (!mWebView.isAdded())
                                return;

                            if (getFormListingResponse.isSuccess()) {
                                // Offline forms missing from the server listing are removed first;
                                // the server categories are saved as the new cache only after the
                                // page has been updated.
                                pfFileService.removeUnavailableFormsFromOfflineForms(getFormListingResponse.forms);
                                displayForms(getFormListingResponse.forms,
                                        getFormListingResponse.categories);
                                pfFileService.saveFormCategoriesToFile(getFormListingResponse.categories);
                            } else
                                displayForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                        }
                    });
        } else if (mWebView.isAdded()) {
            displayForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
        }

    }

    /**
     * Filters forms and categories, then pushes each to the page as JSON with newlines removed, so
     * the text stays on one line inside the formatted script call.
     */
    private void displayForms(ArrayList<PFForm> allForms, ArrayList<PFFormCategory> allCategories) {

        ArrayList<PFForm> formsList = filterFormIfNeed(allForms);
        ArrayList<PFFormCategory> categoriesList = filterCategoryIfNeed(allCategories);

        if (categoriesList != null && categoriesList.size() > 0) {
            String categories = new Gson().toJson(categoriesList).replace("\n", "");
            String script = String.format(pfService.getJavaScriptFunction(FORM_LISTING_LOAD_CATEGORIES_SCRIPT), categories);
            loadScript(script);
        }

        if (formsList != null && formsList.size() > 0) {
            String list = new Gson().toJson(formsList).replace("\n", "");
            String script = String.format(pfService.getJavaScriptFunction(FORM_LISTING_UPDATE_DATA_SCRIPT), list);
            loadScript(script);

            // The same Observable is subscribed twice: every form is first checked against local
            // data, and when online the ones needing it are also downloaded.
            Observable<PFForm> formsObservable = Observable.from(formsList);

            loadPreFetchedForms(formsObservable);

            if (PFService.isOnline(mWebView.getContext())) {
                downloadLatestForms(formsObservable);
            }

            //hide if there actually is data
            mWebView.hideEmptyPlaceholder();

        } else {
            // With no matching forms the page still gets an empty JSON object as its list data.
            String script = String.format(pfService.getJavaScriptFunction(FORM_LISTING_UPDATE_DATA_SCRIPT), "{}");
            loadScript(script);
            mWebView.showEmptyPlaceholder(R.drawable.empty_form_list_placeholder, R.string.empty_form_list_description);
        }

    }

    /**
     * Null input gives null. Otherwise keeps categories whose id equals categoryID, or all when it
     * is CATEGORY_ID_UNDEFINE; for example categoryID 3 with categories 1, 3 and 5 keeps only 3.
     */
    private ArrayList<PFFormCategory> filterCategoryIfNeed(ArrayList<PFFormCategory> allCategories) {
        ArrayList<PFFormCategory> categoriesList = null;
        if (allCategories != null) {
            categoriesList = new ArrayList<>();
            for (PFFormCategory category : allCategories) {
                if (categoryID == CATEGORY_ID_UNDEFINE || category.id == categoryID) {
                    categoriesList.add(category);
                }
            }
        }

        return categoriesList;
    }

    /**
     * Always returns a new list, empty when nothing matches. Example: categoryID undefined and
     * publicFormOnly true keeps every public form of every category.
     */
    private ArrayList<PFForm> filterFormIfNeed(ArrayList<PFForm> allForms) {
        ArrayList<PFForm> formsList = new ArrayList<>();
        for (PFForm form : allForms) {
            if ((categoryID == CATEGORY_ID_UNDEFINE || form.category_id == categoryID)) {
                if (publicFormOnly && !form.isPublicForm) continue;
                formsList.add(form);
            }
        }

        return formsList;
    }

    /**
     * Only forms flagged by shouldDownloadForm are fetched and stored; mapCanConduct then re-reads
     * the index, so the page gets each form's state after its store.
     */
    private void downloadLatestForms(Observable<PFForm> formsObservable) {
        Observable<PFForm> formsToUpdate = formsObservable
                .filter(filterShouldDownload())
                .flatMap(new Func1<PFForm, Observable<PFForm>>() {
                    @Override
                    public Observable<PFForm> call(PFForm form) {
                        return downloadForm(form);
                    }
                });
        subscriptions.add(formsToUpdate.subscribeOn(Schedulers.newThread())
                .map(mapCanConduct()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(setFormConductable(), onGetFormError()));
    }

    /**
     * Reports the current local state of every form, including ones about to be downloaded,
     * without waiting for any download; index lookups run on a new thread and page updates on the
     * main thread.
     */
    private void loadPreFetchedForms(Observable<PFForm> formsObservable) {
        Observable<PFForm> formsToDownloadOrCantConduct = formsObservable.map(mapCanConduct());
        subscriptions.add(formsToDownloadOrCantConduct.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(setFormConductable(),
                        onGetFormError()));
    }

    /**
     * Sets notDownloaded and cantConduct from the form's local index entry; both read the same
     * entry, fetched once per form.
     */
    private Func1<PFForm, PFForm> mapCanConduct() {
        return new Func1<PFForm, PFForm>() {
            @Override
            public PFForm call(PFForm form) {
                MCLog.d(TAG, "Map canConduct" + form.name);
                PFForm formDescription = pfFileService.getFormDescriptionFromIndex(form.id);
                form.notDownloaded = formNotDownloaded(form, formDescription);
                form.cantConduct = formIsExpired(form, formDescription);
                form.cantConductReason = "Expired";
                return form;
            }
        };
    }

    private Func1<PFForm, Boolean> filterShouldDownload() {
        return new Func1<PFForm, Boolean>() {
            @Override
            public Boolean call(PFForm form) {
                return shouldDownloadForm(form);
            }
        };
    }

    /**
     * True when there is no index entry, the listing is newer than the stored entry, question data
     * is missing, or the entry counts as expired. Example: listing updated_at 20 against stored 10
     * triggers a download; a listing updated_at of 0 never does by itself.
     */
    public boolean shouldDownloadForm(PFForm form) {

        PFForm formDescription = pfFileService.getFormDescriptionFromIndex(form.id);
        return formDescription == null
                || (form.updated_at > 0 && formDescription.updated_at < form.updated_at)
                || formNotDownloaded(form, formDescription)
                || formIsExpired(form, formDescription);
    }

    /**
     * Downloaded means both an index entry and stored question data exist; the form argument only
     * supplies the ID.
     */
    public boolean formNotDownloaded(PFForm form, PFForm formDescription) {
        return formDescription == null || pfFileService.getFormQuestionData(form.id, null) == null;
    }

    /**
     * The current time is taken in whole seconds and compared with formExpiry, where 0 or less
     * means no expiry; a missing entry or a version mismatch with the listing also counts.
     * Example: formExpiry 1000 and current time 1000 s is expired, since the check is >=.
     */
    public boolean formIsExpired(PFForm form, PFForm formDescription) {
        long timestamp = System.currentTimeMillis() / 1000;
        return formDescription == null || (form.version != formDescription.version ||
                (formDescription.formExpiry > 0 && timestamp >= formDescription.formExpiry));
    }

    @Override
    public WebViewView getWebView() {
        return mWebView;
    }

    /**
     * Not downloaded wins over expired. Only a form with both flags clear and stored question data
     * is marked ready, yet auto-conduct is checked for every form with both flags clear. The icon
     * update runs for every form that has an icon path.
     */
    private Action1<PFForm> setFormConductable() {
        return new Action1<PFForm>() {
            @Override
            public void call(PFForm form) {
                if (form.notDownloaded) {
                    MCLog.d(TAG, "cannot conduct form, not downloaded " + form.name);
                    formDownloadingScript(form.id);
                } else if (form.cantConduct) {
                    MCLog.d(TAG, "cannot conduct form, expired " + form.name);
                    formExpiredScript(form.id);
                } else {
                    GetFormDataResponse formData = pfFileService.getFormQuestionData(form.id, null);
                    if (formData != null && formData.data != null) {
                        MCLog.d(TAG, "can conduct form " + form.name);
                        String script = String.format(pfService.getJavaScriptFunction(FORM_LISTING_READY_TO_CONDUCT_SCRIPT), form.id);
                        loadScript(script);
                    } else
                        MCLog.d(TAG, form.id + " needs to be re-downloaded");

                    //if there is autoconduct needed
                    autoConductFormIfNeed(form.id);

                }

                String iconPath = pfFileService.getFormIconPath(form.id);
                if (iconPath != null) {
                    String script = String.format(pfService.getJavaScriptFunction(FORM_LISTING_UPDATE_ICON_SCRIPT),
                            form.id, iconPath);
                    loadScript(script);
                }
            }
        };
    }

    /**
     * Opens the form as a modal only when the pending open-app request asks to conduct this exact
     * form ID and has a non-empty action URL; the request is marked processed before the modal
     * opens.
     */
    private void autoConductFormIfNeed(String formId) {
        if (PFOpenAppRequest.getInstance().getAction() != null &&
                PFOpenAppRequest.getInstance().getAction().equals("key_action_conduct_form") &&
                PFOpenAppRequest.getInstance().getFormId() != null &&
                PFOpenAppRequest.getInstance().getFormId().equals(formId) &&
                !TextUtils.isEmpty(PFOpenAppRequest.getInstance().getActionURL())) {

            String strUrl = PFOpenAppRequest.getInstance().getActionURL();
            PFUrlScheme schemeObj = PFService.getScheme(pfService.getUrlSchemes(), strUrl);
            PFLinkData linkData = PFService.parseUrl(schemeObj, strUrl);
            mWebView.setPFOpenAppConductFormRequestProcessed();
            mWebView.openModal(linkData);
        }
    }

    /**
     * Online, an expired form is shown as downloading, because downloadLatestForms fetches expired
     * forms when online; offline the page shows it cannot be conducted, with reason Expired.
     */
    private void formExpiredScript(String formID) {
        String reason = "Expired";
        if (PFService.isOnline(mWebView.getContext())) {
            formDownloadingScript(formID);
        } else {
            loadScript(String.format(pfService.getJavaScriptFunction(FORM_LISTING_CANNOT_CONDUCT_SCRIPT), formID, reason));
        }
    }

    private void formDownloadingScript(String formID) {
        loadScript(String.format(pfService.getJavaScriptFunction(FORM_START_DOWNLOADING), formID));
    }

    /**
     * Wraps the asynchronous form-data request in an Observable that emits the response, then
     * downloads the icon. The questions and icon are stored and the form indexed only when the
     * response succeeds with data, but the form is emitted either way. On request failure the
     * error is logged and nothing is emitted for that form.
     */
    private Observable<PFForm> downloadForm(final PFForm form) {
        return Observable.create(new Observable.OnSubscribe<GetFormDataResponse>() {
            @Override
            public void call(final Subscriber<? super GetFormDataResponse> subscriber) {
                pfSpiceManager.performRequest(pfService.getFormDataRequest(form.id, form.version),
                        new RequestListener<GetFormDataResponse>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                handleError(spiceException);
                            }

                            @Override
                            public void onRequestSuccess(GetFormDataResponse getFormDataResponse) {
                                // Skips emitting once the subscriber has unsubscribed.
                                if ( !subscriber.isUnsubscribed() ) {
                                    subscriber.onNext(getFormDataResponse);
                                }
                            }
                        }
                );
            }
        }).flatMap(new Func1<GetFormDataResponse, Observable<PFForm>>() {
            @Override
            public Observable<PFForm> call(final GetFormDataResponse getFormDataResponse) {
                return PFService.downloadAsset(pfSpiceManager, form.icon_url).map(new Func1<byte[], PFForm>() {

                    @Override
                    public PFForm call(byte[] iconBytes) {
                        if (getFormDataResponse.isSuccess() && getFormDataResponse.data != null) {
                            MCLog.d(TAG, "Download data success " + form.name);
                            pfFileService.storeFormQuestionData(form, iconBytes, getFormDataResponse);
                            pfFileService.addFormDescriptionToIndex(form);
                        }
                        return form;
                    }
                });
            }
        });
    }

    private Action1<Throwable> onGetFormError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }
        };
    }

    /**
     * Only logs; errors are not reported to the page.
     */
    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
        MCLog.d(TAG, "Form data access error");
    }

    @Override
    public void onOnlineSubmitFromPending(String formId, String conductId) {
        super.onOnlineSubmitFromPending(formId, conductId);
        checkPendingForms();
    }

    /**
     * Nothing changes unless Yes is chosen. Then the entry leaves the pending list, its stored
     * submission data is removed, the page drops the row by conduct ID, and the placeholder is
     * re-checked.
     */
    private void removePendingSubmission(final PFLinkData linkData) {
        new AlertDialog.Builder(mWebView.getContext())
                .setMessage("Would you like to delete?")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String conductId = linkData.conductID;
                        String formId = linkData.formID;
                        pfFileService.removeFormFromPendingList(conductId);
                        pfFileService.removeFormSubmissionData(formId, conductId);
                        loadScript(String.format(pfService.getJavaScriptFunction(FORM_PENDING_REMOVE_SUBMISSION_SCRIPT), conductId));

                        checkPendingForms();
                    }
                }).show();
    }

    /**
     * Forwards a successful login to the pending-form login handler.
     */
    public void loginSuccess() {
        mPendingFormLoginHandler.loginCheckSuccess();
    }

    /**
     * Only the pending-submission screen refreshes after a background submit; listing screens
     * ignore it.
     */
    public void onBackgroundFormSubmitted() {
        if (mContentType == PFLinkData.ContentType.FORM_PENDING_SUBMISSION) {
            prepareForms();
        }
    }
}
