/*
 * Builds the SDK's HTTP requests and holds the server's maintenance configuration that they depend
 * on. setOptions must supply a PFOptions first, because every URL starts with its host. A
 * maintenance request is built from that host and the site ID, and its response must be passed to
 * setMaintenanceConfig. After that, getApiURL turns a key into a full https URL by appending the
 * endpoint path from the config's apis map, and the request builders fill in path placeholders.
 * Every request is a PFRequest, which adds user-agent and signature headers. The class also
 * derives login state from WebView cookies, posts EventBus events when that state changes, and
 * keeps badge counts, a tutorial flag and the last username in private SharedPreferences.
 */
package com.telvivo.sdk.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.moacreative.MCConfig;
import com.moacreative.network.MCAssetRequest;
import com.moacreative.network.MCRequest;
import com.moacreative.utils.MCLog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.model.Chat.GetUserInfoResponse;
import com.telvivo.sdk.android.model.Contacts.GetGroupResponse;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.GetFormListingResponse;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFJavaScriptFunction;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetLoginAPIResponse;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.model.maintenance.PFTheme;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.model.submission.PFFormDataSubmissionResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Singleton;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Network data source for fetching data from the API service.
 *
 */
@Singleton
public class PFService {

    private static final String TAG = PFService.class.getSimpleName();
    private static final String MAINTENANCE_API_URL_PART = "/apis/v3/maintenance";

    /**
     * The badge and username constants each serve as both the preferences file name and the key
     * inside it; the tutorial flag uses a separate file name and key.
     */
    private static final String KEY_TUTORIAL_VIEW = "key_TutorialView";
    private static final String KEY_HAS_SHOW_TUTORIAL_VIEW = "key_hasShowTutorialView";

    private static final String KEY_NOTIFICATION_BADGE = "key_notification_badge";

    private static final String KEY_MESSAGE_BADGE = "key_message_badge";

    /**
     * Reset to "publicUser" by logout and sent along with LoginStatusChangedEvent.
     */
    public static String userID;
    private static final String KEY_LATEST_LOGIN_USERNAME = "key_latestLoginUsername";

    private static PFService instance = null;
    /**
     * Null until setMaintenanceConfig runs. Most getters dereference it without a check, so they
     * throw NullPointerException if called earlier; getHomeUrl, getTheme and getUserAgent tolerate
     * null.
     */
    private static MaintenanceConfigResponse mMaintenanceConfig = null;
    /**
     * Cached login state; only checkIsLoggedIn changes it.
     */
    private static boolean mLoggedIn = false;
    private static OnMessageCountUpdateListener onMessageCountUpdateListener;
    /**
     * Not set by getInstance; every URL-building method reads the host from it.
     */
    private PFOptions options;

    public static PFService getInstance() {
        if (instance == null) {
            instance = new PFService();
        }
        return instance;
    }

    public void setOptions(PFOptions options) {
        this.options = options;
    }

    public PFOptions getOptions() {
        return options;
    }

    public String getChatServerHost() {
        return mMaintenanceConfig.chat_server_host;
    }

    /**
     * The response is expected to be handed to setMaintenanceConfig before any getApiURL-based
     * request is built.
     */
    public MCRequest<MaintenanceConfigResponse> getMaintenanceRequest(String siteId, boolean isSiteIDMandatory) {
        return new PFRequest<>(MCRequest.Method.GET, getMaintenanceUrl(siteId, isSiteIDMandatory), MaintenanceConfigResponse.class);
    }

    public MCRequest<PFApiResponse> getMarkNotificationReadRequest() {
        return new PFRequest<>(MCRequest.Method.POST, getApiURL("markread_pushnotifications"), PFApiResponse.class);
    }

    public MCRequest<GetFormListingResponse> getFormsListRequest() {
        String apiEndpoint = getApiURL("get_form_list");
        // Drops the optional segment together with its slash, so /forms/{public?} becomes /forms.
        if (apiEndpoint.contains("/{public?}")) {
            apiEndpoint = apiEndpoint.replace("/{public?}", "");
        }
        return new PFRequest<>(MCRequest.Method.GET, apiEndpoint, GetFormListingResponse.class);
    }

    public MCRequest<GetMenusResponse> getMenusRequest() {
        return new PFRequest<>(MCRequest.Method.GET, getApiURL("get_menus"), GetMenusResponse.class);
    }

    public MCRequest<GetGroupResponse> getContactsGroupRequest() {
        return new PFRequest<>(MCRequest.Method.GET, getApiURL("get_group_list"), GetGroupResponse.class);
    }

    public MCRequest<PFApiResponse> extendSessionRequest() {
        return new PFRequest<>(MCRequest.Method.GET, getApiURL("extend_session"), PFApiResponse.class);
    }

    public MCRequest<GetUserResponse> getContactsUserRequest(int groupId) {
        String urlString = getApiURL("get_user_list");
        String placeHolder;
        // For a positive id the slash is kept and only the token is replaced: /users/{groupId?}
        // with 7 gives /users/7. For 0 or a negative id the slash goes too, giving /users.
        if (groupId > 0) {
            placeHolder = "{groupId?}";
        } else
            placeHolder = "/{groupId?}";
        urlString = urlString.replace(placeHolder, (groupId > 0 ? ("" + groupId) : ""));
        return new PFRequest<>(MCRequest.Method.GET, urlString, GetUserResponse.class);
    }

    public MCRequest<GetFormDataResponse> getFormDataRequest(String id, int version) {
        // String.replace throws NullPointerException if id is null.
        final String url = getApiURL("get_form_data")
                .replace("{formId}", id)
                .replace("{formVersion}", String.valueOf(version));
        return new PFRequest<GetFormDataResponse>(MCRequest.Method.GET, url, GetFormDataResponse.class) {

            // Replaces the inherited parsing so that only fields marked @Expose in
            // GetFormDataResponse are read from the JSON.
            @Override
            protected GetFormDataResponse parseHttpResponse(HttpResponse response) throws IOException {
                String responseString = response.parseAsString();
                final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                return gson.fromJson(responseString, GetFormDataResponse.class);
            }
        };
    }

    public MCRequest<GetLoginAPIResponse> getLoginRequest(String username, String password, boolean rememberMe) {
        // Built directly instead of through getApiURL, so the host and config checks are skipped;
        // a null config throws NullPointerException here.
        String url = "https://" + options.getHostUrl() + mMaintenanceConfig.apis.get("login");
        MCRequest<GetLoginAPIResponse> request = new PFRequest<>(MCRequest.Method.POST, url, GetLoginAPIResponse.class);
        request.setPostParam("txtLoginId", username);
        request.setPostParam("txtLoginPassword", password);
        // The server receives the flag as the string "1" or "0".
        request.setPostParam("rememberMe", rememberMe ? "1" : "0");
        return request;
    }

    public MCRequest<PFOnlineEditResponse> getOfflineEditRequest(String submissionId) {
        String url = getApiURL("get_submission_data").replace("{submissionId}", submissionId);
        return new PFRequest<PFOnlineEditResponse>(MCRequest.Method.GET, url, PFOnlineEditResponse.class) {
            // Same @Expose-only Gson parsing as the form-data request.
            @Override
            protected PFOnlineEditResponse parseHttpResponse(HttpResponse response) throws IOException {
                String responseString = response.parseAsString();
                final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                return gson.fromJson(responseString, PFOnlineEditResponse.class);

            }
        };
    }

    public int getMaxImageHeight() {
        // Returns 0 when the config carries no image_properties.
        return (mMaintenanceConfig.image_properties != null) ? mMaintenanceConfig.image_properties.max_height : 0;
    }

    public int getMaxImageWidth() {
        return (mMaintenanceConfig.image_properties != null) ? mMaintenanceConfig.image_properties.max_width : 0;
    }

    public String getWebLoginURL() {
        String url = mMaintenanceConfig.web_login;
        // An empty string is normalised to null, so callers need only a null check.
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url;
    }

    public MCRequest<PFSession> getCreateSessionApi(HashMap<String, String> params) throws UnsupportedEncodingException {
        String urlString = getApiURL("create_session");
        // The whole map is sent as one URL-encoded JSON string: {"a":"b"} becomes
        // %7B%22a%22%3A%22b%22%7D in the "data" parameter.
        JSONObject json = new JSONObject(params);
        String jsonStr = json.toString();
        MCRequest<PFSession> request = new PFRequest<>(MCRequest.Method.POST, urlString, PFSession.class);
        request.setPostParam("data", URLEncoder.encode(jsonStr, "UTF-8"));
        return request;
    }

    public MCRequest<GetUserInfoResponse> getUserInfoRequest(String formUserID) throws UnsupportedEncodingException {
        String url = getApiURL("get_user_info").replace("{userId?}", formUserID);
        return new PFRequest<>(MCRequest.Method.GET, url, GetUserInfoResponse.class);
    }

    public MCRequest<PFFormDataSubmissionResponse> getFormSubmissionRequest(String message)
            throws UnsupportedEncodingException {
        String url = getApiURL("post_submission");
        MCRequest<PFFormDataSubmissionResponse> request = new PFRequest<>(MCRequest.Method.POST, url, PFFormDataSubmissionResponse.class);
        // The message is URL-encoded as UTF-8 before it is set as the submissionInfo parameter.
        request.setPostParam("submissionInfo", URLEncoder.encode(message, "UTF-8"));
        return request;
    }

    public MCRequest<PFApiResponse> getCheckSessionRequest() {
        String url = getApiURL("check_session");
        return new PFRequest<>(MCRequest.Method.GET, url, PFApiResponse.class);
    }

    private String getMaintenanceUrl(String siteID, boolean isSiteIDMandatory) {
        String url;
        if (isSiteIDMandatory) {
            if (options.getHostUrl().length() <= 0)
                throw new RuntimeException("No host url is defined");
            url = String.format("https://" + options.getHostUrl() + MAINTENANCE_API_URL_PART + "/%s", siteID);
        } else {
            url = "https://" + options.getHostUrl() + MAINTENANCE_API_URL_PART;
        }
        return url;
    }

    public HashMap<String, String> getAPIs() {
        return mMaintenanceConfig.apis;
    }

    public String getApiURL(String key) {
        // The host is checked before the config, so the host error is reported first when both are
        // missing.
        if (TextUtils.isEmpty(options.getHostUrl())) {
            throw new RuntimeException("No host url is defined\n" +
                    "If request is called from PFClient, make sure setSiteID() and setHostUrl() is set in PFOptions");
        }

        if (mMaintenanceConfig == null) {
            throw new RuntimeException("MaintenanceConfig is null\n" +
                    "If request is called from PFClient, make sure PFClient.requestMaintenance() is called before any other request");
        }
        return "https://" + options.getHostUrl() + mMaintenanceConfig.apis.get(key);
    }

    public String getApiEndpoint(String key) {
        // Returns only the path from the config, without scheme or host.
        return mMaintenanceConfig.apis.get(key);
    }

    public String getJavaScriptFunction(String name) {
        // Linear search by name; the first match wins, and ";" is appended so the text can run as
        // a statement.
        ArrayList<PFJavaScriptFunction> jsFunctions = mMaintenanceConfig.offline_functions;
        for (PFJavaScriptFunction functionObj : jsFunctions) {
            if (functionObj.name.equals(name)) {
                return functionObj.function + ";";
            }
        }
        // When nothing matches, the caller gets this literal text, not null.
        Log.wtf(TAG, "no script exists");
        return "No script exists";
    }

    public String getLandingUrl() {
        return mMaintenanceConfig.landing_url;
    }

    public String getNotificationUrl() {
        return mMaintenanceConfig.notifications_url;
    }

    public String getForgotPasswordURL() {
        // Falls back to a fixed default address when the config has no value.
        return mMaintenanceConfig.forgot_password_url != null ? mMaintenanceConfig.forgot_password_url : "http://www.vendor.example";
    }

    public String getHomeUrl() {
        // "" while the config is not loaded; it can still be null if the loaded config has no
        // home_url.
        String homeUrl = "";
        if (mMaintenanceConfig != null) {
            homeUrl = mMaintenanceConfig.home_url;
        }
        return homeUrl;
    }

    public PFTheme getTheme() {
        return mMaintenanceConfig != null ? mMaintenanceConfig.theme : null;
    }

    public ArrayList<PFAsset> getAssets() {
        return mMaintenanceConfig.assets;
    }

    public String getUserAgent() {
        String maintenanceAgent = "FormsClient";
        try {
            // A null config raises NullPointerException here, which leaves the default agent name
            // in place.
            maintenanceAgent = mMaintenanceConfig.user_agent;
        } catch (NullPointerException e) {
            // do nothing
        }

        String model = "unknown";
        try {
            // Spaces become underscores so the model and the OS release stay single tokens in the
            // space-separated header.
            model = Build.MODEL.replace(" ", "_");
        } catch (Exception e) {
            // do nothing
        }

        String androidVersion = "unknown";
        try {
            androidVersion = Build.VERSION.RELEASE.replace(" ", "_");
        } catch (Exception e) {
            // do nothing
        }

        // Model "Model X", agent "FormsClient", version "1.2", release "10" and width 1080 give
        // "Model_X FormsClient v1.2 android-10 screenwidth-1080".
        return String.format(Locale.US, "%s %s v%s %s-%s screenwidth-%d",
                model, maintenanceAgent,
                Config.getVersionStr(),
                "android",
                androidVersion,
                options.getScreenWidth());
    }

    public String getCookieName() {
        return mMaintenanceConfig.login_cookie;
    }

    public ArrayList<PFUrlScheme> getUrlSchemes() {
        return mMaintenanceConfig.user_schemes;
    }

    public void setMaintenanceConfig(MaintenanceConfigResponse maintenanceConfig) {
        mMaintenanceConfig = maintenanceConfig;
        // Every new config announces its theme; a null argument throws before anything is posted.
        EventBus.getDefault().post(new ResultEvent.OnThemeChangedEvent(mMaintenanceConfig.theme));
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public boolean checkIsLoggedIn() {
        // Reads getCookieName, so the config must be loaded once a cookie string exists for the
        // home URL.
        boolean sessionCookieExists = hasLoginCookie();
        // A change updates the cache and posts LoginStatusChangedEvent. With no change, a
        // logged-out state with a loaded config posts AttachLoginEvent on every call.
        if (mLoggedIn != sessionCookieExists) {
            mLoggedIn = sessionCookieExists;
            EventBus.getDefault().post(new ResultEvent.LoginStatusChangedEvent(mLoggedIn,userID));
        }else if(!mLoggedIn && mMaintenanceConfig!=null){
            EventBus.getDefault().post(new ResultEvent.AttachLoginEvent(false, false));
        }
        return mLoggedIn;
    }

    public void logout() {
        MCLog.d(TAG, "Logging out, clear cookies");
        // removeAllCookies replaces removeAllCookie from API 21 onward; a null callback means no
        // completion notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        // The status event posted here still carries the previous userID, because userID is reset
        // only after this call.
        checkIsLoggedIn();
         userID = "publicUser";
    }

    /**
     * Emits the downloaded bytes and completes on success. A failure emits an empty array and
     * completes, without calling onError. Nothing is emitted after unsubscribe.
     */
    public static Observable<byte[]> downloadAsset(final SpiceManager spiceManager, final String url) {

        // Each subscription starts its own download through the given SpiceManager.
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                MCAssetRequest request = new MCAssetRequest(url);
                spiceManager.execute(request, new RequestListener<byte[]>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        MCLog.d(TAG, "icon image download failed  " + url);
                        // Checked in both callbacks so nothing reaches a subscriber that has
                        // already unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new byte[0]);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestSuccess(byte[] bytesResponse) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(bytesResponse);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    public static PFUrlScheme getScheme(ArrayList<PFUrlScheme> urlSchemes, String url) {
        // Returns the first scheme, in list order, whose format is a prefix of url, or null if
        // none is.
        if (!urlSchemes.isEmpty()) {
            for (PFUrlScheme scheme : urlSchemes) {
                String prefix = url.substring(0, Math.min(scheme.format.length(), url.length()));
                if (prefix.equals(scheme.format))
                    return scheme;
            }
        }
        return null;
    }

    public static PFLinkData parseUrl(PFUrlScheme scheme, String url) {
        PFLinkData linkData = null;

        // Without a scheme, the decoded URL itself becomes the link and is treated as HTML.
        if (scheme == null) {
            linkData = new PFLinkData();
            try {
                linkData.url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            linkData.strContentType = "html";
        } else {
            String s = url.replace(scheme.format, "");
            try {
                String strTarget = URLDecoder.decode(s, "UTF-8");
                linkData = new ObjectMapper().readValue(strTarget, PFLinkData.class);
            } catch (UnsupportedEncodingException e) {
                MCLog.e("Unsupported Encoding Exception");
            } catch (Exception e) {
                // On any parse failure this logs and the method returns null.
                MCLog.e("Link data Parse exception");
            }
        }
        return linkData;
    }

    /**
     * Determine whether there is network connection
     *
     * @param context
     * @return <code>true</code> if there is active internet connection
     * <code>false</code> otherwise
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Helper function to create an offline conduct ID using the formID and the time parameters.
     */
    public static String createConductIdWithFormId(String formId) {
        // Whole seconds, so two IDs for the same form within one second are equal: formId "f1" at
        // 5000 ms gives "sub-f1-5".
        long seconds = System.currentTimeMillis() / 1000;
        return String.format(Locale.US, "sub-%s-%d", formId, seconds);
    }

    public boolean hasLoginCookie() {
        boolean loginCookieExists = false;
        CookieManager cm = CookieManager.getInstance();
        // Looks only at cookies stored for the home URL, which is "" while the config is not
        // loaded.
        String cookieString = cm.getCookie(getHomeUrl());
        if (cookieString != null) {
            String[] allCookies = cookieString.split(";");

            for (String cookie : allCookies) {
                // A case-insensitive substring match, so any cookie whose name or value contains
                // the login cookie name counts.
                if (cookie.toLowerCase().contains(getCookieName().toLowerCase())) {
                    loginCookieExists = true;
                }
            }
        }
        return loginCookieExists;
    }

    public int getNotificationCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_NOTIFICATION_BADGE, Activity.MODE_PRIVATE);
        // Returns 0 when no count was ever saved.
        return preferences.getInt(KEY_NOTIFICATION_BADGE, 0);
    }

    public static void saveNotificationCount(Context context, int count) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_NOTIFICATION_BADGE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_NOTIFICATION_BADGE, count);
        editor.apply();
    }

    public int getMessageCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_MESSAGE_BADGE, Activity.MODE_PRIVATE);
        return preferences.getInt(KEY_MESSAGE_BADGE, 0);
    }

    public static void saveMessageCount(Context context, int count, boolean shouldUpdateSlideMenu) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_MESSAGE_BADGE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_MESSAGE_BADGE, count);
        editor.apply();
        // The count is saved regardless; the listener is notified only when one is registered and
        // the caller asks for it.
        if (onMessageCountUpdateListener != null && shouldUpdateSlideMenu)
            onMessageCountUpdateListener.onMessageCountUpdated(count);
    }

    public static boolean hasShowTutorialView(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_TUTORIAL_VIEW, Activity.MODE_PRIVATE);
        return preferences.getBoolean(KEY_HAS_SHOW_TUTORIAL_VIEW, false);
    }

    public static void setHasShowTutorialView(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_TUTORIAL_VIEW, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_HAS_SHOW_TUTORIAL_VIEW, true);
        editor.apply();
    }

    public void addMessageCount(Context context, int i) {
        // Read-modify-write through preferences; a negative i decrements, and the listener is
        // always notified.
        saveMessageCount(context, getMessageCount(context) + i, true);
    }

    public String getLatestLoginUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_LATEST_LOGIN_USERNAME, Activity.MODE_PRIVATE);
        // Returns "" when no username was ever saved.
        return preferences.getString(KEY_LATEST_LOGIN_USERNAME, "");
    }

    public void saveLatestLoginUsername(Context context, String username) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_LATEST_LOGIN_USERNAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LATEST_LOGIN_USERNAME, username);
        editor.apply();
    }

    /**
     * A single static listener; a new registration replaces the old one, and null removes it.
     */
    public static void setOnMessageCountUpdateListener(OnMessageCountUpdateListener onMessageCountUpdateListener) {
        PFService.onMessageCountUpdateListener = onMessageCountUpdateListener;
    }

    public interface OnMessageCountUpdateListener {
        void onMessageCountUpdated(int i);
    }

    /**
     * Non-static, so the headers can use this service's current user agent, which includes the
     * screen width from options.
     */
    private class PFRequest<T> extends MCRequest<T> {

        public PFRequest(Method aMethod, String aUrl, Class<T> responseClass) {
            super(aMethod, aUrl, responseClass);
        }

        @Override
        protected HttpHeaders createHTTPHeader() {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setUserAgent(PFService.this.getUserAgent());
            // Every request carries the signature key from MCConfig alongside the user agent.
            httpHeaders.set("x-telvivo-signature", MCConfig.getApiSecurityKey());
            return httpHeaders;
        }
    }
}
