/*
 * A forms-list category, with its id, order and name parsed from JSON.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

public class PFFormCategory
{
    @Key
    public int id, order;
    @Key
    public String name;

    public PFFormCategory()
    {
    }
}
