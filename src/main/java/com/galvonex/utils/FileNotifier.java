package com.galvonex.utils;

import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/**
 * Tells the media store about a file that was saved, so galleries and file pickers list it.
 */
public class FileNotifier {
    public static void notifyFile(String path) {
        if (path == null) {
            return;
        }
        MelvenixApplication.getContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
