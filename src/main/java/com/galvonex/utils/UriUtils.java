package com.galvonex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris of local files: file:// uris for the app's own use, and content:// uris of the app's file
 * provider (authority "com.renhe.yzj.fileprovider") to hand files to other apps.
 */
public class UriUtils {

    private static final String AUTHORITY = "com.renhe.yzj.fileprovider";

    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    public static Uri getContentUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /**
     * The local path of a file:// or media content:// uri, or null when it has none.
     */
    public static String getPath(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
