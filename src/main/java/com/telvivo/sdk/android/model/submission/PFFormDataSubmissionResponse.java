/*
 * The answer to a form submission: the inherited status plus the print_url the server returns.
 */
package com.telvivo.sdk.android.model.submission;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

public class PFFormDataSubmissionResponse extends PFApiResponse
{
    @Key
    public String print_url;

    public PFFormDataSubmissionResponse()
    {
    }
}
