/*
 * A RoboSpice SpiceManager bound to the Jackson Google HTTP client service, with one helper that
 * runs an MCRequest under its own cache key.
 */
package com.telvivo.sdk.android.data;

import com.moacreative.network.MCRequest;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class PFSpiceManager extends SpiceManager {
    /**
     * Constructor
     */
    public PFSpiceManager() {
        super(Jackson2GoogleHttpClientSpiceService.class);
    }

    /**
     * The manager must be started with a Context first; the retry policy is cleared and -1L is
     * passed as the cache duration.
     */
    public <T> void performRequest(MCRequest aRequest, RequestListener<T> requestListener) {
        aRequest.setRetryPolicy(null);
        execute(aRequest, aRequest.createCacheKey(), -1L, requestListener);
    }
}
