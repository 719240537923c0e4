/*
 * API answer that lists forms and their categories.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class GetFormListingResponse extends PFApiResponse
{
    @Key
    public ArrayList<PFForm> forms;
    @Key
    public ArrayList<PFFormCategory> categories;

    public GetFormListingResponse()
    {
    }
}
