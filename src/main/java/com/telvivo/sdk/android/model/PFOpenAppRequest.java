package com.telvivo.sdk.android.model;

/**
 * The request of the app that opened this one: what to show, and where to hand back to.
 */
public class PFOpenAppRequest
{
    public static final String ACTION_BACK_TO_APP = "key_action_back_to_app";

    private static PFOpenAppRequest instance;

    private String action;
    private String backAppPackage;
    private String siteId;
    private String userId;
    private String formId;
    private String actionURL;
    private boolean completeForm;

    public static PFOpenAppRequest getInstance()
    {
        if (instance == null)
        {
            instance = new PFOpenAppRequest();
        }
        return instance;
    }

    public void reset()
    {
        action = null;
        backAppPackage = null;
        siteId = null;
        userId = null;
        formId = null;
        actionURL = null;
        completeForm = false;
    }

    /**
     * After a form, the caller app is handed back to, told whether the form was completed. A
     * completed form stays completed until reset, so closing its print page doesn't undo it.
     */
    public void setActionBackToAppAction(boolean formCompleted)
    {
        action = ACTION_BACK_TO_APP;
        completeForm |= formCompleted;
    }

    public boolean hasCompleteForm()
    {
        return completeForm;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getBackAppPackage()
    {
        return backAppPackage;
    }

    public void setBackAppPackage(String backAppPackage)
    {
        this.backAppPackage = backAppPackage;
    }

    public String getSiteId()
    {
        return siteId;
    }

    public void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getFormId()
    {
        return formId;
    }

    public void setFormId(String formId)
    {
        this.formId = formId;
    }

    public String getActionURL()
    {
        return actionURL;
    }

    public void setActionURL(String actionURL)
    {
        this.actionURL = actionURL;
    }
}
