/*
 * Runs the splash screen flow: it shows the configured logo and background, checks the site ID,
 * fetches the maintenance config (or falls back to a stored one when offline), checks the app
 * version, and then downloads any new or updated assets before handing off to login. setView
 * starts the chain, and each network callback or Rx subscriber calls the next step. State is
 * shared through the injected services, the static PFService.userID and the default EventBus, on
 * which this presenter both posts events and receives LoginStatusChangedEvent. setView must run
 * before start, startAssetsDownload or destroy, because it creates the view reference and the
 * subscription container they use.
 */
package com.telvivo.sdk.android.presenter;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.moacreative.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.util.SpiceHelper;
import com.telvivo.sdk.android.view.ViewInterface.SplashView;

import de.greenrobot.event.EventBus;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashPresenter implements Presenter {
    private static final String TAG = SplashPresenter.class.getSimpleName();

    /**
     * Assigned only in setView; almost every method reads its context, so calls made before
     * setView would fail.
     */
    private SplashView mSplashView;

    /**
     * Set once the splash hands off in exitSplashScreen, so later login events are ignored and the
     * hand-off is not repeated.
     */
    private boolean mDidExit = false;

    private final PFSpiceManager pfSpiceManager;
    private final PFOptions pfOptions;
    private final PFService pfService;
    private final PFFileService pfFileService;

    /**
     * Holds the asset download subscription so destroy can cancel it; a new container is created
     * on each setView.
     */
    private CompositeSubscription subscriptions;
    /**
     * True only after every filtered asset has been downloaded and the asset list stored; onEvent
     * reads it.
     */
    private boolean mAssetsDownloaded;
    /**
     * Counts finished asset downloads within the current run; reset to 0 at the start of each
     * download.
     */
    private int mAssetsDownloadedCount;
    /**
     * Total number of assets to download, taken from the counts emitted by the download stream.
     */
    private int mAssetDownloadSize;

    @Inject
    public SplashPresenter(
            PFSpiceManager spiceManager,
            PFOptions options,
            PFService service,
            PFFileService fileService) {

        pfSpiceManager = spiceManager;
        pfOptions = options;
        pfService = service;
        pfFileService = fileService;

        // Registration makes the default EventBus deliver LoginStatusChangedEvent to onEvent;
        // destroy unregisters, so destroy must be called to release this instance.
        EventBus.getDefault().register(this);
    }

    /*
     * Presenter interface methods
     */

    public void setView(@NonNull SplashView view) {
        // A fresh container is needed because one that has been unsubscribed immediately cancels
        // anything added to it later.
        subscriptions = new CompositeSubscription();
        mSplashView = view;
        mSplashView.setLogo(pfOptions.getSplashLogo());
        mSplashView.setBackground(pfOptions.getSplashBackground());

        if (pfService.isLoggedIn()){
            // This presenter is registered on the bus itself, so its own onEvent also receives
            // this event.
            EventBus.getDefault().post(new ResultEvent.LoginStatusChangedEvent(true, PFService.userID));
        }

        // Starts the chain: site check, then maintenance config, version check and asset download.
        requestMaintenance();
    }

    @Override
    public void start() {
        // Starting the spice manager needs a context, so this relies on setView having already
        // run.
        if (pfSpiceManager != null && !pfSpiceManager.isStarted()) {
            pfSpiceManager.start(mSplashView.getContext());
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        // Cancels any asset download still running, so its subscriber can no longer touch the view
        // after teardown.
        subscriptions.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    /*
     * Custom/Misc methods
     */

    public void requestMaintenance() {
        String siteID = pfOptions.getSiteID();
        boolean isSameSiteFromOpenAppRequest;
        // The sites count as the same when the open-app request has no site ID or when the IDs
        // match ignoring case, so "abc" and "ABC" pass and go on to the request.
        if (!TextUtils.isEmpty(PFOpenAppRequest.getInstance().getSiteId())
                && !PFOpenAppRequest.getInstance().getSiteId().equalsIgnoreCase(siteID)) {
            isSameSiteFromOpenAppRequest = false;
        } else {
            isSameSiteFromOpenAppRequest = true;
        }
        boolean isSiteIDMandatory = mSplashView.getContext().getResources()
                .getBoolean(R.bool.site_id_mandatory);
        // Asks for a site ID when one is required but empty, or when the open-app request names a
        // different site than the stored one.
        if ((isSiteIDMandatory && TextUtils.isEmpty(siteID)) || !isSameSiteFromOpenAppRequest) {
            showSiteIdInputDialog(R.string.enter_site_id);
        } else if (PFService.isOnline(mSplashView.getContext())) {
            performRequestMaintenanceConfig();
        } else {
            // Offline path: a stored user ID together with a stored config lets the user continue
            // without the network.
            String offlineUserId = pfFileService.getOfflineUserId();
            MaintenanceConfigResponse storedMaintenanceConfig = pfFileService.getMaintenanceConfig();

            if (!TextUtils.isEmpty(offlineUserId) && storedMaintenanceConfig != null) {
                // When the stored config reports a newer app version, a blocking dialog is shown
                // instead and nothing else happens.
                if (appVersionCheck(storedMaintenanceConfig)) {
                    PFService.userID = offlineUserId;
                    pfService.setMaintenanceConfig(storedMaintenanceConfig);
                    pfService.checkIsLoggedIn();
                }
            } else if (PFService.isOnline(mSplashView.getContext())) {
                mSplashView.showMaintenanceErrorDialog("Maintenance error");
            } else {
                // Without a stored user ID the login screen is shown, but any stored config is
                // still applied first.
                if (storedMaintenanceConfig != null)
                    pfService.setMaintenanceConfig(storedMaintenanceConfig);
                showLoginView();
            }
        }
    }

    public void performRequestMaintenanceConfig() {
        String offlineUserId = pfFileService.getOfflineUserId();
        // Restores the offline user ID before the request, so the service can use it while the
        // config loads.
        if (!TextUtils.isEmpty(offlineUserId)) {
            PFService.userID = offlineUserId;
        }
        mSplashView.showLoadingView();

        String siteID = pfOptions.getSiteID();

        boolean isSiteIDMandatory = mSplashView.getContext().getResources()
                .getBoolean(R.bool.site_id_mandatory);

        //noinspection unchecked
        pfSpiceManager.performRequest(
                pfService.getMaintenanceRequest(siteID, isSiteIDMandatory),
                new RequestListener<MaintenanceConfigResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {

                        mSplashView.hideLoadingView();
                        // A host that cannot be resolved is treated as a bad site ID, so the
                        // stored ID is cleared and the user is asked again.
                        if (spiceException.getCause() instanceof UnknownHostException) {
                            pfOptions.setSiteID(null);
                            showSiteIdInputDialog(R.string.invalid_site_id);
                        } else {
                            mSplashView.showMaintenanceErrorDialog(
                                    SpiceHelper.getMessage(spiceException, mSplashView.getContext()));
                        }
                    }

                    @Override
                    public void onRequestSuccess(MaintenanceConfigResponse response) {
                        mSplashView.hideLoadingView();
                        // Only a successful response that also passes the version check is
                        // applied, saved for offline use and followed by the asset download; a
                        // failed version check ends the flow at the quit dialog.
                        if (response.isSuccess()) {
                            if (appVersionCheck(response)) {
                                pfService.setMaintenanceConfig(response);
                                pfFileService.storeMaintenanceConfig(response);
                                startAssetsDownload();
                            }
                         } else {
                            // Error number 1 means an invalid site, which clears the site ID and
                            // asks for a new one; any other error only shows its message.
                            if (response.status.error_no == 1) {
                                pfOptions.setSiteID(null);
                                showSiteIdInputDialog(R.string.invalid_site_id);
                            } else {
                                mSplashView.showMaintenanceErrorDialog(response.status.error_msg);
                            }
                         }
                     }
                });
    }

    private boolean appVersionCheck(MaintenanceConfigResponse response) {
        // If the value is missing or cannot be parsed, it stays 1.00, so any app version of 1.00
        // or higher passes.
        float latestVersionFromAPI = 1.00f;
        float appCurrentVersion = Config.getVersionFloat();
        try {
            // A missing version map or a missing "Android" key both end up as
            // NullPointerException, because Float.parseFloat(null) throws it.
            latestVersionFromAPI = Float.parseFloat(response.latest_app_versions.get("Android"));
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
            MCLog.e(TAG, "Api response incorrect for version check, default to no");
        }

        // Equal versions pass: for example, an API value of 2.1 with app version 2.1 returns true,
        // while 2.2 shows the dialog.
        if (latestVersionFromAPI <= appCurrentVersion) {
            return true;
        } else {
            // The dialog cannot be cancelled and has only a quit button, so an outdated app cannot
            // move past the splash screen.
            new AlertDialog.Builder(mSplashView.getContext())
                    .setTitle("Error")
                    .setMessage(mSplashView.getContext().getString(R.string.newer_version_exists))
                    .setCancelable(false)
                    .setNegativeButton("Quit Putti Forms", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mSplashView.quitApplication();
                        }
                    })
                    .show();
            return false;
        }
    }

    private void showSiteIdInputDialog(@StringRes int resId) {
        // The site ID input fragment is requested over the event bus, with the resource string
        // passed as its prompt.
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(mSplashView.getContext().getString(resId)));
    }

    public void setNewOptions(String siteID, String hostUrl) {
        pfOptions.setSiteID(siteID);
        // An empty host URL keeps the host already stored; the site ID is always replaced, even by
        // an empty value.
        if (!TextUtils.isEmpty(hostUrl)) {
            pfOptions.setHostUrl(hostUrl);
        }
        requestMaintenance();
    }

    public void startAssetsDownload() {
        // Only assets that are missing or newer than the stored copy are downloaded; a null server
        // list gives an empty stream.
        final Observable<PFAsset> assets = filterAssets(pfService.getAssets());

        // Each asset becomes one download that writes its bytes to file and emits a single item,
        // so the downstream emits once per stored asset.
        Observable<Integer> assetCount = assets
                .flatMap(new Func1<PFAsset, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final PFAsset asset) {
                        // download the asset content
                        return PFService.downloadAsset(pfSpiceManager, asset.url)
                                .map(new Func1<byte[], Void>() {
                                    @Override
                                    public Void call(byte[] bytes) {
                                        // an empty download is a failed one
                                        if (bytes.length == 0) {
                                            // Throwing here ends the whole stream in onError, so
                                            // one failed asset stops the entire download and
                                            // mAssetsDownloaded stays false.
                                            throw new IllegalStateException("Cannot download " + asset.name);
                                        }
                                        // write the asset to file
                                        pfFileService.storeAsset(asset, bytes);
                                        return null;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Void, Observable<Integer>>() {
                    // count re-runs the cold filtered stream, so every emission is the total
                    // number of assets to download (for example 4), not a running index.
                    @Override
                    public Observable<Integer> call(Void aVoid) {
                        // download complete!
                        return assets.count();
                    }
                });

        mSplashView.showProgressDialog("Downloading assets...");
        // Reset before subscribing so each retry starts its progress from zero.
        mAssetsDownloadedCount = 0;

        // Downloads and file writes run on a new thread, while all subscriber callbacks run on the
        // main thread, where they can touch the view.
        subscriptions.add(assetCount
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // With no assets to download, onNext never runs and the stream goes
                        // straight here, showing 100%.
                        mSplashView.setProgressPercent(100);
                        mSplashView.dismissProgressDialog();

                        pfFileService.storeAssetsArray();

                        // The flag must be set before continueLoadViewAndData, because onEvent
                        // checks it when login events arrive later.
                        mAssetsDownloaded = true;
                        continueLoadViewAndData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is dismissed on failure too, before the failure
                        // dialog is shown.
                        mSplashView.dismissProgressDialog();
                        mSplashView.showAssetDownloadFailedDialog(e);
                    }

                    @Override
                    public void onNext(Integer result) {
                        // Each onNext carries the same total and marks one more finished asset.
                        mAssetDownloadSize = result;
                        mAssetsDownloadedCount++;

                        // The cast to float comes first, so with 4 assets the second emission
                        // gives 2 / 4 × 100 = 50, and with 3 assets the first gives 33 instead of
                        // 0.
                        float downloadPercentage = (float)mAssetsDownloadedCount / mAssetDownloadSize * 100.0f;
                        mSplashView.setProgressPercent((int) downloadPercentage);
                    }
                }));
    }

    /**
     * Return all assets that are not yet downloaded or are newer than a downloaded one
     */
    private Observable<PFAsset> filterAssets(List<PFAsset> assets) {

        // A copy of the stored list, so the filter gives the same answer when count re-runs it
        // after assets have been stored.
        final List<PFAsset> alreadyDownloadedAssets = new ArrayList<>();
        alreadyDownloadedAssets.addAll(pfFileService.getAssets());

        // A stored asset with the same name blocks the download unless the server copy has a later
        // updated value; for example, stored 5 against server 7 is downloaded, but stored 5
        // against server 5 is skipped.
        return Observable.from(assets == null ? new ArrayList<PFAsset>() : assets)
                .filter(new Func1<PFAsset, Boolean>() {
                    @Override
                    public Boolean call(PFAsset asset) {
                        boolean unique = true;

                        for (PFAsset alreadyDownloadedAsset : alreadyDownloadedAssets) {
                            if (alreadyDownloadedAsset.name.equals(asset.name)) {
                                // they match! check which is more recent
                                if (asset.updated > alreadyDownloadedAsset.updated) {
                                    // this one is newer
                                    return true;
                                }
                                // A match that is not newer only clears the flag; the loop goes
                                // on, so a later same-name entry that is older can still return
                                // true.
                                unique = false;
                            }
                        }

                        return unique;
                    }
                });
    }

    private void continueLoadViewAndData() {

        // With a login cookie the splash hands off directly; without one the service is told to
        // log out.
        if (pfService.hasLoginCookie()) {
            exitSplashScreen();
        } else {
            pfService.logout();
        }
    }

    private void showLoginView() {
        EventBus.getDefault().post(new ResultEvent.AttachLoginEvent());
    }

    private void exitSplashScreen() {
        // Set before the login check, so login events that this check triggers are ignored by
        // onEvent.
        mDidExit = true;

        EventBus.getDefault().post(new ResultEvent.StartBackgroundSubmissionService());
        pfService.checkIsLoggedIn();
    }

    /*
     * Event bus methods
     */

    public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
        // Returns early when the splash has already exited, or when the device is online, the
        // assets are not yet downloaded and the event reports a logout; otherwise it continues to
        // the cookie check.
        if (mDidExit || (!mAssetsDownloaded && PFService.isOnline(mSplashView.getContext())) && !event.isLoggedIn())
            return;

        continueLoadViewAndData();
    }
}
