/*
 * requestSession builds the create-session request from the caller's params and runs it on the
 * manager's own spice manager. On a success status a non-empty returned user id is set as
 * PFService.userID and saved to disk, then PFService re-checks the login state, and only then is
 * the listener told. hasLoginSession asks PFService whether the login cookie is present.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.text.TextUtils;

import com.PFClient;
import com.moacreative.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Process-wide singleton that opens a session for a host app's user. The session is the cookie the
 * server sets, which lands in the WebView cookie store.
 */
public class PFSessionManager {
    /**
     * Created on the first getInstance call; any AppComponent passed later is ignored.
     */
    private static PFSessionManager instance;

    @Inject
    PFOptions pfOptions;

    @Inject
    PFService pfService;

    @Inject
    PFFileService pfFileService;

    PFSpiceManager pfSpiceManager;

    private PFSessionManager(AppComponent appComponent) {
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    public static PFSessionManager getInstance(AppComponent appComponent) {
        if (instance == null) {
            instance = new PFSessionManager(appComponent);
        }
        return instance;
    }

    /**
     * False while no config is loaded, since the cookie's name and URL come from it.
     */
    public boolean hasLoginSession() {
        return !TextUtils.isEmpty(pfService.getHomeUrl()) && pfService.hasLoginCookie();
    }

    public void requestSession(final Context context, HashMap<String, String> params, final PFClient.PFRequestListener<PFSession> listener) {
        MCRequest<PFSession> request;
        try {
            // Building the request can throw UnsupportedEncodingException; that failure is
            // reported before the spice manager starts, so there is nothing to stop.
            request = pfService.getCreateSessionApi(params);
        } catch (UnsupportedEncodingException e) {
            listener.onRequestFail(e.getMessage());
            return;
        }
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }
        pfSpiceManager.performRequest(request, new RequestListener<PFSession>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                answerFail(SpiceHelper.getMessage(spiceException, context), listener);
            }

            @Override
            public void onRequestSuccess(PFSession session) {
                if (session.isSuccess()) {
                    // An empty user id leaves the earlier PFService.userID and the stored offline
                    // user unchanged.
                    if (!TextUtils.isEmpty(session.userId)) {
                        // Set before storing, because storeOfflineUser writes the static field,
                        // not a parameter.
                        PFService.userID = session.userId;
                        pfFileService.storeOfflineUser();
                    }
                    // Runs after the user id is recorded and before the listener hears of success.
                    pfService.checkIsLoggedIn();
                    listener.onRequestSuccess(session);
                    // The success path stops the spice manager inline, in the same order
                    // answerFail uses: listener first, then stop.
                    if (pfSpiceManager.isStarted()) {
                        pfSpiceManager.shouldStop();
                    }
                } else {
                    answerFail(session.status.error_msg, listener);
                }
            }
        });
    }

    private void answerFail(String errorMsg, PFClient.PFRequestListener<PFSession> listener) {
        listener.onRequestFail(errorMsg);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }
}
