/*
 * Takes a photo or picks images for a page, optionally runs a crop step, and answers with file
 * names under the app's image directory ("localId" for one image, "localIds" for several). execute
 * stores the request options in fields and, on the UI thread, shows a camera/gallery dialog,
 * starts the camera or starts the media picker with one of the request codes below.
 * onActivityResult sends each returned code to its handler. The field file carries the image
 * between a launch and its result. Compression and copying run through AsyncExecutor, and answers
 * go to the inherited callback, which is kept open until the result arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.FileUtils;
import com.renhe.yzj.R;
import com.galvonex.filemanager.util2.ImageUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.builder.ChooseConfigBuilder;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 图片拍摄 或 本地选取
 */

public class ChooseImageOperation extends BaseJsOperation implements ActivityResultHandler {


    /**
     * Each code is a shared ActivityRequestCodes value plus 100, and onActivityResult matches them
     * exactly; the multi-pick launch uses requestCode32 with no offset.
     */
    private final static int pickAllRequest = ActivityRequestCodes.requestCode17 + 100;
    private final static int cameraCropRequest = ActivityRequestCodes.requestCode11 + 100;
    private final static int cameraRequest = ActivityRequestCodes.requestCode12 + 100;
    private final static int photoRequest = ActivityRequestCodes.requestCode05 + 100;
    private final static int photoCropRequest = ActivityRequestCodes.requestCode10 + 100;
    private final static int previewRequest = ActivityRequestCodes.requestCode13 + 100;
    private final static int cropResultRequest = ActivityRequestCodes.requestCode06 + 100;

    /**
     * Set by launchCamera, handlePhotoResult and the older-version branch of handleCropResult;
     * read by the camera, crop and file result handlers, so those handlers rely on an earlier
     * launch from this same instance.
     */
    private File file;

    /**
     * Filled by execute from the page's parameters. When a request has no params they keep their
     * initial values or those of an earlier request on this instance.
     */
    private boolean needCut = false;
    private boolean isMulti = false;
    private int maxSelectCount = 9;
    private boolean showOrigin = true;

    ChooseImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }


    /**
     * Collects the paths of all picked media, then in the background compresses each one (unless
     * the original was chosen) and copies it into the image directory, answering with the list of
     * copied names.
     */
    private void handleMultiResult(final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final List<String> filePaths = new ArrayList<>();
            // When the picker reports that the original was chosen, each picked file is copied as
            // is instead of being compressed first.
            final boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<BMediaFile> result = (List<BMediaFile>) CollectionUtils2.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!CollectionUtils2.isEmpty(result)) {
                for (BMediaFile pair : result) {
                    filePaths.add(pair.getPath());
                }
            }
            // run does the copying. notifySuccess ignores its argument and reports resultIds, the
            // names that copyFiles gathered, so a file that fails to copy makes the array shorter
            // instead of failing the call.
            AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<String>() {

                private List<String> resultIds = new ArrayList<>();

                @Override
                public void onSuccess(String resultUrl) {
                    notifySuccess(resultUrl);
                }

                @Override
                public void onFailure(String n, AbsException e) {
                    notifyFailure(n, e);
                }

                public void notifyFailure(String n, AbsException e) {
                    callback.onFail(e.getMessage());
                }

                public void notifySuccess(String n) {
                    JSONObject result = new JSONObject();
                    JSONArray array = new JSONArray();
                    try {
                        for (String resultId : resultIds) {
                            array.put(resultId);
                        }
                        result.put("localIds", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.success(result);
                }


                // The reported name is the file name of the copy source. Picking /a/x.jpg and
                // /b/x.jpg with the original chosen copies both to targetDir/x.jpg, where the
                // second overwrites the first, and reports ["x.jpg","x.jpg"].
                public void copyFiles(String n) throws AbsException {
                    for (String filePath : filePaths) {
                        final String compressDir = PathUtils.getCompressDir(getAppId());
                        final String targetDir = PathUtils.getImageDir(getAppId());
                        String path = filePath;
                        if (!openOrigin) {
                            // From here on the returned path, not the picked one, is both the copy
                            // source and the source of the reported name.
                            path = ImageUtils.compressByNetwork(filePath, compressDir);
                        }
                        File file = new File(path);
                        final String name = FilenameUtils.getName(path);
                        final File target = new File(targetDir, name);
                        try {
                            FileUtils.copyFile(file, target);
                            resultIds.add(name);
                        } catch (Exception e) {
                            // a file that fails to copy is left out of the result
                        }
                    }
                }

                @Override
                public void run(String n) throws AbsException {
                    copyFiles(n);
                }
            });
        } else {
            callback.onFail("");
        }
    }


    /**
     * Handles the camera flow without a crop. It passes the captured file through deleteTempFile,
     * then in the background compresses it and copies it into the image directory, answering with
     * its name as "localId".
     */
    private void handleCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Runs before the null check below, which is possible because deleteTempFile returns
            // early on a null file.
            deleteTempFile(file);

            if (file != null) {
                AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<String>() {

                    private String localId;
                    @Override
                    public void onSuccess(String resultUrl) {
                        notifySuccess(resultUrl);
                    }

                    @Override
                    public void onFailure(String n, AbsException e) {
                        notifyFailure(n, e);
                    }

                    public void notifyFailure(String n, AbsException e) {
                        callback.onFail(e.getMessage());
                    }

                    public void notifySuccess(String n) {
                        // localId is null only after a failed copy, and copyFiles has already sent
                        // onFail in that case, so the page gets a single answer.
                        if (localId != null) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.success(result);
                        }

                    }


                    public void copyFiles(String n) throws AbsException {
                        final String compressDir = PathUtils.getCompressDir(getAppId());
                        final String targetDir = PathUtils.getImageDir(getAppId());

                        // The compression source is the field file (the captured image). The local
                        // file declared next hides the field for the rest of this method.
                        String path = ImageUtils.compressByNetwork(file.getAbsolutePath(), compressDir);
                        File file = new File(path);
                        localId = FilenameUtils.getName(path);
                        File target = new File(targetDir, localId);
                        try {
                            FileUtils.copyFile(file, target);
                        } catch (Exception e) {
                            localId = null;
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void run(String n) throws AbsException {
                        copyFiles(n);
                    }
                });
            } else {
                callback.onFail("");
            }
        } else {
            callback.onFail("");
        }
    }

    /**
     * Handles the capture of the camera-with-crop flow. It starts a follow-up activity from the
     * captured file with cropResultRequest and returns true, and handleFileResult later reports
     * the output file. A cancelled capture or a missing file fails the call and returns false.
     */
    private boolean handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && file != null) {
            deleteTempFile(file);
            Intent mIntent;
            // Above M, the captured file is passed through a FileProvider content URI and the same
            // file is given as the output. On older versions the capture is renamed to a ".tmp"
            // sibling (x.jpg becomes x.jpg.tmp), and a new file from createImageFile becomes the
            // output.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Context applicationContext = mActivity.getApplicationContext();
                Uri uri = FileProvider.getUriForFile(mActivity, "com.renhe.yzj.fileprovider", file);
                mIntent = CameraUtil.buildCaptureIntent(applicationContext, file, uri, true);
            } else {
                File tempFile = new File(file.getAbsolutePath() + ".tmp");
                file.renameTo(tempFile);

                file = createImageFile();
                mIntent = CameraUtil.buildCaptureIntent(mActivity, file, UriUtils.fromFile(tempFile), true);
            }

            // Whatever file holds at this point is what handleFileResult reports; in the
            // older-version branch that is the newly created file.
            mActivity.startActivityForResult(mIntent, cropResultRequest);
            return true;
        }
        callback.onFail("");
        return false;
    }

    /**
     * Handles a single pick that needs a crop. It creates the output file first, uses the first
     * picked item as the source, and starts the follow-up activity with cropResultRequest so that
     * handleFileResult reports the output's name.
     */
    private boolean handlePhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            file = createImageFile();
            File srcFile = null;
            List<BMediaFile> result = (List<BMediaFile>) CollectionUtils2.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!CollectionUtils2.isEmpty(result)) {
                // Only the first item is used, even if the picker returns several.
                srcFile = new File(result.get(0).getPath());
            }
            // If the picked file is missing, no crop is started (the call fails) but true is still
            // returned.
            if (srcFile != null && srcFile.exists()) {
                Uri uri = UriUtils.getUri(mActivity, srcFile);
                Intent mIntent = CameraUtil.buildCaptureIntent(mActivity, file, uri, false);
                mActivity.startActivityForResult(mIntent, cropResultRequest);
            } else {
                callback.onFail("");
            }
            return true;
        } else {
            callback.onFail("");
        }
        return false;
    }

    /**
     * Handles a single pick without a crop: the first picked path is compressed and copied in the
     * background and reported as "localId". It returns false in every case, even after starting
     * the copy.
     */
    private boolean handlePhotoCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> result = (List<BMediaFile>) CollectionUtils2.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            String filePath = null;
            if (!CollectionUtils2.isEmpty(result)) {
                filePath = result.get(0).getPath();
            }

            // An empty result list or a blank path fails the call with an empty message.
            if (StringUtils2.isNotBlank(filePath)) {
                final String filePath2 = filePath;
                AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<String>() {

                    private String localId;

                    @Override
                    public void onSuccess(String resultUrl) {
                        notifySuccess(resultUrl);
                    }

                    @Override
                    public void onFailure(String n, AbsException e) {
                        notifyFailure(n, e);
                    }

                    public void notifyFailure(String n, AbsException e) {
                        callback.onFail(e.getMessage());
                    }

                    public void notifySuccess(String n) {
                        if (localId != null) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.success(result);
                        }

                    }


                    public void copyFiles(String n) throws AbsException {
                        final String compressDir = PathUtils.getCompressDir(getAppId());
                        final String targetDir = PathUtils.getImageDir(getAppId());

                        String path = ImageUtils.compressByNetwork(filePath2, compressDir);
                        File file = new File(path);
                        localId = FilenameUtils.getName(path);
                        File target = new File(targetDir, localId);
                        try {
                            FileUtils.copyFile(file, target);
                        } catch (Exception e) {
                            localId = null;
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void run(String n) throws AbsException {
                        copyFiles(n);
                    }
                });
            } else {
                callback.onFail("");
            }

        } else {
            callback.onFail("");
        }
        return false;
    }

    /**
     * Reports the name of the output file chosen when the crop step was started. The file's
     * existence is not checked.
     */
    private void handleFileResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && file != null) {
            returnLocalId(file);
        } else {
            callback.onFail("");
        }
    }

    /**
     * Reports the file name of the first selected item's thumb URL from the "sl" extra. A missing
     * or empty list, or a blank thumb URL, fails with an empty message.
     */
    private void handlePreviewResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<ImageUrl> imageUrlsSelect = (ArrayList<ImageUrl>) CollectionUtils2.cast(data.getSerializableExtra("sl"));
            if (imageUrlsSelect != null && imageUrlsSelect.size() > 0) {
                String thumbPath = imageUrlsSelect.get(0).getThumbUrl();
                File file = null;
                if (StringUtils2.isNotBlank(thumbPath)) {
                    file = new File(thumbPath);
                }
                if (file != null) {
                    returnLocalId(file);
                } else {
                    callback.onFail("");
                }
                return;
            }
        }
        callback.onFail("");
    }

    /**
     * Item 0 starts the camera and item 1 starts the picker, and cancelling the dialog fails with
     * the js_bridge_1 text. sourceRequest is only compared with pickAllRequest. With
     * pickAllRequest, the camera and the single pick go to cameraRequest and photoCropRequest, the
     * flows without a crop. With any other value, such as the 0 that execute passes when needCut
     * is set, they go to cameraCropRequest and photoRequest, the crop flows.
     */
    private void showSourceDialog(final int sourceRequest) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.onFail(CollectionUtils2.getResString(R.string.js_bridge_1));
            }
        });
        final String[] choices = new String[]{
                CollectionUtils2.getResString(R.string.multexpression_item_camera),
                CollectionUtils2.getResString(R.string.contact_choose_picture)};
        builder.setTitle(CollectionUtils2.getResString(R.string.ext_173)).setItems(choices, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int item) {
                        switch (item) {
                            case 0:
                                launchCamera(sourceRequest == pickAllRequest ? cameraRequest : cameraCropRequest);
                                break;
                            case 1:
                                if (isMulti) {
                                    // Multi-select always uses requestCode32, so needCut has no
                                    // effect here, and unlike the "photo" branch of execute,
                                    // showOrigin is not passed.
                                    ChooseConfigBuilder.create(mActivity).setMaxCount(maxSelectCount)
                                            .setFromJs(true).launch(ActivityRequestCodes.requestCode32);
                                } else {
                                    ChooseConfigBuilder.create(mActivity)
                                            .setSingleType(true)
                                            .setFromJs(true)
                                            .launch(sourceRequest == pickAllRequest ? photoCropRequest : photoRequest);
                                }
                                break;
                        }
                    }
                });
        builder.create().show();
    }


    /**
     * The file is chosen before the capture starts so that the result handler reads the same path
     * the camera wrote to.
     */
    private void launchCamera(int request) {
        file = createImageFile();
        CameraUtil.startCapture(mActivity, request, file);
    }

    /**
     * Deletes nothing itself: a non-null file's path is passed to ImageUtils.rotateAndCompress
     * with a null target directory.
     */
    private void deleteTempFile(final File file) {
        if (file == null)
            return;

        String targetDir = null;

        ImageUtils.rotateAndCompress(file.getAbsolutePath(), targetDir);
    }

    /**
     * Only the last path segment is sent, so /dir/IMG_x_0.jpg is reported as "IMG_x_0.jpg".
     */
    private void returnLocalId(File file) {
        JSONObject result = new JSONObject();
        String name = FilenameUtils.getName(file.getAbsolutePath());
        try {
            result.put("localId", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.success(result);
    }


    /**
     * Both the stored callback and the parameter are kept open, because the answer comes later
     * through onActivityResult. The type is matched ignoring case, and any unknown type gets the
     * dialog just like "all". For a single "photo" pick, needCut true launches photoRequest (the
     * crop flow) and false launches photoCropRequest (compress and copy).
     */
    @Override
    public void execute(JsRequest req, JsCallback callback) throws Exception {
        super.execute(req, callback);
        this.callback.setKeepCallback(true);
        JSONObject params = req.getParams();
        String type = "all";
        if (params == null) {
            type = "all";
        } else {
            type = params.optString("type", "all");
            // Each option is overwritten on every request that has params, and falls back to the
            // default given here when its key is absent.
            needCut =params.optBoolean("needCut", false);
            isMulti = params.optBoolean("isMulti",false);
            maxSelectCount = params.optInt("maxSelectCount",9);
            showOrigin = params.optBoolean("showOrigin",true);
        }
        callback.setKeepCallback(true);
        final String finalType = type;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if ("all".equalsIgnoreCase(finalType)) {
                    showSourceDialog(needCut ? 0 : pickAllRequest);
                } else if ("camera".equalsIgnoreCase(finalType)) {
                    launchCamera(needCut ? cameraCropRequest : cameraRequest);
                } else if ("photo".equalsIgnoreCase(finalType)) {
                    if (isMulti) {
                        ChooseConfigBuilder.create(mActivity).setMaxCount(maxSelectCount).setShowOrigin(showOrigin)
                                .setFromJs(true).launch(ActivityRequestCodes.requestCode32);
                    }else {
                        ChooseConfigBuilder.create(mActivity)
                                .setSingleType(true)
                                .setShowMode(0)
                                .setFromJs(true)
                                .launch(needCut ? photoRequest : photoCropRequest);
                    }
                } else {
                    showSourceDialog(needCut ? 0 : pickAllRequest);
                }
            }
        });
    }

    /**
     * Only picks a name and creates nothing: "IMG_" plus a timestamp down to the second, then "_"
     * and an index, then ".jpg". If _0 exists, _1 is tried, and so on.
     */
    public File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        String targetDir = PathUtils.getImageDir(getAppId());
        File file = null;
        // When all 100 names exist, the loop ends with index 99, which already exists, and that
        // name is returned.
        for (int i = 0; i < 100; i++) {
            file = new File(targetDir, sdf.format(date) + "_" + i + ".jpg");
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    /**
     * Only the crop, photo-crop and photo handlers pass a result back; every other code, handled
     * or not, returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequest) {
            handleCameraResult(resultCode, data);
        } else if (requestCode == cameraCropRequest) {
            return handleCropResult(resultCode, data);
        } else if (requestCode == photoCropRequest) {
            return handlePhotoCropResult(resultCode, data);
        } else if (requestCode == photoRequest) {
            return handlePhotoResult(resultCode, data);
        } else if (requestCode == previewRequest) {
            handlePreviewResult(resultCode, data);
        } else if (requestCode == cropResultRequest) {
            handleFileResult(resultCode, data);
        } else if (requestCode == ActivityRequestCodes.requestCode32) {
            handleMultiResult(resultCode, data);
        }
        return false;
    }
}
