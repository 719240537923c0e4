/*
 * Holds the site config as parsed JSON: an endpoint map, page URLs, theme, assets, script
 * templates, link schemes, app versions, image limits and submission options.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFJavaScriptFunction;
import com.telvivo.sdk.android.model.PFUrlScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The site's config: endpoints, pages, scripts, link schemes and theme.
 */
public class MaintenanceConfigResponse extends PFApiResponse
{
    @Key
    public HashMap<String, String> apis;
    @Key
    public String chat_server_host, web_login, landing_url, notifications_url, forgot_password_url, home_url, user_agent, login_cookie;
    @Key
    public String submissionUrl;
    @Key
    public PFTheme theme;
    @Key
    public ArrayList<PFAsset> assets;
    @Key
    public ArrayList<PFJavaScriptFunction> offline_functions;
    @Key
    public ArrayList<PFUrlScheme> user_schemes;
    @Key
    public Map<String, String> latest_app_versions;
    @Key
    public ImageProperties image_properties;
    /**
     * In bytes. ConductWebPresenter divides it by 1024*1024 to get an image request's megabytes.
     * It is 0 when absent, and 0 turns off the size check.
     */
    @Key
    public long file_size_limit;
    /**
     * False when absent. When true, ConductWebPresenter keeps each submitted conduct pending
     * instead of checking the session and uploading it.
     */
    @Key
    public boolean background_submission;

    public MaintenanceConfigResponse()
    {
    }

    public boolean getBackgroundSubmission()
    {
        return background_submission;
    }

    /**
     * Image width and height limits; either is 0 when its key is absent.
     */
    public static class ImageProperties
    {
        @Key
        public int max_width, max_height;

        public ImageProperties()
        {
        }
    }
}
