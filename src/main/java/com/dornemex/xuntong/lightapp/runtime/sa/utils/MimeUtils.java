package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Mime types from file names, urls or bare extensions, through the platform's MimeTypeMap.
 */
public class MimeUtils {

    /**
     * The lowercase text after the last dot of the name's last path segment, without any query or
     * fragment; "" when there is none.
     */
    public static String getFileExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int end = name.length();
        int query = name.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = name.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = name.substring(0, end);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Takes a path, url or extension; null when the type is unknown.
     */
    public static String getMimeType(String pathOrExtension) {
        if (TextUtils.isEmpty(pathOrExtension)) {
            return null;
        }
        String extension = pathOrExtension.contains(".") || pathOrExtension.contains("/")
                ? getFileExtension(pathOrExtension) : pathOrExtension.toLowerCase(Locale.US);
        if ("js".equals(extension)) {
            return "application/javascript";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
