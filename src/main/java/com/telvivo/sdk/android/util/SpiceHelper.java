package com.telvivo.sdk.android.util;

import android.content.Context;

import com.google.api.client.http.HttpResponseException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.telvivo.sdk.android.R;

/**
 * User-facing text for a failed request.
 */
public class SpiceHelper {

    public static String getMessage(SpiceException e, Context context) {
        if (e instanceof NoNetworkException) {
            return context.getString(R.string.no_data_connection);
        }
        if (e.getCause() instanceof HttpResponseException) {
            HttpResponseException cause = (HttpResponseException) e.getCause();
            return cause.getStatusCode() + " " + cause.getStatusMessage();
        }
        return e.getCause() != null && e.getCause().getMessage() != null ? e.getCause().getMessage() : context.getString(R.string.generic_error);
    }
}
