/*
 * One menu entry: title, key, type, URL and unread count.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;

public class PFSubmenu
{
    @Key
    public String title, key, type, url;
    @Key
    public int unreadMessages;

    public PFSubmenu()
    {
    }
}
