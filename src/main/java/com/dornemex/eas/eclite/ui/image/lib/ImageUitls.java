package com.dornemex.eas.eclite.ui.image.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galvonex.utils.PathUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtils;
import com.renhe.yzj.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * File-type icons and image checks by extension, and small bitmap helpers of the chat screens.
 */
public class ImageUitls {

    /**
     * What a bitmap is used as: a full image, a thumbnail, or the picture of a news card.
     */
    public enum ImageStatus {
        IMAGEDATA, THUMBDATA, NEWS
    }

    public static class ImageDirs {
        public static String cacheDir = PathUtils.getImageCacheDir();
    }

    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static boolean isImageExt(String ext) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase(Locale.US);
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        for (String image : IMAGE_EXTS) {
            if (image.equals(e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String ext) {
        return isImageExt(ext);
    }

    public static boolean isImageUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = url.split("\\?")[0];
        int dot = path.lastIndexOf('.');
        return dot >= 0 && isImageExt(path.substring(dot + 1));
    }

    /**
     * The icon of a file of the extension.
     */
    public static int getFileIconRes(String ext, boolean big) {
        String e = ext == null ? "" : ext.toLowerCase(Locale.US);
        if (isImageExt(e)) {
            return R.drawable.file_tip_img_big;
        }
        switch (e) {
            case "mp4":
            case "mov":
            case "3gp":
            case "avi":
                return R.drawable.file_icon_mov_big;
            case "doc":
            case "docx":
                return R.drawable.file_tip_doc_big;
            case "xls":
            case "xlsx":
                return R.drawable.file_tip_xls_big;
            case "ppt":
            case "pptx":
                return R.drawable.file_tip_ppt_big;
            case "pdf":
                return R.drawable.file_tip_pdf_big;
            case "txt":
                return R.drawable.file_tip_txt_big;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.file_tip_zip_big;
            default:
                return R.drawable.file_tip_unknow_big;
        }
    }

    public static int getFileIconRes(String ext, boolean big, boolean smartDoc, boolean round) {
        return getFileIconRes(ext, big);
    }

    public static int getFileIconResId(String ext, boolean big) {
        return getFileIconRes(ext, big);
    }

    /**
     * A thumbnail or news picture is scaled down to the default thumbnail size.
     */
    public static Bitmap applyStatus(ImageStatus status, Context context, Bitmap bitmap) {
        if (bitmap == null || status == ImageStatus.IMAGEDATA) {
            return bitmap;
        }
        float scale = (float) ImageLoader.DEFAULT_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return scale >= 1 ? bitmap : scaleBitmap(context, bitmap, scale);
    }

    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the image of uri into out, at most maxWidth x maxHeight (keeping its proportions)
     * with the JPEG quality; out is not made when the image cannot be read.
     */
    public static void compressImage(Context context, Uri uri, File out, int maxWidth, int maxHeight, int quality,
                                     boolean keepOriginalSize) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            return;
        }
        if (!keepOriginalSize) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            if (scale < 1) {
                bitmap = scaleBitmap(context, bitmap, scale);
            }
        }
        ImageUtils.saveBitmap(bitmap, out.getAbsolutePath(), quality);
    }

    /**
     * Frees the memory the image loader keeps.
     */
    public static void release() {
        com.bumptech.glide.Glide.get(com.melvenix.android.config.MelvenixApplication.getContext()).clearMemory();
    }
}
