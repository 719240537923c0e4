package com.telvivo.sdk.android.model;

import com.google.gson.annotations.Expose;

/**
 * The questions of one form version, read by Gson; data is kept as parsed and handed to the
 * conduct page as JSON.
 */
public class GetFormDataResponse extends PFApiResponse
{
    @Expose
    public Object data;

    public GetFormDataResponse()
    {
    }
}
