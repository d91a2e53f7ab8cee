package com.galvonex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App directories: named folders under the app's files, and the public pictures folder for
 * images the user saves.
 */
public class StorageUtils {

    /**
     * The folder (created if needed) under the app's external files, or its internal files when
     * no external storage is mounted.
     */
    public static File getAppDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Where saved images go (DCIM/Camera); null without mounted external storage.
     */
    public static File getDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir;
    }
}
