/*
 * Holds one queued conduct upload: its form and conduct ids, where its files lie, whether it came
 * from the pending list, the presenter that scripts run on, and three scripts for start, success
 * and failure. Every field except the print URL is fixed at construction. The print URL is the one
 * field set afterwards.
 */
package com.telvivo.sdk.android.model.submission;

import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;

/**
 * One conduct waiting for upload, with the scripts its page wants run around it.
 */
public class PFSubmissionQueueItem
{
    private final String formId, conductId, submissionDirectory;
    private final boolean isPendingForm;
    /**
     * May be null. PFSubmissionQueue.push keeps the last non-null presenter and runs its start and
     * finish scripts on it.
     */
    private final BaseSubmissionPresenter webPresenter;
    /**
     * Any of these may be null; ConductWebPresenter passes null for all three.
     */
    private final String startJavascript, successJavascript, failJavascript;
    /**
     * Null until setSubmissionPrintURL is called.
     */
    private String submissionPrintURL;

    public PFSubmissionQueueItem(String formId, String conductId, String submissionDirectory, boolean isPendingForm, BaseSubmissionPresenter webPresenter,
                                 String startJavascript, String successJavascript, String failJavascript)
    {
        this.formId = formId;
        this.conductId = conductId;
        this.submissionDirectory = submissionDirectory;
        this.isPendingForm = isPendingForm;
        this.webPresenter = webPresenter;
        this.startJavascript = startJavascript;
        this.successJavascript = successJavascript;
        this.failJavascript = failJavascript;
    }

    public String getFormId()
    {
        return formId;
    }

    public String getConductId()
    {
        return conductId;
    }

    public String getSubmissionDirectory()
    {
        return submissionDirectory;
    }

    public boolean isPendingForm()
    {
        return isPendingForm;
    }

    public BaseSubmissionPresenter getWebPresenter()
    {
        return webPresenter;
    }

    public String getStartJavascript()
    {
        return startJavascript;
    }

    public String getSuccessJavascript()
    {
        return successJavascript;
    }

    public String getFailJavascript()
    {
        return failJavascript;
    }

    public String getSubmissionPrintURL()
    {
        return submissionPrintURL;
    }

    public void setSubmissionPrintURL(String submissionPrintURL)
    {
        this.submissionPrintURL = submissionPrintURL;
    }
}
