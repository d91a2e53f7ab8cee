/*
 * Makes a newly written file visible to the system media index. On KitKat and later it scans the
 * single path through MediaScannerConnection, then broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with
 * the URI the scan produced. On older versions it broadcasts ACTION_MEDIA_MOUNTED for the file's
 * URI instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.galvonex.utils.UriUtils;

import java.io.File;

public class MediaScanner {
    public static void scanFile(final Context context, final String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context,
                    new String[] { path },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, UriUtils.fromFile(new File(path))));
        }
    }
}
