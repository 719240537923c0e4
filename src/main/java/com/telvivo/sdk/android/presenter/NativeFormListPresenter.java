/*
 * Lists forms for a screen and marks each one ready to conduct. When online, loadForms fetches the
 * form listing. It falls back to the stored index and categories on a failed request, an
 * unsuccessful response or no connection. processForms filters the forms by the saved category IDs
 * and the public-only flag, groups them into category sections sorted by order, and hands them to
 * the view. It then checks each form against its stored copy on a background thread and, when
 * online, downloads forms that are missing, newer, incomplete or expired, together with their
 * icons. All pipelines go into one composite so destroy can cancel them; setView must run before
 * loadForms.
 */
package com.telvivo.sdk.android.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.NativeFormListView;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NativeFormListPresenter extends BaseSubmissionPresenter {
    private static String TAG = NativeFormListPresenter.class.getSimpleName();
    public static final int CATEGORY_ID_UNDEFINE = -999;
    /**
     * Null or empty means no category filter; otherwise only forms and categories with a listed ID
     * pass.
     */
    private int[] categoryIDs;
    private NativeFormListView mView;
    /**
     * When true, forms whose isPublicForm is false are dropped.
     */
    private boolean publicFormOnly;
    /**
     * Holds every Rx pipeline started here so destroy can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public PFFileService getPFFileService() {
        return pfFileService;
    }

    @Inject
    public NativeFormListPresenter(PFService pfService, PFFileService pfFileService, PFSpiceManager pfSpiceManager,
                                   PFSubmissionQueue pfSubmissionQueue, PFSubmissionHandler submissionHandler,
                                   PFOptions pfOptions) {
        super(pfService, pfFileService, pfSpiceManager, pfSubmissionQueue, submissionHandler, pfOptions);
    }

    @Override
    public void destroy() {
        // Once unsubscribed, the composite unsubscribes anything added later, so loads started
        // after this deliver nothing.
        subscriptions.unsubscribe();
    }

    public void setView(@NonNull SubmissionViewView view) {
        super.setView(view);
        // The cast throws ClassCastException unless the view also implements NativeFormListView.
        mView = (NativeFormListView) view;
        initialize();
    }

    public void loadBundle(Bundle savedInstanceState) {
        super.loadBundle(savedInstanceState);
        // savedInstanceState must be non-null here; a missing array becomes null, which the
        // filters treat as no category filter.
        categoryIDs = savedInstanceState.getIntArray("key_categoryIDs");
        publicFormOnly = savedInstanceState.getBoolean("key_publicFormOnly", false);
        // The view is told the presenter is ready only after the bundle is read, and only if
        // setView has already run.
        if (mView != null)
            mView.onPresenterReady();
    }


    public int[] getCategoryIDs() {
        return categoryIDs;
    }

    public void loadForms() {
        // Each path checks isAdded before processing, so results that arrive after the view has
        // left are dropped.
        if (PFService.isOnline(mView.getContext())) {
            pfSpiceManager.performRequest(pfService.getFormsListRequest(), new RequestListener<GetFormListingResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (!mView.isAdded()) return;
                    processForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                }

                @Override
                public void onRequestSuccess(GetFormListingResponse getFormListingResponse) {
                    if (!mView.isAdded()) return;
                    if (getFormListingResponse.isSuccess()) {
                        // Stored offline forms that are no longer listed are removed before the
                        // fresh listing is shown; the categories are saved only after processing.
                        pfFileService.removeUnavailableFormsFromOfflineForms(getFormListingResponse.forms);
                        processForms(getFormListingResponse.forms, getFormListingResponse.categories);
                        pfFileService.saveFormCategoriesToFile(getFormListingResponse.categories);
                    } else {
                        processForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                    }
                }
            });
        } else if (mView.isAdded())
            processForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
    }

    private void processForms(ArrayList<PFForm> allForms, ArrayList<PFFormCategory> allCategories) {
        // Filtering runs before grouping, so a category whose forms were all filtered out gets no
        // section.
        ArrayList<PFForm> forms = filterFormIfNeed(allForms);
        ArrayList<PFFormCategory> categories = filterCategoryIfNeed(allCategories);
        ArrayList<PFWrappedCategoryForm> wrappedForms = wrapForms(categories, forms);
        mView.onFormsLoad(wrappedForms);
        // Observable.from is cold, so each of the two pipelines walks the same list again on its
        // own subscription.
        if (forms != null && forms.size() > 0) {
            Observable<PFForm> formsObservable = Observable.from(forms);
            loadPreFetchedForms(formsObservable);
            if (PFService.isOnline(mView.getContext()))
                downloadLatestForms(formsObservable);
            mView.hideEmptyPlaceholder();
        } else {
            mView.showEmptyPlaceholder(R.drawable.empty_form_list_placeholder, R.string.empty_form_list_description);
        }
    }

    /**
     * With categories, each category becomes a section only if it has matching forms: forms A in
     * category 1, B in 2 and C in 1, with categories 1 and 2, give sections 1:[A,C] and 2:[B].
     * With a null or empty category list, all forms go into one section under a new default
     * category.
     */
    private ArrayList<PFWrappedCategoryForm> wrapForms(ArrayList<PFFormCategory> categories, ArrayList<PFForm> forms) {
        ArrayList<PFWrappedCategoryForm> wrappedForms = new ArrayList<PFWrappedCategoryForm>();
        if (categories != null && categories.size() > 0) {
            for (PFFormCategory category : categories) {
                ArrayList<PFForm> groupedForms = findFormsFromCategory(category, forms);
                if (groupedForms != null && groupedForms.size() > 0) {
                    PFWrappedCategoryForm wrappedForm = new PFWrappedCategoryForm();
                    wrappedForm.category = category;
                    wrappedForm.forms = groupedForms;
                    wrappedForms.add(wrappedForm);
                }
            }
        } else {
            PFWrappedCategoryForm wrappedForm = new PFWrappedCategoryForm();
            wrappedForm.category = new PFFormCategory();
            wrappedForm.forms = forms;
            wrappedForms.add(wrappedForm);
        }

        // Sections are sorted by ascending category order; Collections.sort is stable, so
        // categories with equal order keep their listing order.
        Collections.sort(wrappedForms, new Comparator<PFWrappedCategoryForm>() {
            @Override
            public int compare(PFWrappedCategoryForm categoryForm, PFWrappedCategoryForm other) {
                return Integer.valueOf(categoryForm.category.order).compareTo(other.category.order);
            }
        });

        return wrappedForms;
    }

    private ArrayList<PFForm> findFormsFromCategory(PFFormCategory category, ArrayList<PFForm> forms) {
        ArrayList<PFForm> filteredForms = new ArrayList<PFForm>();
        // Forms whose category_id matches no category never appear in any section.
        for (PFForm form : forms) {
            if (form.category_id == category.id)
                filteredForms.add(form);
        }

        return filteredForms;
    }

    private ArrayList<PFFormCategory> filterCategoryIfNeed(ArrayList<PFFormCategory> allCategories) {
        ArrayList<PFFormCategory> categories = null;
        if (allCategories != null) {
            categories = new ArrayList<PFFormCategory>();
            for (PFFormCategory category : allCategories) {
                // A category passes when there is no ID filter or its id is listed; a null input
                // stays null, which wrapForms treats like an empty list.
                if (categoryIDs == null || categoryIDs.length == 0 || containsCategoryID(category.id)) {
                    categories.add(category);
                }
            }
        }

        return categories;
    }

    private ArrayList<PFForm> filterFormIfNeed(ArrayList<PFForm> allForms) {
        ArrayList<PFForm> forms = new ArrayList<PFForm>();
        // allForms must be non-null. A form is skipped if it fails the category filter or, in
        // public-only mode, is not public: with IDs [3] and publicFormOnly true, a public form in
        // category 5 and a private form in category 3 are both dropped.
        for (PFForm form : allForms) {
            if ((categoryIDs != null && categoryIDs.length > 0 && !containsCategoryID(form.category_id)) ||
                    (publicFormOnly && !(form.isPublicForm)))
                continue;
            forms.add(form);
        }

        return forms;
    }

    private boolean containsCategoryID(int categoryID) {
        if (categoryIDs != null) {
            for (int id : categoryIDs) {
                if (id == categoryID)
                    return true;
            }
        }
        return false;
    }

    private void loadPreFetchedForms(Observable<PFForm> forms) {
        // mapCanConduct reads the local index for each form on a new thread; results are delivered
        // on the main thread, where setFormConductable may update the view.
        Observable<PFForm> updatedForms = forms.map(mapCanConduct());
        subscriptions.add(updatedForms.
                        subscribeOn(Schedulers.newThread()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(setFormConductable(),
                                onGetFormError())
        );
    }

    private void downloadLatestForms(Observable<PFForm> forms) {
        // Only forms that pass shouldDownloadForm are fetched. flatMap subscribes to each download
        // without waiting for the previous one, and each downloaded form is checked again by
        // mapCanConduct after its files are written.
        Observable<PFForm> formsToUpdate = forms.filter(filterShouldDownload()).flatMap(new Func1<PFForm, Observable<PFForm>>() {
            @Override
            public Observable<PFForm> call(final PFForm form) {
                return downloadForm(form);
            }
        });

        subscriptions.add(formsToUpdate.
                        subscribeOn(Schedulers.newThread()).
                        map(mapCanConduct()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(setFormConductable(),
                                onGetFormError())
        );
    }

    private Observable<PFForm> downloadForm(final PFForm form) {
        // Wraps the callback-based request in an Observable that emits the response once; a
        // failure is only logged, so that form emits nothing.
        return Observable.create(new Observable.OnSubscribe<GetFormDataResponse>() {
            @Override
            public void call(final Subscriber<? super GetFormDataResponse> subscriber) {
                pfSpiceManager.performRequest(pfService.getFormDataRequest(form.id, form.version), new RequestListener<GetFormDataResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        handleError(spiceException);
                    }

                    @Override
                    public void onRequestSuccess(GetFormDataResponse getFormDataResponse) {
                        // Emitting is skipped when the subscriber has already gone, for example
                        // after destroy.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(getFormDataResponse);
                        }
                    }
                });
            }
        }).flatMap(new Func1<GetFormDataResponse, Observable<PFForm>>() {
            @Override
            public Observable<PFForm> call(final GetFormDataResponse getFormDataResponse) {
                // The icon is downloaded before anything is stored, so the form's data and icon
                // are written together.
                return PFService.downloadAsset(pfSpiceManager, form.icon_url).map(new Func1<byte[], PFForm>() {
                    @Override
                    public PFForm call(byte[] iconBytes) {
                        // The form is returned either way, so a failed data response still reaches
                        // mapCanConduct, which then judges the form from the stored files.
                        if (getFormDataResponse.isSuccess() && getFormDataResponse.data != null) {
                            MCLog.d(TAG, "Download data success " + form.name);
                            pfFileService.storeFormQuestionData(form, iconBytes, getFormDataResponse);

                            // The index entry is updated after storing, so later
                            // shouldDownloadForm checks compare against this copy.
                            pfFileService.addFormDescriptionToIndex(form);
                            //Invalidate picasso cache if any
                            String formIcon = pfFileService.getFormIconPath(form.id);
                            // Picasso may still cache the old icon for this path; invalidating it
                            // makes the next load read the new file.
                            if (formIcon != null) {
                                Picasso.with(mView.getContext()).invalidate(formIcon);
                            }
                        }
                        return form;
                    }
                });
            }

        });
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
     * A download is needed when there is no stored copy, when the listed updated_at is positive
     * and later than the stored one, when the question data is missing, or when formIsExpired
     * holds. For example, stored 100 and listed 150 gives true, while a listed 0 skips the
     * timestamp test.
     */
    public boolean shouldDownloadForm(PFForm form) {
        PFForm existingForm = pfFileService.getFormDescriptionFromIndex(form.id);
        return existingForm == null || ((form.updated_at > 0) && (existingForm.updated_at < form.updated_at)) || formNotDownloaded(form, existingForm) || formIsExpired(form, existingForm);
    }

    private Func1<PFForm, PFForm> mapCanConduct() {
        return new Func1<PFForm, PFForm>() {
            @Override
            public PFForm call(PFForm form) {
                MCLog.d(TAG, "Map canConduct" + form.name);
                PFForm existingForm = pfFileService.getFormDescriptionFromIndex(form.id);
                // The flags are written onto the form object itself, which setFormConductable
                // reads later.
                form.notDownloaded = formNotDownloaded(form, existingForm);
                form.cantConduct = formIsExpired(form, existingForm);
                form.cantConductReason = "Expired";
                return form;
            }
        };
    }

    public boolean formNotDownloaded(PFForm form, PFForm existingForm) {
        // Only whether getFormQuestionData returns null matters here.
        return existingForm == null || pfFileService.getFormQuestionData(form.id, null) == null;
    }

    public boolean formIsExpired(PFForm form, PFForm existingForm) {
        // Seconds since the epoch, to match formExpiry. A form counts as expired when it is
        // missing locally, when its listed version differs from the stored one, or when a positive
        // formExpiry has been reached: formExpiry 1000 with now at 1000 is expired, and formExpiry
        // 0 never expires.
        long currentTimeStamp = System.currentTimeMillis() / 1000L;
        return existingForm == null || form.version != existingForm.version || (existingForm.formExpiry > 0 && currentTimeStamp >= existingForm.formExpiry);
    }

    private Action1<PFForm> setFormConductable() {
        return new Action1<PFForm>() {
            @Override
            public void call(PFForm form) {
                // Only forms that are downloaded and not expired are marked ready and offered for
                // auto-conduct; the question data check below only chooses which line is logged.
                if (form.notDownloaded) {
                    MCLog.d(TAG, "cannot conduct form, not downloaded " + form.name);
                } else if (form.cantConduct) {
                    MCLog.d(TAG, "cannot conduct form, expired " + form.name);
                } else {
                    GetFormDataResponse formQuestionData = pfFileService.getFormQuestionData(form.id, null);
                    if (formQuestionData == null || formQuestionData.data == null) {
                        MCLog.d(TAG, form.id + " needs to be re-downloaded");
                    } else {
                        MCLog.d(TAG, "can conduct form " + form.name);
                    }
                    form.isReady = true;
                    mView.onFormReady(form);
                    autoConductFormIfNeed(form.id);
                }
            }
        };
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
     * Errors are printed and logged only; the view is not told.
     */
    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
        MCLog.d(TAG, "Form data access error");
    }

    private void autoConductFormIfNeed(String formID) {
        // Auto-conducts only when the pending open-app request asks to conduct this exact form and
        // carries a non-empty action URL.
        if (PFOpenAppRequest.getInstance().getAction() != null &&
                PFOpenAppRequest.getInstance().getAction().equals("key_action_conduct_form") &&
                PFOpenAppRequest.getInstance().getFormId() != null &&
                PFOpenAppRequest.getInstance().getFormId().equals(formID)
                && !TextUtils.isEmpty(PFOpenAppRequest.getInstance().getActionURL())) {
            String actionURL = PFOpenAppRequest.getInstance().getActionURL();
            PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), actionURL);
            PFLinkData linkData = PFService.parseUrl(scheme, actionURL);
            mView.setPFOpenAppConductFormRequestProcessed();
            mView.openModal(linkData);
        }
    }

}
