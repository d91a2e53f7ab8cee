/*
 * Computes a BitmapFactory sample size from bounds already decoded into options, using the larger
 * rounded height or width ratio: 4000 wide by 3000 high against 1000x1000 gives max(3, 4) = 4,
 * floored at 1.
 */
package com.galvonex.filemanager.util2;

import android.graphics.BitmapFactory;

public class BitmapSampleUtils {

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float) height/(float) reqHeight);
            final int widthRatio = Math.round((float) width/(float) reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize > 0 ? inSampleSize : 1;
    }
}
