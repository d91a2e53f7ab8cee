package com.galvonex.common.util;

import android.media.MediaMetadataRetriever;

import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Local files: existence, sizes, extensions, copying and deleting, and a few media facts.
 */
public class FileUtils2 {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes the directory's contents, and the directory too when deleteSelf; false when
     * something could not be deleted.
     */
    public static boolean deleteDirectory(File dir, boolean deleteSelf) {
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= child.isDirectory() ? deleteDirectory(child, true) : child.delete();
            }
        }
        if (deleteSelf) {
            ok &= dir.delete();
        }
        return ok;
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps a copy of the image in the image cache directory.
     */
    public static boolean cacheImage(String path) {
        return path != null && copyFile(path, PathUtils.getImageCacheDir() + new File(path).getName());
    }

    /**
     * The extension of the name, lower case without the dot; "" when it has none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getFileExtension(File file) {
        return getExtension(file.getName());
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /**
     * The size in bytes of the file, or of everything under the directory.
     */
    public static long getSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static double getDirSize(String path) {
        return getSize(path);
    }

    /**
     * The size in bytes of what is under the path.
     */
    public static double getPathSize(String path) {
        return getSize(path);
    }

    /**
     * When the file was last changed, in milliseconds.
     */
    public static long getDateToken(File file) {
        return file.lastModified();
    }

    /**
     * The length of the video in milliseconds, 0 when it cannot be read.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    /**
     * Videos other than mp4 are converted before sending.
     */
    public static boolean needsConvert(String path) {
        return !"mp4".equals(getExtension(path));
    }
}
