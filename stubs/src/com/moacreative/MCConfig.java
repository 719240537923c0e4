/*
 * Stand-in for the moacreative library's MCConfig (no registry serves it): the process-wide
 * settings the SDK hands in, written from its callers.
 */
package com.moacreative;

public class MCConfig {

    private static boolean debug;
    private static String appName;
    private static String apiSecurityKey;

    /**
     * Keeps the debug flag (gates MCLog), the name used as log tag prefix and the key sent as
     * the API signature.
     */
    public static void setConfig(boolean isDebug, String name, String securityKey) {
        debug = isDebug;
        appName = name;
        apiSecurityKey = securityKey;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getApiSecurityKey() {
        return apiSecurityKey;
    }
}
