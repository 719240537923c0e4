/*
 * Stand-in for the moacreative library's MCCookieManagerProxy (no registry serves it): the JVM's
 * cookie handler for HttpURLConnection that keeps its cookies in android.webkit.CookieManager, so
 * the WebViews and the SDK's login check see the session the API calls received.
 */
package com.moacreative.network;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MCCookieManagerProxy extends java.net.CookieManager {

    public MCCookieManagerProxy(Context context, CookiePolicy policy) {
        super(null, policy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        CookieManager webCookies = CookieManager.getInstance();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    webCookies.setCookie(uri.toString(), cookie);
                }
            }
        }
        webCookies.flush();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        String cookies = CookieManager.getInstance().getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }
}
