package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.assistant.WebViewDialog;
import com.galvonex.framework.router.Router;

/**
 * Opens web pages and light apps in the app's web screen (through the routes cloudhub://web/new and
 * cloudhub://lightapp), and reads query parameters of the app's links.
 */
public class WebPageOpener {

    /**
     * The query parameter of cloudhub links that says how the screen opens ("auto" for automatic
     * check-in).
     */
    public static final String QUERY_MODE = "mode";

    /**
     * The outcome of {@link #resolve}: the address to open, and the page's title and summary when
     * known.
     */
    public interface ResolveCallback {
        void onResolved(String resolvedUrl, String title, String content);
    }

    public static boolean isWebUrl(String url) {
        return StringUtils2.isHttpUrl(url);
    }

    public static boolean isUrl(String url) {
        return isWebUrl(url);
    }

    /**
     * The query parameter of the link, whatever the case of its name; null when absent or when the
     * link has no query.
     */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String value = uri.getQueryParameter(key);
        if (value != null) {
            return value;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (name.equalsIgnoreCase(key)) {
                return uri.getQueryParameter(name);
            }
        }
        return null;
    }

    public static void open(Context context, String url, String title) {
        Bundle extras = new Bundle();
        extras.putString("webviewUrl", url);
        if (!TextUtils.isEmpty(title)) {
            extras.putString("titleName", title);
        }
        Router.build(context, "cloudhub://web/new").withExtras(extras).navigate();
    }

    /**
     * Opens the page in the dialog when there is one, else in the web screen.
     */
    public static void open(Context context, String url, String title, WebViewDialog dialog) {
        if (dialog == null) {
            open(context, url, title);
        } else {
            dialog.show();
            dialog.loadUrl(url);
        }
    }

    public static void openPage(Context context, String url, String title) {
        open(context, url, title);
    }

    public static void openUrl(Context context, String url, String title) {
        open(context, url, title);
    }

    /**
     * Opens the light app when an app id is given, else the page.
     */
    public static void openWebOrLightApp(Context context, String url, String lightAppId, String param, String title,
                                         String messageId) {
        if (TextUtils.isEmpty(lightAppId)) {
            open(context, url, title);
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("webviewUrl", url);
        extras.putString("titleName", title);
        extras.putString("param", param);
        extras.putString("messageId", messageId);
        Router.build(context, "cloudhub://lightapp?appid=" + Uri.encode(lightAppId)).withExtras(extras).navigate();
    }

    /**
     * Links are opened as they are; the callback gets the link itself.
     */
    public static void resolve(Activity activity, String url, ResolveCallback callback) {
        callback.onResolved(url, null, null);
    }

    /**
     * Notes that the screen was opened from a link of another app.
     */
    public static void handleSchemeLaunch(Activity activity) {
        Uri data = activity.getIntent().getData();
        if (data != null) {
            FileTrackUtils.traceEvent("scheme_launch", data.getScheme() + "://" + data.getHost());
        }
    }
}
