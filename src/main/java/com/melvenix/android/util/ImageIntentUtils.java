package com.melvenix.android.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.utils.UriUtils;

import java.io.File;

/**
 * The system crop screen for an image (source uri) written to a file; square when asked.
 */
public class ImageIntentUtils {

    public static Intent createCropIntent(Context context, File output, Uri source, boolean square) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        Uri outputUri = UriUtils.getUriForFile(context, output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("return-data", false);
        return intent;
    }
}
