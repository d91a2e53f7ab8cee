package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The app's part of the user agent of pages and resource requests, e.g.
 * "com.renhe.yzj/10.2.0;Android/11;", so light app servers know the client.
 */
public class UserAgentHelper {

    public static String getUserAgent() {
        Context context = MelvenixApplication.getContext();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName() + "/" + version + ";Android/" + Build.VERSION.RELEASE + ";";
    }
}
