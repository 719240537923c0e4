/*
 * Serves the form catalogue from the local file store and refreshes it from the backend.
 * requestForms starts the shared spice manager, then either fetches the listing online or answers
 * straight from the cached index when offline. Online, the listing prunes unavailable offline
 * forms and saves categories, then a filter picks forms that are new, newer, missing question
 * data, re-versioned or expired; each picked form's data and icon are fetched, the downloads are
 * zipped together, and the refreshed index goes to the listener on the main thread. Every
 * requestForms outcome ends in performGetFormsRequestSuccess or performGetFormsRequestFail, which
 * also stop the spice manager.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.PFClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.GetFormListingResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class PFFormsProvider {
    /**
     * Singleton built lazily by getInstance; the AppComponent is used only on the first call.
     */
    private static PFFormsProvider instance;

    @Inject
    PFOptions pfOptions;

    @Inject
    PFService pfService;

    @Inject
    PFFileService pfFileService;

    /**
     * Shared by the listing request, every form data request and each icon download, and stopped
     * after each answer to the listener.
     */
    PFSpiceManager pfSpiceManager;

    private PFFormsProvider() {
    }

    private PFFormsProvider(AppComponent appComponent){
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    public static PFFormsProvider getInstance(AppComponent appComponent) {
        if (instance == null) {
            instance = new PFFormsProvider(appComponent);
        }
        return instance;
    }

    public PFForm getForm(String formID) {
        return pfFileService.getFormDescriptionFromIndex(formID);
    }

    /**
     * A form counts as ready once its description is in the index; its question data is not
     * checked.
     */
    public boolean isFormReady(String formID) {
        return pfFileService.getFormDescriptionFromIndex(formID) != null;
    }

    /**
     * Linear scan; true only when one pending form matches both ids, and false for an empty
     * pending list.
     */
    public boolean isPendingFormExist(String formID, String conductID) {
        boolean isExist = false;
        ArrayList<PFForm> pendingForms = pfFileService.getPendingForms();
        for (PFForm form : pendingForms) {
            if (form.id.equals(formID) && form.conduct_id.equals(conductID)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public ArrayList<PFFormCategory> requestCachedCategories() {
        return pfFileService.getFormCategories();
    }

    public void requestForms(final Context context, final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // Started on each call if stopped, since every earlier answer stopped it; the offline
        // branch stops it again at once.
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }

        if (PFService.isOnline(context)) {
            performRequestForms(context, listener);
        } else {
            performGetFormsRequestSuccess(pfFileService.getFormsIndex(), listener);
        }
    }

    /**
     * Answers synchronously with the pending list and never calls onRequestFail; a null listener
     * gets nothing.
     */
    public void requestPendingForms(final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        if (listener != null) {
            listener.onRequestSuccess(pfFileService.getPendingForms());
        }
    }


    public ArrayList<PFForm> requestPendingFormsSync() {
        return pfFileService.getPendingForms();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                   PRIVATE METHODS                                          //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void performRequestForms(final  Context context, final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        pfSpiceManager.performRequest(pfService.getFormsListRequest(), new RequestListener<GetFormListingResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                performGetFormsRequestFail(SpiceHelper.getMessage(spiceException, context), listener);
            }

            @Override
            public void onRequestSuccess(GetFormListingResponse getFormListingResponse) {
                // Checking isOnline again means a connection lost while the listing was in flight
                // falls back to the cached index instead of starting downloads.
                if (getFormListingResponse.isSuccess() && PFService.isOnline(context)) {
                    // Pruning and category saving happen before any form download, so they persist
                    // even if a download later fails.
                    pfFileService.removeUnavailableFormsFromOfflineForms(getFormListingResponse.forms);
                    pfFileService.saveFormCategoriesToFile(getFormListingResponse.categories);
                    //preparation for background/parallel downloading of icons/forms
                    downloadLatestForms(getFormListingResponse.forms, listener);
                } else {
                    // Backend reported an error or the device went offline: return the cached forms
                    performGetFormsRequestSuccess(pfFileService.getFormsIndex(), listener);
                }
            }
        });
    }


    private void downloadLatestForms(ArrayList<PFForm> forms, final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // The filter and its file-store lookups run on an io thread; toList gathers the picked
        // forms into one list, which reaches prepareDownloadForms on the main thread even when it
        // is empty.
        Observable.from(forms)
                .filter(filterShouldDownload())
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(prepareDownloadForms(listener), onGetFormError(listener));
    }

    private Action1<? super List<PFForm>> prepareDownloadForms(final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        return new Action1<List<PFForm>>() {
            @Override
            public void call(final List<PFForm> forms) {
                // Building these observables issues no request yet; each spice request starts when
                // zip subscribes to it.
                ArrayList<Observable<PFForm>> formDownloadRequests = new ArrayList<>();
                for (PFForm form : forms) {
                    Observable<PFForm> individualFormRequest = downloadForm(form);
                    formDownloadRequests.add(individualFormRequest);
                }
                performDownloadForms(formDownloadRequests, listener);
            }
        };
    }

    private void performDownloadForms(ArrayList<Observable<PFForm>> formDownloadRequests,
                                      final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        Observable<Integer> formsDownloadObservables;
        // With no forms to fetch, just(0) makes onFormsReady run once with a count of 0, which
        // logs that all forms are up to date and returns the index.
        if (formDownloadRequests != null && formDownloadRequests.size() > 0) {
            // zip emits once, after every download has emitted its form, and args.length is then
            // the number of sources, so 3 forms give 3. Forms whose data response was unsuccessful
            // are counted too, though nothing was saved for them.
            formsDownloadObservables = Observable.zip(formDownloadRequests, new FuncN<Integer>() {
                @Override
                public Integer call(Object... args) {
                    return args.length;
                }
            });
        } else {
            formsDownloadObservables = Observable.just(0);
        }
        // An error in any download lands in onGetFormError, which answers the listener with it.
        formsDownloadObservables.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onFormsReady(listener), onGetFormError(listener));
    }

    private Action1<Integer> onFormsReady(final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        return new Action1<Integer>() {
            @Override
            public void call(Integer updatedFormsCount) {
                Log.e("onFormsReady",
                        updatedFormsCount > 0 ? String.format("%d form(s) updated", updatedFormsCount)
                                : "All forms are up to date");
                // The whole cached index is returned, not only the forms just downloaded.
                performGetFormsRequestSuccess(pfFileService.getFormsIndex(), listener);
            }
        };
    }

    private Func1<PFForm, Boolean> filterShouldDownload() {
        return new Func1<PFForm, Boolean>() {
            @Override
            public Boolean call(PFForm form) {
                PFForm existingForm = pfFileService.getFormDescriptionFromIndex(form.id);
                // A form is fetched when it is not indexed, when its updated_at is positive and
                // newer than the indexed one, when its question data is missing, or when
                // formIsExpired holds. Example: indexed updated_at 100 and listed 200 give a
                // download; a listed updated_at of 0 skips that test.
                boolean shouldDownload =
                        (existingForm == null || (form.updated_at > 0 && existingForm.updated_at < form.updated_at ))
                                || formNotDownloaded(form, existingForm)
                                || formIsExpired(form, existingForm);
                // Forms not fetched have their listed description added to the index at once;
                // fetched ones are added only after their data is saved.
                if (!shouldDownload) {
                    pfFileService.addFormDescriptionToIndex(form);
                }
                return shouldDownload;
            }
        };
    }

    private boolean formNotDownloaded(PFForm form, PFForm existingForm) {
        // Absent question data forces a download even when the index entry is current.
        return existingForm == null || pfFileService.getFormQuestionData(form.id, null) == null;
    }

    private boolean formIsExpired(PFForm form, PFForm existingForm) {
        // formExpiry is compared in epoch seconds, and 0 or less means no expiry. Example:
        // formExpiry 1000 with now at 1000 counts as expired, since the test is >=. A version
        // change alone also triggers a refetch.
        long currentTimeStamp = System.currentTimeMillis() / 1000L;   //seconds
        return existingForm == null || form.version != existingForm.version
                || (existingForm.formExpiry > 0 && currentTimeStamp >= existingForm.formExpiry);
    }

    private Observable<PFForm> downloadForm(final PFForm form) {
        return Observable.create(new Observable.OnSubscribe<GetFormDataResponse>() {
            @Override
            public void call(final Subscriber<? super GetFormDataResponse> subscriber) {
                // The request is issued inside OnSubscribe, so it runs once per subscription,
                // which zip makes.
                pfSpiceManager.performRequest(pfService.getFormDataRequest(form.id, form.version), new RequestListener<GetFormDataResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // Passed on, onGetFormError logs it; after unsubscribe it is logged here.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(spiceException);
                        } else {
                            handleError(spiceException);
                        }
                    }

                    @Override
                    public void onRequestSuccess(GetFormDataResponse getFormDataResponse) {
                        // Emits one response per request and never completes, which is enough for
                        // zip to pair it. A failed request ends the zip with its error.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(getFormDataResponse);
                        }
                    }
                });
            }
        }).flatMap(new Func1<GetFormDataResponse, Observable<PFForm>>() {
            @Override
            public Observable<PFForm> call(final GetFormDataResponse getFormDataResponse) {
                // The icon is fetched after the data response arrives, whatever that response's
                // success flag.
                return PFService.downloadAsset(pfSpiceManager, form.icon_url).map(new Func1<byte[], PFForm>() {
                    @Override
                    public PFForm call(byte[] bytes) {
                        //only after successful data & icon download, the files could be saved
                        if (getFormDataResponse.isSuccess() && getFormDataResponse.data != null) {
                            pfFileService.storeFormQuestionData(form, bytes, getFormDataResponse);
                            pfFileService.addFormDescriptionToIndex(form);
                        }
                        return form;
                    }
                });
            }
        });
    }

    /**
     * Used by both the filter-and-list stage and the zip; the first error ends that stream and
     * answers the listener once.
     */
    private Action1<Throwable> onGetFormError(final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
                // Throwable.getMessage() can return null, and that value is passed through as the
                // error text.
                performGetFormsRequestFail(throwable.getMessage(), listener);
            }
        };
    }

    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                      RESPONSE                                              //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void performGetFormsRequestSuccess(ArrayList<PFForm> forms, @NonNull PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // The listener is notified first, then the shared spice manager is stopped; the next
        // requestForms starts it again.
        listener.onRequestSuccess(forms);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

    private void performGetFormsRequestFail( String errorMsg, @NonNull PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // Mirrors the success path: notify the listener, then stop the spice manager if it is
        // running.
        listener.onRequestFail(errorMsg);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

}
