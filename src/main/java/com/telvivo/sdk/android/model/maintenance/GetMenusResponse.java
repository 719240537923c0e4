/*
 * Holds the logged-in user's profile fields, permission, unread count and menu tree, each filled
 * from its JSON key by the Google HTTP client's parser.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

/**
 * The logged-in user and the drawer's menus.
 */
public class GetMenusResponse extends PFApiResponse
{
    @Key
    public String userId, userFirstName, userLastName, userAvatar, userEditProfileUrl, managePlanUrl;
    @Key
    public String userPermission;
    /**
     * Defaults to 0 when the key is absent, since it is a primitive int.
     */
    @Key
    public int unreadNotifications;
    @Key
    public ArrayList<PFMenu> menus;

    public GetMenusResponse()
    {
    }
}
