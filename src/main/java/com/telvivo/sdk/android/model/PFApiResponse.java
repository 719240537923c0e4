/*
 * Base of the API answers. The same status fields carry @Key for the Google HTTP client, @Expose
 * for Gson, and ignore unknown properties for Jackson.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Envelope of every API answer: error_no 0 is success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PFApiResponse
{
    @Key
    @Expose
    public Status status;

    public PFApiResponse()
    {
    }

    /**
     * A missing status counts as failure. For example, error_no 3 returns false.
     */
    public boolean isSuccess()
    {
        return status != null && status.error_no == 0;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Status
    {
        @Key
        @Expose
        public int error_no;
        @Key
        @Expose
        public String error_msg;

        public Status()
        {
        }
    }
}
