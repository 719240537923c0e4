/*
 * Holds the SDK's app-wide settings: the host name, site ID, splash drawables and feature flags.
 * getInstance creates one shared instance per process. On creation the constructor chooses the dev
 * or live host resource according to PFClient. setOptions then reads the host and site ID,
 * preferring non-empty values saved in the default SharedPreferences ("siteURL", "siteID") over
 * resource defaults, and copies the host into Config.HOSTNAME. setHostUrl and setSiteID change the
 * in-memory value and persist it, so the next process start reloads the saved value instead of the
 * resource default.
 */
package com.telvivo.sdk.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.PFClient;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;

public class PFOptions {

    /**
     * Static, but assigned only in the constructor; every setter writes through it.
     */
    private static SharedPreferences mPrefs = null;
    private static PFOptions instance = null;
    private Drawable splashBackground = null;
    private Drawable splashLogo = null;
    private Context mContext = null;
    private String mUrl;
    private String mSiteID = "";
    private String forgotPasswordURL;
    public boolean showSettingsButton;
    public boolean isSiteIDMandatory = true;
    public boolean canLogout;
    public boolean hasOpenCompleteFormsApp;
    public String urlPrefixPrint = "get-print-content";
    public boolean allowPrint;
    private int screenWidth = 0;
    public String pdfHostPrefix;

    // Static method
    public static PFOptions getInstance(Context applicationContext) {
        // Only the first caller's context is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null)
            instance = new PFOptions(applicationContext);
        return instance;
    }

    private PFOptions() {
    }

    private PFOptions(Context context) {
        super();

        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        int hostNameRes = PFClient.sharedClient().isDev() ? R.string.host_name_dev : R.string.host_name_live;
        setOptions(hostNameRes, R.string.site_id, R.drawable.splash_background, R.drawable.splash_logo);
    }

    private void setOptions(@StringRes int hostName, @StringRes int siteID, @DrawableRes int splashBackground, @DrawableRes int splashLogo) {

        Resources r = mContext.getResources();
        String hostUrlStr;
        // An empty saved value counts as unset, so the resource default is used.
        if (mPrefs.getString("siteURL", "").length() > 0) {
            hostUrlStr = mPrefs.getString("siteURL", "");
        } else {
            hostUrlStr = r.getString(hostName);
        }

        /* set up host name in Config class */
        if (hostUrlStr != null && hostUrlStr.length() > 0) {
            Config.HOSTNAME = hostUrlStr;
        }

        // The chosen host is written back under "siteURL", so once a value has been saved it takes
        // precedence over the resource on every later start.
        setHostUrl(hostUrlStr);
        isSiteIDMandatory = mContext.getResources().getBoolean(R.bool.site_id_mandatory);
        showSettingsButton = mContext.getResources().getBoolean(R.bool.show_settings_button);
        allowPrint = mContext.getResources().getBoolean(R.bool.allow_print);

        pdfHostPrefix = mContext.getResources().getString(R.string.pdf_host_prefix);

        // Same precedence rule as the host, but the resource default is not written back to
        // preferences here.
        mSiteID = mPrefs.getString("siteID", "").length() > 0 ? mPrefs.getString("siteID", "") : r.getString(siteID);
        this.splashBackground = r.getDrawable(splashBackground);
        this.splashLogo = r.getDrawable(splashLogo);

    }

    public String getSiteID() {
        return mSiteID;
    }

    public void setSiteID(String newSiteID) {
        mSiteID = newSiteID;
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("siteID", newSiteID);
        prefsEditor.apply();
    }

    public String getHostUrl() {
        return mUrl;
    }

    /**
     * Only mUrl and the saved entry change; Config.HOSTNAME keeps the value set during
     * construction.
     */
    public void setHostUrl(String urlStr) {
        mUrl = urlStr;
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("siteURL", urlStr);
        prefsEditor.apply();
    }

    /**
     * Stays 0 until set; PFService puts this value into its user-agent header.
     */
    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getSplashLogo() {
        return splashLogo;
    }

    public Drawable getSplashBackground() {
        return splashBackground;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getPdfHostPrefix() {
        return pdfHostPrefix;
    }

    public boolean isAllowPrint() {
        return allowPrint;
    }

    public void setAllowPrint(boolean allowPrint) {
        this.allowPrint = allowPrint;
    }
}
