/*
 * Settings object for a chat module, filled one value at a time through its setters. The class
 * offers only setters, so its values are read elsewhere through reflection or not at all.
 */
package com.telvivo.sdk.android.model.Chat;

import com.telvivo.sdk.android.model.PFChatUser;

/**
 * What a chat module needs: its server, endpoints and the user.
 */
public class ChatConfig
{
    /**
     * Every field stays null until its setter is called. The permission is kept as a plain string.
     */
    private String chatServerHost, getUserInfoURL, getMessagesURL, saveMessageURL, markReadMessageURL, userPermission;
    private PFChatUser user;

    public ChatConfig()
    {
    }

    public void setChatServerHost(String chatServerHost)
    {
        this.chatServerHost = chatServerHost;
    }

    public void setGetUserInfoURL(String getUserInfoURL)
    {
        this.getUserInfoURL = getUserInfoURL;
    }

    public void setGetMessagesURL(String getMessagesURL)
    {
        this.getMessagesURL = getMessagesURL;
    }

    public void setSaveMessageURL(String saveMessageURL)
    {
        this.saveMessageURL = saveMessageURL;
    }

    public void setMarkReadMessageURL(String markReadMessageURL)
    {
        this.markReadMessageURL = markReadMessageURL;
    }

    public void setUser(PFChatUser user)
    {
        this.user = user;
    }

    public void setUserPermission(String userPermission)
    {
        this.userPermission = userPermission;
    }
}
