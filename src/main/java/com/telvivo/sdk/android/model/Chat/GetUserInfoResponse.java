/*
 * API answer that adds the chat user to the status envelope.
 */
package com.telvivo.sdk.android.model.Chat;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFChatUser;

public class GetUserInfoResponse extends PFApiResponse
{
    @Key
    public PFChatUser user;

    public GetUserInfoResponse()
    {
    }
}
