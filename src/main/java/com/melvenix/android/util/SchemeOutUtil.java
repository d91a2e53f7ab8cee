package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens links of the app's own scheme (melvenix://) and of other apps.
 */
public class SchemeOutUtil {

    /**
     * The page that hosts WPS share-play sessions.
     */
    public static final String wpsShareUrl = UrlUtils.buildUrl("wps/shareplay/index.html");

    /**
     * What a scheme launch asks the opened screen to do.
     */
    public enum SharedEnum {
        START("start"), SHARE("share");

        private final String action;

        SharedEnum(String action) {
            this.action = action;
        }
    }

    /**
     * Opens the link in whatever handles it; false when nothing does.
     */
    public static boolean openScheme(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens melvenix://{action} with the extras.
     */
    public static boolean launch(Activity activity, Bundle extras, SharedEnum action) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("melvenix://" + action.action));
        intent.putExtras(extras);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
