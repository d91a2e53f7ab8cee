/*
 * Drives photo, gallery, file and video selection for a host Activity and reports the outcome
 * through a ResultCallback. Each public starter launches a camera, picker, crop or system intent
 * with one of this class's request codes. The host must forward onActivityResult here so the
 * matching handler can finish the flow. Camera and crop flows share the capturedFile field between
 * launch and result, so a new flow overwrites the file of one still pending. Flows end in onResult
 * with URIs or in onFinished, where true means the user cancelled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.ImageIntentUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityRequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.renhe.yzj.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.builder.ChooseConfigBuilder;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MediaChooser implements ActivityResultHandler {
    private Activity mActivity;

    /**
     * Each code is a shared ActivityRequestCodes value plus 200. isOwnRequestCode lists the seven
     * codes this class launches and answers.
     */
    private static final int REQUEST_CODE_BASE_PICK = ActivityRequestCodes.requestCode17 + 200;
    private static final int REQUEST_CODE_CAMERA_CROP = ActivityRequestCodes.requestCode11 + 200;
    private static final int REQUEST_CODE_CAMERA_PHOTO = ActivityRequestCodes.requestCode12 + 200;
    private static final int REQUEST_CODE_CROP_PICK = ActivityRequestCodes.requestCode10 + 200;
    private static final int REQUEST_CODE_MEDIA_PICK = ActivityRequestCodes.requestCode05 + 200;
    private static final int REQUEST_CODE_EXTRA = ActivityRequestCodes.requestCode13 + 200;
    private static final int REQUEST_CODE_CROP = ActivityRequestCodes.requestCode06 + 200;
    private static final int REQUEST_CODE_FILE_PICK = ActivityRequestCodes.requestCode14 + 200;
    private static final int REQUEST_CODE_VIDEO = ActivityRequestCodes.requestCode15 + 200;

    /**
     * Output file of the current camera or crop flow. It is set by takePhoto, startCropFromGallery
     * and, before Android N, startCropFromCamera, and it is read when the result arrives.
     */
    private File capturedFile;
    private ResultCallback callback;
    private String lightAppId;

    public MediaChooser(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Tries IMG_<timestamp>_0.jpg up to _99.jpg in the image directory and takes the first name
     * not on disk. If _0 and _1 exist it returns _2; if all hundred exist, the loop ends holding
     * the _99 file.
     */
    private File createImageFile() {
        Date now = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, not a pattern letter.
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String folder = PathUtils.getImageDir();
        File file = null;

        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            file = new File(folder, formatter.format(now) + suffix + ".jpg");
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    /**
     * Offers any openable file type. If no app handles the intent, the exception is only printed
     * and no callback fires.
     */
    private void startFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_PICK);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Evicts any cached image for the path before reporting it, and runs the media scanner only
     * when the photo exists as a regular file. Any non-null capturedFile is reported; only a null
     * field ends the flow with onFinished(false).
     */
    private void handleCameraPhoto() {
        evictImageCache(capturedFile);
        if (capturedFile != null && capturedFile.exists() && capturedFile.isFile()) {
            MediaScanner.scanFile(mActivity, capturedFile.getAbsolutePath());
        }
        if (capturedFile != null) {
            notifyWithFile(capturedFile);
        } else {
            notifyFinished(false);
        }
    }

    /**
     * Reads the crop output; unlike handleCameraPhoto, it reports the file only if it exists,
     * otherwise onFinished(false).
     */
    private void handleCapturedFile() {
        if (capturedFile != null && capturedFile.exists()) {
            notifyWithFile(capturedFile);
        } else {
            notifyFinished(false);
        }
    }

    private void notifyResult(List<Uri> values) {
        if (callback != null) {
            callback.onResult(values);
        }
    }

    /**
     * The crop intent receives capturedFile together with a source URI. From Android N on, the
     * source is a FileProvider content URI for that same photo. On older versions the photo is
     * first renamed to <path>.tmp, read through a file URI, and a fresh IMG_ file becomes
     * capturedFile. Returns true so onActivityResult reports the request as consumed.
     */
    private boolean startCropFromCamera(int resultCode, Intent data) {
        if (capturedFile != null) {
            evictImageCache(capturedFile);
            Intent intent;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent = ImageIntentUtils.createCropIntent(mActivity.getApplicationContext(), capturedFile, FileProvider.getUriForFile(mActivity, "com.renhe.yzj.fileprovider", capturedFile), true);
            } else {
                File tmpFile = new File(capturedFile.getAbsolutePath() + ".tmp");
                capturedFile.renameTo(tmpFile);
                capturedFile = createImageFile();
                intent = ImageIntentUtils.createCropIntent(mActivity, capturedFile, UriUtils.fromFile(tmpFile), true);
            }

            mActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } else {
            notifyFinished(false);
        }
        return true;
    }

    /**
     * Consulted only for cancellations, so a RESULT_CANCELED carrying another component's code
     * produces no callback.
     */
    private boolean isOwnRequestCode(int requestCode) {
        return requestCode == REQUEST_CODE_CAMERA_PHOTO || requestCode == REQUEST_CODE_CAMERA_CROP
                || requestCode == REQUEST_CODE_MEDIA_PICK || requestCode == REQUEST_CODE_CROP_PICK
                || requestCode == REQUEST_CODE_CROP || requestCode == REQUEST_CODE_FILE_PICK
                || requestCode == REQUEST_CODE_VIDEO;
    }

    private void notifyFinished(boolean isCancelled) {
        if (callback != null) {
            callback.onFinished(isCancelled);
        }
    }

    /**
     * Shared by video and file-picker results: the Intent's data URI is reported as a one-item
     * list, or the flow ends with onFinished(false) when it is absent.
     */
    private void handleSingleUri(Intent intent) {
        Uri videoUri = intent.getData();
        if (videoUri != null) {
            notifyResult(Collections.singletonList(videoUri));
        } else {
            notifyFinished(false);
        }
    }

    private void evictImageCache(File file) {
        if (file == null) {
            return;
        }

        ImageUtils.evictCache(file.getAbsolutePath(), null);
    }

    /**
     * Returns this for chaining. The callback must be set before results arrive, because
     * onActivityResult ignores every result without one.
     */
    public MediaChooser setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Offers camera or a single gallery pick; with isSinglePick true, pickImage receives -1.
     */
    public void showDefaultChooser(boolean isNeedCrop) {
        showImageChooser(isNeedCrop, true);
    }

    /**
     * Asks for camera and microphone permission first, and a denial goes to onPermissionDenied.
     * EXTRA_VIDEO_QUALITY 1 requests high quality, and the CAMERA_FACING extra asks for the front
     * camera. Launch failures are only printed.
     */
    public void recordVideo(final boolean isCameraFront) {
        PermissionManager.getInstance().requestPermissions(mActivity, 100, new PermissionManager.PermissionCallback() {
            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            }

            @Override
            public void onSuccess() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (isCameraFront) {
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    }
                    mActivity.startActivityForResult(intent, REQUEST_CODE_VIDEO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public void takePhoto(boolean isCrop) {
        // The nanoTime name keeps successive captures apart. The crop flag only selects the
        // request code, which later decides whether a crop follows.
        capturedFile = ImageUtils.createCameraFile(System.nanoTime() + ".jpg");
        CameraUtil.startCamera(mActivity, isCrop ? REQUEST_CODE_CAMERA_CROP : REQUEST_CODE_CAMERA_PHOTO, capturedFile);
    }

    public void pickImage(boolean isCrop, final int maxCount) {
        // maxCount 9 allows up to 9 items with single type off. maxCount 1 or -1 allows one item
        // with single type on, and 0 is raised to 1.
        int count = maxCount > 0 ? maxCount : 1;
        ChooseConfigBuilder.create(mActivity)
                .setMaxCount(count)
                .setSingleType(maxCount > 1 ? false: true)
                .setFromJs(true)
                .launch(isCrop ? REQUEST_CODE_CROP_PICK : REQUEST_CODE_MEDIA_PICK);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without an Activity or a callback, the result is left unhandled and reported as not
        // consumed.
        if(mActivity == null || callback == null) {
            return false;
        }
        // The camera-crop, media-pick and crop-pick branches return true. The photo, crop, file
        // and video branches handle their result but fall through to false.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA_PHOTO) {
                handleCameraPhoto();
            } else if (requestCode == REQUEST_CODE_CAMERA_CROP) {
                return startCropFromCamera(resultCode, data);
            } else if (requestCode == REQUEST_CODE_MEDIA_PICK) {
                return handleMediaPickResult(data);
            } else if (requestCode == REQUEST_CODE_CROP_PICK) {
                return startCropFromGallery(data);
            } else if (requestCode == REQUEST_CODE_CROP) {
                handleCapturedFile();
            } else if (requestCode == REQUEST_CODE_FILE_PICK) {
                handleFileResult(data); // file/album return
            } else if (requestCode == REQUEST_CODE_VIDEO) {
                handleSingleUri(data);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && isOwnRequestCode(requestCode)) {
            notifyFinished(true);
        }

        return false;
    }

    public void showImageChooser(final boolean isCrop, final boolean isSinglePick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Dismissing the dialog without choosing reports onFinished(true). Choosing an item starts
        // that flow, whose result arrives later through onActivityResult.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyFinished(true);
            }
        });
        String[] array = {CollectionUtils2.getString(R.string.multexpression_item_camera), CollectionUtils2.getString(R.string.contact_choose_picture)};
        builder
            .setTitle(CollectionUtils2.getString(R.string.ext_173))
            .setItems(array, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            takePhoto(isCrop);
                            break;
                        case 1:
                            // isSinglePick passes -1, which pickImage turns into a one-item
                            // single-type pick; otherwise up to 9 in multi-type mode.
                            pickImage(isCrop, isSinglePick ? -1 : 9);
                            break;
                        default:
                            break;
                    }
                }
            });
        builder.create().show();
    }

    /**
     * Same as showImageChooser, plus a third item that opens the system file picker; its result is
     * reported as a single URI.
     */
    public void showImageOrFileChooser(final boolean isCrop, final boolean isSinglePick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyFinished(true);
            }
        });
        String[] array = {
                CollectionUtils2.getString(R.string.multexpression_item_camera),
                CollectionUtils2.getString(R.string.contact_choose_picture),
                CollectionUtils2.getString(R.string.myfile_select_file)};
        builder
                .setTitle(CollectionUtils2.getString(R.string.ext_173))
                .setItems(array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhoto(isCrop);
                                break;
                            case 1:
                                pickImage(isCrop, isSinglePick ? -1 : 9);
                                break;
                            case 2:
                                startFilePicker();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    private boolean handleMediaPickResult(Intent data) {
        // The picker returns a serializable list under EXTRA_MEDIA_PICK_DATA. Each BMediaFile path
        // becomes a file URI in picker order, so three picked images give a three-item list; a
        // missing or empty list ends with onFinished(false).
        if (data.getExtras() == null) {
            notifyFinished(false);
            return true;
        }

        List<BMediaFile> list;
        list = CollectionUtils2.cast(data
                .getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));

        if (CollectionUtils.isEmpty(list)) {
            notifyFinished(false);
            return true;
        }
        List<Uri> values = new ArrayList<>();
        for (BMediaFile mediaFile : list) {
            values.add(UriUtils.fromFile(new File(mediaFile.getPath())));
        }
        notifyResult(values);

        return true;
    }

    private boolean startCropFromGallery(Intent data) {
        // The picker returns its choice under EXTRA_MEDIA_PICK_DATA; the first file is cropped.
        List<BMediaFile> picked = data == null ? null
                : CollectionUtils2.<List<BMediaFile>>cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
        if (CollectionUtils.isEmpty(picked)) {
            notifyFinished(false);
            return true;
        }
        // A fresh IMG_ file in capturedFile is handed to the crop intent as its file. The crop
        // result is later read back from it by handleCapturedFile.
        capturedFile = createImageFile();
        Uri uri = UriUtils.getUriForFile(mActivity, new File(picked.get(0).getPath()));
        Intent intent = ImageIntentUtils.createCropIntent(mActivity, capturedFile, uri, false);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return true;
    }

    private void handleFileResult(Intent data) {
        handleSingleUri(data);
    }


    /**
     * onResult carries the chosen URIs. onFinished(true) means the user cancelled, and
     * onFinished(false) means the flow ended without a usable result. onPermissionDenied is sent
     * only from recordVideo.
     */
    public interface ResultCallback {
        void onPermissionDenied();
        void onResult(List<Uri> values);
        void onFinished(boolean isCancelled);
    }

    private void notifyWithFile(File imgFile) {
        notifyResult(Collections.singletonList(UriUtils.fromFile(imgFile)));
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }
}
