package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/**
 * The app's directories, under its external files directory (or its internal one when there is no
 * external storage). Every directory path ends with "/" and exists once asked for.
 */
public class PathUtils {

    private static String root() {
        Context context = MelvenixApplication.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return normalizeDir(base.getAbsolutePath());
    }

    private static String cacheRoot() {
        Context context = MelvenixApplication.getContext();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return normalizeDir(base.getAbsolutePath());
    }

    /**
     * dir with a trailing "/", created if missing.
     */
    public static String normalizeDir(String dir) {
        String path = dir.endsWith("/") ? dir : dir + "/";
        new File(path).mkdirs();
        return path;
    }

    public static String getDirectory(String name) {
        return normalizeDir(root() + name);
    }

    public static String getStoragePath() {
        return root();
    }

    public static String getStorageDirPath() {
        return getDirectory("storage");
    }

    public static String getFileRootPath() {
        return getDirectory("files");
    }

    public static String getAppDir() {
        return getDirectory("app");
    }

    public static String getFileDir() {
        return getDirectory("files/received");
    }

    public static String getPrimaryFileDir() {
        return getDirectory("files/primary");
    }

    public static String getSecondaryFileDir() {
        return getDirectory("files/secondary");
    }

    public static String getDownloadDir() {
        return getDirectory("download");
    }

    public static String getImageDir() {
        return getDirectory("image");
    }

    public static String getPhotoDir() {
        return getDirectory("photo");
    }

    public static String getPictureDir() {
        return getDirectory("picture");
    }

    public static String getCameraDir() {
        return getDirectory("camera");
    }

    public static String getTempDir() {
        return getDirectory("temp");
    }

    public static String getTempFileDir() {
        return getDirectory("temp/files");
    }

    public static String getLogPath() {
        return getDirectory("log");
    }

    /**
     * The directory of a light app's files.
     */
    public static String getAppPath(String appId) {
        return getDirectory("lightapp/" + appId);
    }

    public static String getLightAppDir(String appId) {
        return getAppPath(appId);
    }

    public static String getImageDir(String appId) {
        return normalizeDir(getAppPath(appId) + "image");
    }

    public static String getCompressDir(String appId) {
        return normalizeDir(getAppPath(appId) + "compress");
    }

    public static String getCachePath() {
        return cacheRoot();
    }

    public static String getDiskCacheDir() {
        return normalizeDir(cacheRoot() + "disk");
    }

    public static String getImageCacheDir() {
        return normalizeDir(cacheRoot() + "image");
    }

    public static String getImageCachePath() {
        return getImageCacheDir();
    }

    public static String getAudioCachePath() {
        return normalizeDir(cacheRoot() + "audio");
    }

    public static String getAvatarCachePath() {
        return normalizeDir(cacheRoot() + "avatar");
    }

    public static String getCompressedCachePath() {
        return normalizeDir(cacheRoot() + "compressed");
    }

    public static String getDocumentCachePath() {
        return normalizeDir(cacheRoot() + "document");
    }

    public static String getEmotionCachePath() {
        return normalizeDir(cacheRoot() + "emotion");
    }

    public static String getTempPath() {
        return normalizeDir(cacheRoot() + "temp");
    }

    public static String getThumbnailCachePath() {
        return normalizeDir(cacheRoot() + "thumbnail");
    }

    public static String getVideoCachePath() {
        return normalizeDir(cacheRoot() + "video");
    }

    public static String getWebCachePath() {
        return normalizeDir(cacheRoot() + "web");
    }

    /**
     * The type given to files whose type is unknown.
     */
    public static String getDefaultMimeType() {
        return "application/octet-stream";
    }
}
