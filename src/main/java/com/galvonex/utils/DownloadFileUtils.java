package com.galvonex.utils;

import android.webkit.URLUtil;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.FileExtensionUtils;

/**
 * File details of a download a web page started.
 */
public class DownloadFileUtils {

    /**
     * Sets the file name (from the Content-Disposition header, else the url) and its extension.
     */
    public static void fillFileInfo(String mimeType, String url, String contentDisposition, KdFileInfo info) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        info.setFileName(fileName);
        info.setFileExt(FileExtensionUtils.getExtension(fileName));
    }
}
