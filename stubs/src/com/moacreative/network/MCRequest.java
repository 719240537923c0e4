/*
 * Stand-in for the moacreative library's MCRequest (no registry serves it): a RoboSpice request
 * that sends its GET or POST through the service's google-http-client factory, posts its params
 * as a form body with the headers of createHTTPHeader(), and reads the JSON answer into T.
 */
package com.moacreative.network;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MCRequest<T> extends GoogleHttpClientSpiceRequest<T> {

    public enum Method {
        GET, POST
    }

    private final Method method;
    private final String url;
    private final Map<String, String> postParams = new LinkedHashMap<>();

    public MCRequest(Method method, String url, Class<T> responseClass) {
        super(responseClass);
        this.method = method;
        this.url = url;
    }

    public void setPostParam(String name, String value) {
        postParams.put(name, value);
    }

    protected HttpHeaders createHTTPHeader() {
        return new HttpHeaders();
    }

    protected T parseHttpResponse(HttpResponse response) throws IOException {
        return response.parseAs(getResultType());
    }

    /**
     * Equal keys are merged by RoboSpice, so the key holds everything the request sends.
     */
    public String createCacheKey() {
        return method + " " + url + " " + postParams;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        GenericUrl genericUrl = new GenericUrl(url);
        HttpRequest request = method == Method.POST
                ? getHttpRequestFactory().buildPostRequest(genericUrl, new UrlEncodedContent(postParams))
                : getHttpRequestFactory().buildGetRequest(genericUrl);
        request.setHeaders(createHTTPHeader());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return parseHttpResponse(request.execute());
    }
}
