package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

/**
 * Answer of create_session; the session itself is the cookie it sets.
 */
public class PFSession extends PFApiResponse
{
    @Key
    public String userId;

    public PFSession()
    {
    }
}
