package com.telvivo.sdk.android.model.conduct;

import com.telvivo.sdk.android.model.PFForm;

/**
 * The answers of one conduct as the conduct page saved them, with the form they answer.
 */
public class UserAnswersResponse
{
    public PFForm form;
    public String submissionName;
    public Object answers;

    public UserAnswersResponse()
    {
    }

    /**
     * A pending-list entry for this conduct.
     */
    public PFForm createForm()
    {
        PFForm pfForm = form != null ? form : new PFForm();
        if (submissionName != null)
        {
            pfForm.submission_name = submissionName;
        }
        return pfForm;
    }
}
