/*
 * requestMenu sends the menus request through the provider's own spice manager. On a success
 * status the response is stored, and its unread notification count and the unread count of the
 * "messages" submenu are saved through PFService before the listener is told. When the request
 * itself fails, the stored menus, if any, are answered as a success instead. A failure status from
 * the server is passed on without this fallback.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;

import com.PFClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Process-wide singleton that loads the user's menus, stores them with the badge counts, and
 * answers from the stored copy when the request fails.
 */
public class PFMenuProvider {
    /**
     * Created on the first getInstance call; any AppComponent passed later is ignored.
     */
    private static PFMenuProvider instance;

    @Inject
    PFOptions pfOptions;

    @Inject
    PFService pfService;

    @Inject
    PFFileService pfFileService;

    PFSpiceManager pfSpiceManager;

    private PFMenuProvider(AppComponent appComponent) {
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    public static PFMenuProvider getInstance(AppComponent appComponent) {
        if (instance == null) {
            instance = new PFMenuProvider(appComponent);
        }
        return instance;
    }

    public GetMenusResponse getCachedMenu() {
        // Read from disk on each call; null until a menus response has been stored.
        return pfFileService.getMenusResponse();
    }

    public void requestMenu(final Context context, final PFClient.PFRequestListener<GetMenusResponse> listener) {
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }
        pfSpiceManager.performRequest(pfService.getMenusRequest(), new RequestListener<GetMenusResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The fallback applies only to a failed request; a response with a failure status
                // skips it.
                GetMenusResponse cachedMenu = getCachedMenu();
                if (cachedMenu != null) {
                    answerSuccess(cachedMenu, listener);
                } else {
                    answerFail(SpiceHelper.getMessage(spiceException, context), listener);
                }
            }

            @Override
            public void onRequestSuccess(GetMenusResponse response) {
                if (response.isSuccess()) {
                    // Stored before the counts are saved and before the listener hears of success.
                    pfFileService.storeMenuResponse(response);
                    PFService.saveNotificationCount(context, response.unreadNotifications);
                    saveMessageCount(context, response);
                    answerSuccess(response, listener);
                } else {
                    answerFail(response.status.error_msg, listener);
                }
            }
        });
    }

    /**
     * The first submenu keyed "messages", in menu order, supplies the count; with none, nothing is
     * saved and the earlier count stays.
     */
    private void saveMessageCount(Context context, GetMenusResponse response) {
        if (response.menus == null) {
            return;
        }
        for (PFMenu menu : response.menus) {
            // A menu with a null submenu list is skipped.
            for (PFSubmenu submenu : menu.submenus != null ? menu.submenus : new ArrayList<PFSubmenu>()) {
                if ("messages".equals(submenu.key)) {
                    PFService.saveMessageCount(context, submenu.unreadMessages, false);
                    return;
                }
            }
        }
    }

    private void answerSuccess(GetMenusResponse response, PFClient.PFRequestListener<GetMenusResponse> listener) {
        listener.onRequestSuccess(response);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

    private void answerFail(String errorMsg, PFClient.PFRequestListener<GetMenusResponse> listener) {
        listener.onRequestFail(errorMsg);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }
}
