package com.telvivo.sdk.android;

/**
 * Version of the SDK, and the forms host that PFOptions resolves at start.
 */
public class Config {

    private static final String VERSION = "1.0";

    public static String HOSTNAME;

    public static String getVersionStr() {
        return VERSION;
    }

    public static float getVersionFloat() {
        return Float.parseFloat(VERSION);
    }
}
