/*
 * API answer listing contacts, with the base URL and prefix for their avatars.
 */
package com.telvivo.sdk.android.model.Contacts;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

public class GetUserResponse extends PFApiResponse
{
    @Key
    public ArrayList<ContactsUser> users;
    @Key
    public String avatarBaseURL, avatarPrefix;

    public GetUserResponse()
    {
    }
}
