package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

/**
 * A named script template of the config; its arguments are filled with String.format.
 */
public class PFJavaScriptFunction
{
    @Key
    public String name, function;

    public PFJavaScriptFunction()
    {
    }
}
