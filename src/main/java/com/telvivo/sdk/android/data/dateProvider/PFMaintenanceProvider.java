/*
 * requestMaintenance starts the provider's own spice manager, then either applies the stored
 * config when offline or fetches a new one, which is applied to PFService, saved to disk and
 * cached in memory before downloadAssets runs. downloadAssets compares the config's assets with
 * the stored asset index, fetches only the new or newer ones and records the index once all have
 * arrived. Every outcome ends in answerSuccess or answerFail, which tell the listener and then ask
 * the spice manager to stop.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;

import com.PFClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Process-wide singleton that loads the site's config, applies and stores it and downloads its
 * new or updated assets. Offline, the stored config is applied instead.
 */
public class PFMaintenanceProvider {
    /**
     * Created on the first getInstance call; any AppComponent passed later is ignored.
     */
    private static PFMaintenanceProvider instance;

    @Inject
    PFOptions pfOptions;

    @Inject
    PFService pfService;

    @Inject
    PFFileService pfFileService;

    PFSpiceManager pfSpiceManager;

    /**
     * The config applied in this process; null until one is loaded or read from disk.
     */
    private MaintenanceConfigResponse maintenanceConfig;

    private PFMaintenanceProvider(AppComponent appComponent) {
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    public static PFMaintenanceProvider getInstance(AppComponent appComponent) {
        if (instance == null) {
            instance = new PFMaintenanceProvider(appComponent);
        }
        return instance;
    }

    public MaintenanceConfigResponse getCachedMaintenance() {
        // Falls back to the disk copy when this process has applied none, and stays null if none
        // was ever stored.
        return maintenanceConfig != null ? maintenanceConfig : pfFileService.getMaintenanceConfig();
    }

    public void requestMaintenance(final Context context, final PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        // Started only when not running, because each answer asks it to stop at the end of a
        // request.
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }

        // The offline path never downloads, so assets stored by earlier runs are used as they are.
        if (!PFService.isOnline(context)) {
            MaintenanceConfigResponse storedConfig = pfFileService.getMaintenanceConfig();
            if (storedConfig != null) {
                pfService.setMaintenanceConfig(storedConfig);
                maintenanceConfig = storedConfig;
                answerSuccess(storedConfig, listener);
            } else {
                answerFail(context.getString(R.string.no_data_connection), listener);
            }
            return;
        }

        pfSpiceManager.performRequest(pfService.getMaintenanceRequest(pfOptions.getSiteID(), pfOptions.isSiteIDMandatory),
                new RequestListener<MaintenanceConfigResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        answerFail(SpiceHelper.getMessage(spiceException, context), listener);
                    }

                    @Override
                    public void onRequestSuccess(MaintenanceConfigResponse response) {
                        // A failure status from the server applies and stores nothing; its message
                        // goes to the listener.
                        if (response.isSuccess()) {
                            // The config is applied and saved before the asset downloads, so a
                            // failed download still leaves the new config in place.
                            pfService.setMaintenanceConfig(response);
                            pfFileService.storeMaintenanceConfig(response);
                            maintenanceConfig = response;
                            downloadAssets(response, listener);
                        } else {
                            answerFail(response.status.error_msg, listener);
                        }
                    }
                });
    }

    /**
     * Downloads the assets that are not stored yet or are newer than the stored copy, then records
     * the config's assets as downloaded. One failed download fails the request.
     */
    private void downloadAssets(final MaintenanceConfigResponse response, final PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        List<PFAsset> newAssets = new ArrayList<>();
        List<PFAsset> storedAssets = pfFileService.getAssets();
        // A null asset list counts as empty: nothing is downloaded and the request still succeeds.
        for (PFAsset asset : response.assets != null ? response.assets : new ArrayList<PFAsset>()) {
            boolean stored = false;
            for (PFAsset storedAsset : storedAssets) {
                // An asset counts as stored when any stored entry has its name and an equal or
                // later stamp; stored "app.js" at 5 against the config's 7 is downloaded, against
                // 5 it is skipped.
                stored |= storedAsset.name.equals(asset.name) && storedAsset.updated >= asset.updated;
            }
            if (!stored) {
                newAssets.add(asset);
            }
        }

        Observable.from(newAssets)
                .flatMap(new Func1<PFAsset, Observable<PFAsset>>() {
                    @Override
                    public Observable<PFAsset> call(final PFAsset asset) {
                        // Only the first emission of each download is used.
                        return PFService.downloadAsset(pfSpiceManager, asset.url).take(1).map(new Func1<byte[], PFAsset>() {
                            @Override
                            public PFAsset call(byte[] bytes) {
                                // An empty body counts as a failed download; the exception ends
                                // the whole chain in the error action below.
                                if (bytes.length == 0) {
                                    throw new IllegalStateException("Cannot download " + asset.name);
                                }
                                pfFileService.storeAsset(asset, bytes);
                                return asset;
                            }
                        });
                    }
                })
                .toList()
                .subscribe(new Action1<List<PFAsset>>() {
                    @Override
                    public void call(List<PFAsset> downloaded) {
                        // Recorded only after every download succeeded; after a failure the index
                        // keeps its old stamps, so the next request fetches those assets again.
                        pfFileService.storeAssetsArray();
                        answerSuccess(response, listener);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The listener gets the exception's message, e.g. "Cannot download
                        // app.js".
                        answerFail(throwable.getMessage(), listener);
                    }
                });
    }

    private void answerSuccess(MaintenanceConfigResponse response, PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        // The listener is told before the spice manager is asked to stop.
        listener.onRequestSuccess(response);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

    private void answerFail(String errorMsg, PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        listener.onRequestFail(errorMsg);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }
}
