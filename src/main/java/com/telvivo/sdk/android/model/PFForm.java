/*
 * Holds one form's data: the @Key fields are filled by the Google HTTP client's JSON mapping,
 * Jackson ignores unknown properties, and the unannotated public flags are plain state not mapped
 * from JSON.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PFForm
{
    @Key
    public String id, conduct_id, create_date, description, name, name_long, description_long;
    @Key
    public int version, completion, category_id, formExpiry;
    @Key("public")
    public boolean isPublicForm;
    @Key
    public boolean isPermitted, restartForm;
    @Key
    public long updated_at;
    @Key
    public String icon_url;
    @Key
    public String submission_name;


    public boolean cantConduct;
    public String cantConductReason;
    public boolean isSubmitting;
    public boolean notDownloaded;
    public boolean isReady;


    public PFForm()
    {
    }

    public void setConductID(String conductID)
    {
        this.conduct_id = conductID;
    }

    public void setCompletion(int completion)
    {
        this.completion = completion;
    }


}
