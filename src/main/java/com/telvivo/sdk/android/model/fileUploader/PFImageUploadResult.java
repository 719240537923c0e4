package com.telvivo.sdk.android.model.fileUploader;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

/**
 * Answer of one attachment upload: where the server keeps the file.
 */
public class PFImageUploadResult extends PFApiResponse
{
    @Key
    public String file_url;

    public PFImageUploadResult()
    {
    }
}
