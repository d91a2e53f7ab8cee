package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * App links (e.g. "cloudhub://...") found in pages and settings: opened by the screen that
 * declares the scheme, this app's first.
 */
public class SchemeUtils {

    /**
     * True for a url with a scheme other than http(s).
     */
    public static boolean isScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return !TextUtils.isEmpty(scheme) && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    public static boolean isValidScheme(String url) {
        return isScheme(url);
    }

    /**
     * Returns false when no screen takes the link.
     */
    public static boolean openScheme(Activity activity, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        Intent own = new Intent(intent).setPackage(activity.getPackageName());
        try {
            if (own.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(own);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
