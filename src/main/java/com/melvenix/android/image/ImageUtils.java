package com.melvenix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.view.View;

import com.galvonex.utils.PathUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Image files: decoding scaled down, EXIF rotation, compression for sending, saving bitmaps, the
 * app's photo files and the server URLs of chat images.
 */
public class ImageUtils {

    private static final int MAX_EDGE = 1280;

    /**
     * What the view shows now, as a bitmap of its size.
     */
    public static Bitmap captureBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeFile(Context context, String path) {
        return decodeScaled(path, MAX_EDGE);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return decodeScaled(path, MAX_EDGE);
    }

    /**
     * The image with its longer edge at most maxEdge (by powers of two), or null.
     */
    private static Bitmap decodeScaled(String path, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxEdge) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The rotation in degrees the EXIF data of the file asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static void writeRotateDegree(String path, int degree) {
        int orientation;
        switch ((degree % 360 + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (IOException ignored) {
            // not a JPEG: nothing to write
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 90);
    }

    /**
     * Saves the bitmap and records the rotation it should be shown with; then tells callback.
     */
    public static boolean saveBitmap(Bitmap bitmap, int degree, String path, Runnable callback) {
        boolean saved = saveBitmap(bitmap, path);
        if (saved) {
            writeRotateDegree(path, degree);
        }
        if (callback != null) {
            callback.run();
        }
        return saved;
    }

    /**
     * An upright copy of the image, at most maxEdge pixels long and with ext as its type, in dir;
     * its path, or null when the image cannot be read.
     */
    private static String compress(String path, String dir, int maxEdge, int quality, String ext) {
        Bitmap bitmap = decodeScaled(path, maxEdge);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotateBitmap(readPictureDegree(path), bitmap);
        float scale = (float) maxEdge / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        String target = PathUtils.normalizeDir(dir) + UUID.randomUUID().toString() + "." + ext;
        return saveBitmap(bitmap, target, quality) ? target : null;
    }

    private static String extOf(String hint) {
        return hint != null && hint.length() > 0 && hint.length() <= 4 ? hint.toLowerCase() : "jpg";
    }

    public static String compressImage(String path) {
        return compress(path, PathUtils.getTempDir(), MAX_EDGE, 80, "jpg");
    }

    /**
     * typeHint is the file extension wanted ("jpg", "png"); other values give jpg.
     */
    public static String compressImage(String path, String typeHint) {
        return compress(path, PathUtils.getTempDir(), MAX_EDGE, 80, extOf(typeHint));
    }

    /**
     * Compressed to about maxKb kilobytes at most (lowering the quality step by step).
     */
    public static String compressImage(String path, int maxKb, String ext) {
        String result = null;
        for (int quality = 90; quality >= 30; quality -= 20) {
            result = compress(path, PathUtils.getTempDir(), MAX_EDGE, quality, extOf(ext));
            if (result == null || new File(result).length() <= maxKb * 1024L) {
                return result;
            }
        }
        return result;
    }

    /**
     * Compressed for sending: 1080 pixels on Wi-Fi, 720 on a mobile network.
     */
    public static String compressByNetwork(String path, String targetDir) {
        int edge = CollectionUtils2.isWifi(CollectionUtils2.getAppContext()) ? 1080 : 720;
        return compress(path, targetDir, edge, 85, "jpg");
    }

    public static String rotateAndCompress(String path, String targetDir) {
        return compress(path, targetDir, MAX_EDGE, 90, "jpg");
    }

    public static File createCameraFile(String name) {
        return new File(PathUtils.getCameraDir(), name);
    }

    public static File getCameraImageFile(String name) {
        return createCameraFile(name);
    }

    public static File createImageFile(String name) {
        return new File(PathUtils.getImageDir(), name);
    }

    public static File getImageFile(String name) {
        return createImageFile(name);
    }

    /**
     * Tells the media store about a new or changed file.
     */
    public static void notifyMediaScanner(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(CollectionUtils2.getAppContext(), new String[]{path}, null, listener);
    }

    /**
     * Drops what the image loader keeps of a file that changed on disk.
     */
    public static void evictCache(String path, Runnable callback) {
        com.bumptech.glide.Glide.get(CollectionUtils2.getAppContext()).clearMemory();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * The server URL of a chat image: the original, or a thumbnail of width x height.
     */
    public static String buildImageUrl(int type, int isGif, String publicId, String imageId, int width, int height) {
        String url = UrlUtils.buildUrl("docrest/file/downloadfile/" + imageId);
        return width > 0 && height > 0 && isGif == 0 ? url + "?w=" + width + "&h=" + height : url;
    }

    private static File originalCacheFile(String publicId, String imageId, int fromServer, int isGif) {
        return new File(PathUtils.getImageCacheDir(), (publicId == null ? "" : publicId + "_") + imageId
                + (isGif == 1 ? ".gif" : ".jpg"));
    }

    /**
     * True when the original of the chat image was downloaded already.
     */
    public static boolean hasOriginalCache(String publicId, String imageId, int fromServer, int isGif) {
        return imageId != null && originalCacheFile(publicId, imageId, fromServer, isGif).exists();
    }
}
