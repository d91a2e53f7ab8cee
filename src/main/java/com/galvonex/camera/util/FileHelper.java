package com.galvonex.camera.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照文件的检查; where downloaded and saved videos live, and saving thumbnails.
 */
public class FileHelper {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileMissing(String path) {
        return !isFileExist(path);
    }

    /**
     * The cached video of a file message, named by its file id.
     */
    public static String getVideoPath(KdFileInfo fileInfo) {
        return PathUtils.getVideoCachePath() + fileInfo.getFileId() + ".mp4";
    }

    /**
     * Where VideoDownloadRequest writes until the download completes.
     */
    public static String getTempVideoPath(KdFileInfo fileInfo) {
        return getVideoPath(fileInfo) + ".tmp";
    }

    /**
     * Moves the finished download into place.
     */
    public static void onVideoDownloaded(KdFileInfo fileInfo) {
        File temp = new File(getTempVideoPath(fileInfo));
        if (temp.exists()) {
            temp.renameTo(new File(getVideoPath(fileInfo)));
        }
    }

    /**
     * No transcoder is built in: the video is sent as it is.
     */
    public static String convertVideo(String path) {
        return path;
    }

    public static Bitmap.CompressFormat getSaveConfig() {
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Returns false when the bitmap is null or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap.CompressFormat format, Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A new file name in DCIM/Camera, whose folder is created if needed.
     */
    public static String createGalleryVideoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
    }
}
