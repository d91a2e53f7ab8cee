package com.melvenix.android.util;

import android.net.Uri;

/**
 * Builds the app's server URLs. The server address is a setting: the system property yzj.server
 * (for example http://127.0.0.1:8090), else the local stand-in server on 127.0.0.1 at the port
 * yzj.server.port (8090 by default); it can be changed with {@link #setHost}.
 */
public class UrlUtils {

    private static String host = System.getProperty("yzj.server",
            "http://127.0.0.1:" + System.getProperty("yzj.server.port", "8090"));

    public static String getHost() {
        return host;
    }

    public static void setHost(String host) {
        UrlUtils.host = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * The full URL of a server path such as "openaccess/user/getPersonInfos".
     */
    public static String buildUrl(String path) {
        if (path == null) {
            return host;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return host + (path.startsWith("/") ? path : "/" + path);
    }

    public static String assembleUrl(String path) {
        return buildUrl(path);
    }

    /**
     * True for URLs on the app's own server (the same host or one of its sub-domains).
     */
    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        String urlHost = Uri.parse(url).getHost();
        String ownHost = Uri.parse(host).getHost();
        return urlHost != null && ownHost != null && (urlHost.equals(ownHost) || urlHost.endsWith("." + ownHost));
    }
}
