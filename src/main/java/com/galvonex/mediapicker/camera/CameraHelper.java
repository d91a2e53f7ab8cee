/*
 * Launches photo capture and image editing from an activity, and builds the files they write into
 * under DCIM/Camera on external storage. startCapture checks that external storage is mounted and
 * asks for the CAMERA permission through BaseFragmentActivity. Once granted, it either hands off
 * to CameraPicker or starts the system capture intent from buildCaptureIntent, as
 * shouldUseCameraPicker decides. Capture files are named by createPhotoFileName, and editor output
 * by a nanoTime-based name. The caller supplies the target File, and the capture result must be
 * matched back to that same File by the caller.
 */
package com.galvonex.mediapicker.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialog;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.camera.CameraPicker;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.R;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description :拍照助手
 */

public class CameraHelper {

    /**************************************************************/
    /********************--打开编辑图片--********************/
    /**************************************************************/

    public static void openImageEditor(Activity activity, String path){
        // The action is resolved only inside this app's own package, since setPackage pins it to
        // the current application's package name.
        Intent intent = new Intent("com.galvonex.img.edit");
        intent.setPackage(MelvenixApplication.getContext().getPackageName());
        // The editor gets the source as a file Uri plus a new save path, and it answers under
        // request code 37, which both presenters' onActivityResult handle.
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
        // System.nanoTime makes each call produce a distinct edit_<n>.jpg name, so editing the
        // same picture twice writes two separate files.
        intent.putExtra("IMAGE_SAVE_PATH", createEditFile("edit_" + System.nanoTime() + ".jpg").getAbsolutePath());

        activity.startActivityForResult(intent, 37);
    }



    /**************************************************************/
    /********************--拍照--********************/
    /**************************************************************/

    public static void startCapture(final Activity activity, final int requestCode, final File file) {

        // Without mounted external storage no permission is requested at all; only the no-sdcard
        // toast below is shown.
        if (isSdCardMounted()) {
            ((BaseFragmentActivity) activity).requestPermission(
                    1002,
                    new PermissionCallback() {

                        @Override
                        public void onPermissionsGranted(int permissionRequestCode,
                                           List<String> permissions) {
                            // The choice between CameraPicker and the system camera is made after
                            // the permission is granted, so it is re-read on every capture.
                            if (shouldUseCameraPicker()) {
                                CameraPicker.takePicture(activity, file.getAbsolutePath(), requestCode);
                            } else {
                                Intent takeIntent = buildCaptureIntent(activity, file);
                                // A null intent means buildCaptureIntent has already shown its own
                                // toast, so nothing more is done here.
                                if (takeIntent == null) {
                                    return;
                                }
                                try {
                                    activity.startActivityForResult(takeIntent, requestCode);
                                } catch (Exception e) {
                                }
                            }

                        }

                        @Override
                        public void onPermissionsDenied(int permissionRequestCode,
                                                  List<String> permissions) {
                            // On denial only an explanatory dialog is shown, and its button
                            // listener does nothing further.
                            PermissionDialog.show(activity,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                                    CollectionUtils2.getString(R.string.mp_no_camera_permission));
                        }
                    }, "android.permission.CAMERA");

        } else {
            ToastUtils.showToast(activity,
                    CollectionUtils2.getString(R.string.mp_no_sdcard), 1);
        }
    }

    /**
     * Returns null, after a toast, when storage is unmounted or no Uri can be made. From Android
     * N, file Uris can't be handed to another app. So it inserts a MediaStore image row whose DATA
     * column is the target path and passes the returned content Uri to the camera. Below N it uses
     * a plain file Uri.
     */
    public static Intent buildCaptureIntent(Context context, File file) {

        if (!isSdCardMounted()) {
            ToastUtils.showToast(context,context.getString(R.string.mp_no_sdcard), 1);
            return null;
        }

        Uri uri;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // If the MediaStore insert gives no row, it falls back to a Uri built by UriUtils
                // for the same file.
                if (uri == null) {
                    uri = UriUtils.getUriForFile(context, file);
                }

            } else {
                uri = Uri.fromFile(file);
            }

        } catch (RuntimeException e) {
            // A RuntimeException from the resolver insert or the fallback Uri lookup ends the
            // attempt with the open-camera-failed toast and a null intent.
            ToastUtils.showToast(context,
                    CollectionUtils2.getString(R.string.mp_open_camera_failed), 1);
            return null;
        }

        Intent takeIntent = new Intent();
        // The grant flags let the camera app read and write the output Uri, which it needs when
        // that Uri is a content Uri.
        takeIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With return-data false and EXTRA_OUTPUT set, the photo is written to the given Uri
        // rather than returned inside the result intent.
        takeIntent.putExtra("return-data", false);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        return takeIntent;
    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * The name is the literal IMG_, then date and time as yyyyMMdd_HHmmss, then .jpg. Two captures
     * in the same second get the same name.
     */
    public static String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * A stored take-photo setting takes precedence. The runtime service's team parameter is
     * consulted only when no such setting exists.
     */
    private static boolean shouldUseCameraPicker() {
        if(DefaultLogo.hasTakePhotoSetting()){
            return DefaultLogo.isCameraPickerEnabled();
        }else {
            IRuntimeService service = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
            // A missing team parameter falls back to the system camera. 1
            // selects CameraPicker.
            Integer intValue = service != null ? (Integer) service.teamParams("takePhotoType", Integer.class) : null;
            // A missing runtime service also yields false, as does any value other than 1.
            return intValue != null && intValue == 1;//0:使用系统照相机
        }
    }

    /**
     * Only the path is made here, and the photo file itself is not created. The DCIM/Camera
     * directory is created when absent, and the mkdirs result is logged.
     */
    public static File createCaptureFile() {
        String storagePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File storageFile = new File(storagePath);
        if (!storageFile.exists()) {
            AppLog.d("Dana", "move img to album need create camera dir:" + storageFile.mkdirs());
        }

        return new File(storageFile, createPhotoFileName());
    }

    private static File createEditFile(String name) {
        String storagePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File storageFile = new File(storagePath);
        // mkdirs is called unconditionally. When the directory already exists it just returns
        // false, and the path is still returned.
        storageFile.mkdirs();
        return new File(storageFile, name);
    }

}
