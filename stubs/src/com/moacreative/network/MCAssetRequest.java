/*
 * Stand-in for the moacreative library's MCAssetRequest (no registry serves it): downloads the
 * bytes at a URL.
 */
package com.moacreative.network;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.IOUtils;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.ByteArrayOutputStream;

public class MCAssetRequest extends GoogleHttpClientSpiceRequest<byte[]> {

    private final String url;

    public MCAssetRequest(String url) {
        super(byte[].class);
        this.url = url;
    }

    @Override
    public byte[] loadDataFromNetwork() throws Exception {
        HttpResponse response = getHttpRequestFactory().buildGetRequest(new GenericUrl(url)).execute();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            IOUtils.copy(response.getContent(), bytes);
        } finally {
            response.disconnect();
        }
        return bytes.toByteArray();
    }
}
