/*
 * Lets the user pick a gallery image or take a photo, optionally crops it, and hands the resulting
 * File to a FileResultCallback. showPickOptions, takePhoto and pickImage start the flows with
 * request codes 4097 and 4098 (camera and gallery from the dialog), 4100 (direct camera) and 4101
 * (direct gallery). The host activity must forward its results to onActivityResult. The dialog
 * flows pass through a crop activity (4099) that writes into photoFile, which is then processed
 * and delivered. The direct camera flow processes photoFile without a crop, and the direct gallery
 * flow delivers the picked file as it is. photoFile and resultCallback are shared by all flows and
 * replaced by each new call, so only one flow should run at a time.
 */
package com.galvonex.utils.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.PhotoFileUtils;
import com.renhe.yzj.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.builder.ChooseConfigBuilder;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片/照片选择辅助类，用于选择图片或相机拍照
 */

public class PhotoPickerHelper {

    /**
     * Launches every picker, camera and crop intent, so its results must be routed back here.
     */
    private Activity activity;
    /**
     * Target of both camera capture and crop output. It is reassigned by createCameraFile and read
     * again in onActivityResult, so it must still be set when the result arrives.
     */
    private File photoFile;
    private FileResultCallback resultCallback;

    /**
     * Set by setExtraOption. A non-empty text adds one more item before Cancel in showPickOptions.
     */
    private String extraOptionText;
    private Runnable extraOptionAction;

    public interface FileResultCallback {
        void onFileResult(File file);
    }

    public PhotoPickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        ChooseConfigBuilder.create(activity)
                .setShowMode(0)
                .setFromJs(true)
                .setEnableCapture(false)
                .setSingleType(true)
                .setShowOrigin(false)
                .setShowEdit(false)
                .launch(4098);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        createCameraFile();
        CameraUtil.startCamera(activity, 4097,
                photoFile);
    }

    private void createCameraFile() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text. The date is taken once, so every retry shares one
        // timestamp and differs only in the _i suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String photoName;
        File fileTmp = null;
        final int retryCount = 100;
        // Tries suffixes _0 to _99 and keeps the first name not already on disk: if _0 and _1
        // exist, the file ends in _2.jpg. If all 100 names exist, the _99 name is kept.
        for (int i = 0; i < retryCount; i++) {
            photoName = "_" + i;
            String dateStr = dateFormat.format(date);
            // The file is only named here, not created; the camera or crop activity writes it.
            fileTmp = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "DCIM"
                    + File.separator + "Camera" + File.separator, dateStr + photoName
                    + ".jpg");
            if (!fileTmp.exists()) {
                break;
            }
        }
        photoFile = fileTmp;
    }

    private void notifyFileChosen(File file) {
        if (resultCallback != null) {
            resultCallback.onFileResult(file);
        }
    }

    private void refreshGallery(File f) {
        if (f == null) {
            return;
        }
        String filePath = f.getAbsolutePath();
        ImageUtils.notifyMediaScanner(filePath, null);
    }

    /**
     * The result code is not passed in, so each branch acts on requestCode and data alone. It
     * returns false only for codes this helper did not start.
     */
    public boolean onActivityResult(final int requestCode, Intent data) {
        switch (requestCode) {
            case 4097: {
                // The raw capture is announced to the media scanner before it is cropped.
                refreshGallery(photoFile);
                Intent intent;
                // Above Android M, the crop reads from and writes to the same photoFile through a
                // Uri from UriUtils.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    Uri cropUri = UriUtils.getFileUri(activity, photoFile);
                    intent = CameraUtil.getCropIntent(this.activity.getApplicationContext(),
                            photoFile, cropUri, true);
                    activity.startActivityForResult(intent, 4099);
                } else {
                    // On older versions, the capture is first moved aside to a .tmp file and a
                    // fresh photoFile is named as the crop output, so the crop reads and writes
                    // different files. If the rename fails, no crop starts and no callback
                    // follows.
                    File tempFile = new File(photoFile.getAbsolutePath() + ".tmp");
                    if (photoFile.renameTo(tempFile)) {
                        createCameraFile();

                        Uri uri = UriUtils.getFileUri(this.activity, tempFile);
                        intent = CameraUtil.getCropIntent(this.activity.getApplicationContext(),
                                photoFile,
                                uri, true);
                        activity.startActivityForResult(intent, 4099);
                    }
                }
                return true;
            }
            case 4098: {
                if (data != null) {
                    // A fresh photoFile is named first to receive the crop of the picked image,
                    // and the picked file itself is left untouched.
                    createCameraFile();
                    List<BMediaFile> bMediaFiles = (List<BMediaFile>) CollectionUtils2.cast(data
                            .getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    if (!CollectionUtils2.isEmpty(bMediaFiles)) {
                        // Only the first picked item is used. A null or empty list, an empty path
                        // or a missing file ends the flow with no callback.
                        BMediaFile bMediaFile = bMediaFiles.get(0);
                        String filePath = bMediaFile.getPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                Uri uri = UriUtils.getFileUri(this.activity, file);
                                Intent intent = CameraUtil.getCropIntent(this.activity.getApplicationContext(),
                                        photoFile,
                                        uri, false);
                                activity.startActivityForResult(intent, 4099);
                            }
                        }
                    }
                }
                return true;
            }
            case 4099: {
                // The crop has finished: photoFile is processed in place and then delivered.
                // photoFile is null only if no flow has named a file on this instance.
                if (photoFile != null) {
                    PhotoFileUtils.processPhoto(photoFile.getAbsolutePath());
                    notifyFileChosen(photoFile);
                }
                return true;
            }
            // Direct camera result: there is no crop, and the capture is processed and delivered.
            case 4100: {
                if (photoFile != null) {
                    PhotoFileUtils.processPhoto(photoFile.getAbsolutePath());
                    if (resultCallback != null) {
                        resultCallback.onFileResult(photoFile);
                    }
                }
                return true;
            }
            // Direct gallery result: the first picked file is delivered with no crop and no
            // processing.
            case 4101: {
                if (data != null) {
                    List<BMediaFile> bMediaFiles = (List<BMediaFile>) CollectionUtils2.cast(data
                            .getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    if (!CollectionUtils2.isEmpty(bMediaFiles)) {
                        BMediaFile bMediaFile = bMediaFiles.get(0);
                        String filePath = bMediaFile.getPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                notifyFileChosen(file);
                            }
                        }
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * 显示拍照/选择图片对话框
     */
    public void showPickOptions(FileResultCallback callback) {
        this.resultCallback = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // items and pickerActions are parallel lists, and the clicked index selects the action.
        // With an extra option the order is picture 0, camera 1, extra 2, cancel 3; without one,
        // cancel is 2.
        List<String> items = new ArrayList<>();
        items.add(CollectionUtils2.getString(R.string.contact_choose_picture));
        items.add(CollectionUtils2.getString(R.string.contact_takepicture));
        if (!TextUtils.isEmpty(extraOptionText)) {
            items.add(extraOptionText);
        }
        items.add(CollectionUtils2.getString(R.string.timeline_menu_cancel));

        Runnable action1 = new Runnable() {
            @Override
            public void run() {
                openImagePicker();
            }
        };
        Runnable action2 = new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        };

        final List<Runnable> pickerActions = new ArrayList<>();
        pickerActions.add(action1);
        pickerActions.add(action2);
        if (!TextUtils.isEmpty(extraOptionText)) {
            pickerActions.add(extraOptionAction);
        }
        // Cancel maps to null, so clicking it only closes the dialog. A set text with a null
        // extraOptionAction behaves the same way.
        pickerActions.add(null);

        builder.setTitle(CollectionUtils2.getString(R.string.ext_173));
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Runnable action = pickerActions.get(which);
                if (action != null) {
                    action.run();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 直接打开相机拍照
     */
    public void takePhoto(FileResultCallback callback) {
        // Replaces the callback before launching, so a flow still pending from an earlier call
        // will report to this callback.
        this.resultCallback = callback;

        createCameraFile();
        CameraUtil.startCamera(activity, 4100,
                photoFile);
    }

    /**
     * 直接打开图片选择器
     */
    public void pickImage(FileResultCallback callback) {
        this.resultCallback = callback;
        ChooseConfigBuilder.create(activity)
                .setShowMode(0)
                .setFromJs(true)
                .setEnableCapture(false)
                .setSingleType(true)
                .setShowOrigin(false)
                .setShowEdit(false)
                .launch(4101);
    }

    /**
     * 设置额外的操作选项，对话框中会显示
     *
     * @param text   选项文本
     * @param action 处理选项点击的操作
     */
    public void setExtraOption(String text, Runnable action) {
        // Takes effect on the next showPickOptions call, and an empty or null text hides the
        // option.
        this.extraOptionText = text;
        this.extraOptionAction = action;
    }
}
