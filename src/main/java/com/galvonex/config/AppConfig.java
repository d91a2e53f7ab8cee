/*
 * Holds process-wide settings in static fields: a readiness flag, the server host, the client id,
 * the Application and a notification sound Uri. Each one is read and replaced through plain
 * setters and getters, and values are stored exactly as given, so a later set simply replaces the
 * earlier value. getApplication is the only guarded read: it throws a NullPointerException until
 * setApplication has stored a non-null Application, so registration must come first.
 */
package com.galvonex.config;

import android.app.Application;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;

public final class AppConfig {
    private static boolean ready = false;
    /**
     * The host starts as the app's server address setting; the client id stays a placeholder until
     * setClientId is called.
     */
    private static String host = UrlUtils.getHost();
    private static String clientId = "YOUR_CLIENT_ID";
    private static Application application;
    private static Uri soundUri;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        AppConfig.ready = ready;
    }

    public static void setSoundUri(Uri uri) {
        soundUri = uri;
    }

    public static Uri getSoundUri() {
        return soundUri;
    }

    public static void setClientId(String client_id) {
        AppConfig.clientId = client_id;
    }

    public static void setHost(@NonNull String host) {
        AppConfig.host = host;
    }

    public static void setApplication(Application a) {
        application = a;
    }

    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should register app first");
        }
        return application;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getHost() {
        return host;
    }
}
