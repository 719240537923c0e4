/*
 * API answer listing the contact groups, with the base URL and prefix for avatars and the total
 * user count.
 */
package com.telvivo.sdk.android.model.Contacts;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

public class GetGroupResponse extends PFApiResponse
{
    @Key
    public ArrayList<ContactsGroup> groups;
    @Key
    public String avatarBaseURL, avatarPrefix;
    @Key
    public int totalUserCount;

    public GetGroupResponse()
    {
    }
}
