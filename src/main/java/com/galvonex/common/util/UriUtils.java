package com.galvonex.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Local file paths of content and file uris.
 */
public class UriUtils {
    /**
     * The file path behind a file:// or content:// uri (given as text), or the text itself when it is
     * already a path.
     */
    public static String getPath(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return uri.getPath() != null ? uri.getPath() : uriString;
    }
}
