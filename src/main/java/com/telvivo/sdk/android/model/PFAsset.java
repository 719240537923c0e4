package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

/**
 * A file the pages need (html, scripts), named as the WebView looks it up.
 */
public class PFAsset
{
    @Key
    public String name, url;
    @Key
    public long updated;

    public PFAsset()
    {
    }
}
