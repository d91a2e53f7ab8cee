package com.melvenix.android.util;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;

/**
 * The lowercase extension of a file name or url ("" when none).
 */
public class FileExtensionUtils {

    public static String getExtension(String name) {
        return MimeUtils.getFileExtension(name);
    }
}
