/*
 * Reads what the user typed on the view, checks it, and only then writes it to PFOptions. setView
 * must be called before setNewOptions, and initialize decides whether the host URL is also checked
 * and saved.
 */
package com.telvivo.sdk.android.presenter;

import android.text.TextUtils;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.view.ViewInterface.SiteIdView;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * The site ID screen: saves the site ID, and the host in admin mode, then reloads the app on the
 * new config.
 */
public class SiteIdPresenter {

    private final PFOptions options;
    private final PFFileService fileService;
    private SiteIdView view;
    private boolean isAdminMode;

    @Inject
    public SiteIdPresenter(PFOptions options, PFFileService fileService) {
        this.options = options;
        this.fileService = fileService;
    }

    public void setView(SiteIdView view) {
        this.view = view;
    }

    public void initialize(boolean isAdminMode) {
        this.isAdminMode = isAdminMode;
    }

    public PFOptions getPfOptions() {
        return options;
    }

    public String getSiteId() {
        return options.getSiteID();
    }

    public String getHost() {
        return options.getHostUrl();
    }

    /**
     * Only a screen opened over a working site may be left without a new ID.
     */
    public boolean canCancel() {
        return !TextUtils.isEmpty(options.getSiteID());
    }

    public void setNewOptions() {
        String siteId = view.getSiteId();
        String hostUrl = view.getHostUrl();
        // Checks run in order and only the first failure is shown. For example, in admin mode with
        // both the site ID and the host empty, only the site ID error appears. When the site ID is
        // not mandatory, an empty one passes and is saved, after which canCancel returns false.
        if (options.isSiteIDMandatory && TextUtils.isEmpty(siteId)) {
            view.setSiteIdError();
        } else if (isAdminMode && TextUtils.isEmpty(hostUrl)) {
            view.setHostUrlError();
        } else if (!PFService.isOnline(view.getContext())) {
            view.showConnectToInternetAlert();
        } else {
            // Options are saved before assets are cleared and before the reload event is posted,
            // so the reload runs on the new site and host.
            options.setSiteID(siteId);
            if (isAdminMode) {
                options.setHostUrl(hostUrl);
            }
            if (view.shouldClearAssets()) {
                fileService.clearAssets();
            }
            view.cancel();
            EventBus.getDefault().post(new ResultEvent.ReloadApplicationEvent());
        }
    }
}
