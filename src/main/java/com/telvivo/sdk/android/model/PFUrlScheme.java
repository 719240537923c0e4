package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

import java.util.Locale;

/**
 * A link prefix that the WebViews intercept, and the action it stands for.
 */
public class PFUrlScheme
{
    @Key
    public String format, action;

    public enum LinkAction
    {
        UNKNOWN, LOAD, ALERT, OPENMODAL, CLOSEMODAL, SHOW_CHAT, DID_SIGN_UP, ONLINEEDIT, FORMSUBMIT, SUBMITALLPENDING, DELETEPENDING, WEBLOGIN, ATTACHIMAGE
    }

    public PFUrlScheme()
    {
    }

    /**
     * The action's name in capitals; an action this client does not know is UNKNOWN.
     */
    public LinkAction getLinkActionType()
    {
        try
        {
            return LinkAction.valueOf(action.toUpperCase(Locale.US));
        } catch (RuntimeException e)
        {
            return LinkAction.UNKNOWN;
        }
    }
}
