package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaScanner;
import com.galvonex.common.util.BitmapUtils;
import com.galvonex.common.util.StorageUtils;
import com.renhe.yzj.R;

import java.io.File;

/**
 * Saves an image the user chose to keep into the gallery folder (DCIM/Camera), adds it to the
 * media index and tells the user how it went.
 */
public class ImageSaver {

    public static void save(Activity activity, Bitmap bitmap, String fileName) {
        File dir = StorageUtils.getDir(activity);
        if (dir == null) {
            ToastUtils.show(activity, R.string.save_failed);
            return;
        }
        File file = new File(dir, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        if (BitmapUtils.saveBitmap(bitmap, file.getPath(), format, false)) {
            MediaScanner.scanFile(activity, file.getPath());
            ToastUtils.show(activity, R.string.save_success);
        } else {
            ToastUtils.show(activity, R.string.save_failed);
        }
    }
}
