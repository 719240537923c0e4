/*
 * One drawer menu: its title and the submenus listed under it.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class PFMenu
{
    @Key
    public String title;
    @Key
    public ArrayList<PFSubmenu> submenus;

    public PFMenu()
    {
    }
}
