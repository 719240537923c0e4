package com.telvivo.sdk.android.model.onlineEdit;

import com.google.gson.annotations.Expose;
import com.telvivo.sdk.android.model.PFApiResponse;

/**
 * A stored submission, read by Gson for online edit: its answers and the questions of its form.
 */
public class PFOnlineEditResponse extends PFApiResponse
{
    @Expose
    public Object answers;
    @Expose
    public Object questions;

    public PFOnlineEditResponse()
    {
    }
}
