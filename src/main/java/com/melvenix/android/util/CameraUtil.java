package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galvonex.utils.UriUtils;
import com.melvenix.android.domain.StatusAttachment;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.truba.touchgallery.bean.Picture;

/**
 * Camera, gallery and crop intents, photo file names, image and video sizes, and the image preview
 * of attachments.
 */
public class CameraUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static boolean isBlank(String s) {
        return StringUtils2.isBlank(s);
    }

    /**
     * "IMG_yyyyMMdd_HHmmss_SSS.jpg".
     */
    public static String newPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static String createPhotoFileName() {
        return newPhotoFileName();
    }

    public static boolean isCameraAvailable() {
        return CollectionUtils2.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMediaAvailable() {
        return isSdCardAvailable();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the camera to take a photo into file; the result comes back under requestCode.
     */
    public static void startCamera(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getFileUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCapture(Activity activity, int requestCode, File file) {
        startCamera(activity, requestCode, file);
    }

    public static Intent getGalleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The system crop of the image in file into output; square when square is set.
     */
    public static Intent getCropIntent(Context context, File file, Uri output, boolean square) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(UriUtils.getUriForFile(context, file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("return-data", false);
        return intent;
    }

    public static Intent buildCaptureIntent(Context context, File file, Uri output, boolean square) {
        return getCropIntent(context, file, output, square);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return UriUtils.getPath(context, uri.toString());
    }

    /**
     * {width, height} of the image file, {0, 0} when it cannot be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * {width, height} of the video file, {0, 0} when it cannot be read.
     */
    public static int[] getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[]{w == null ? 0 : Integer.parseInt(w), h == null ? 0 : Integer.parseInt(h)};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    /**
     * Shows the attachments' images full screen from position; mode is kept for the viewer.
     */
    public static void previewImages(Activity activity, ArrayList<StatusAttachment> attachments, int mode, int position) {
        List<Picture> pictures = new ArrayList<>();
        for (StatusAttachment attachment : attachments) {
            Picture picture = new Picture();
            picture.thumbnail_pic = attachment.getThumbUrl();
            picture.bmiddle_pic = attachment.getThumbUrl();
            picture.original_pic = attachment.getOriginalUrl();
            picture.contentType = "image/jpg";
            pictures.add(picture);
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.melvenix.android.ui.activity.MultiImagesFrameActivity");
        intent.putExtra("pictures", (Serializable) pictures);
        intent.putExtra("click_positon", position);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_read_only", mode != 2);
        activity.startActivity(intent);
    }

    public static void previewAttachments(Activity activity, ArrayList<StatusAttachment> attachments, int mode, int position) {
        previewImages(activity, attachments, mode, position);
    }
}
