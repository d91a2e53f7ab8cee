/*
 * Runs a photo check-in screen where the user gathers photos from the camera (through a watermark
 * editor) or edits them in a preview, picks an inner or outer sign type, types a remark and
 * submits. Submitting uploads the photos one request at a time, storing each returned file id on
 * its attachment, then hands a comma-joined id list to the sign model. The model answers through
 * the listener callbacks: a success is returned to the caller as the activity result, and most
 * errors lead to a clock-token fetch and an offline-flagged result instead. mAttachments is the
 * one list that the grid shows, the uploader fills with ids and every result bean is built from.
 * Request codes 2, 8 and 5 chain the preview, camera and watermark steps through onActivityResult.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AttachmentGridView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TipUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.CameraUtil;
import com.galvonex.camera.util.FileHelper;
import com.melvenix.android.image.ImageUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ClockTokenLoader;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.homepage.control.CheckinController;
import com.galvonex.checkin.homepage.model.SignCallbacks;
import com.galvonex.checkin.homepage.model.SignModel;
import com.galvonex.common.util.FileCacheUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.CacheCleaner;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 拍照签到：上传照片后提交签到，并把签到结果返回给调用方。
 */
public class MobileSignAndUploadPictureActivity extends SwipeBackActivity implements SignCallbacks.Listener {

    /**
     * Given to the adapter in initView and only ever changed in place (clear, addAll, add,
     * iterator remove), never reassigned.
     */
    private ArrayList<StatusAttachment> mAttachments = new ArrayList<>();
    private EditText remarkEdit;

    private SignModel signPresenter;

    private AttachmentAdapter attachmentAdapter;
    private AttachmentGridView photoGridView;
    private TextView typeTextView;
    private String mConfigId;
    private LinearLayout picSizeLayout;
    private TextView picSizeText;
    /**
     * Target file of the current camera launch; saved and restored with instance state so a
     * request 8 result can still find it after the activity is recreated.
     */
    private File photoOutputFile;
    /**
     * Passed through unchanged to the sign call and to the success result.
     */
    private String mRemoveRecordId;
    /**
     * Read from the remark box in submit, then copied into the sign call and the offline result.
     */
    private String mFeature;// 备注内容
    /**
     * Time of the last attachment refresh; submit refuses photos once ten minutes have passed
     * since then.
     */
    private long photoStartTime;
    /**
     * Holds 1 or 2; the type dialog maps choice 0 to 1 and choice 1 to 2, and results map 1 to 5
     * and 2 to 6.
     */
    private int signType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);
        initActionBar(this);

        // initView must run first because initData calls refreshAttachments, which needs the
        // adapter and the size views that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        photoGridView.recycle();
        photoGridView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CheckinController.onPagePause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only when a file was saved; otherwise the field keeps its current value.
        Serializable serializable = savedInstanceState.getSerializable(key_photo_output);
        if (serializable != null) {
            photoOutputFile = (File) serializable;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (photoOutputFile != null) {
            outState.putSerializable(key_photo_output, photoOutputFile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the list untouched and skips the refresh.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The codes match the launches in this class: 2 from the grid preview, 8 from launchCamera
        // and 5 from the watermark editor.
        switch (requestCode) {
            // 单击图片进入相册
            case 2: {
                // 获取图片
                if (data == null) {
                    return;
                }
                ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) CollectionUtils2.cast(
                        data.getSerializableExtra("sl"));
                int index = data.getIntExtra("mdp", -1);
                if (list == null) {
                    return;
                }
                // The preview's list replaces ours when it reports an index or the count changed,
                // e.g. 3 photos before and 2 returned; with index -1 and an equal count nothing is
                // refreshed.
                if (index >= 0 || mAttachments.size() != list.size()) {
                    mAttachments.clear();
                    mAttachments.addAll(list);
                } else {
                    return;
                }
            }
            break;
            // 点击相机
            case 8:
                // Without a target file there is no path to read the photo from, so the user gets
                // a toast and nothing else happens.
                if (null == photoOutputFile) {
                    ToastUtils.show(this, CollectionUtils2.getResString(R.string.checkin_sign_add_remark_toast_1));
                    return;
                }
                String filePath = photoOutputFile.getAbsolutePath();
                // If the camera wrote nothing or under 1000 bytes, the bitmap carried in the
                // "data" extra, when present and non-empty, is saved to the same path instead.
                if (!photoOutputFile.exists() || photoOutputFile.length() < 1000) {
                    if (data != null && data.hasExtra("data")) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null && bitmap.getByteCount() > 0) {
                            ImageUtils.saveBitmap(bitmap, filePath);
                        }
                    }
                }
                // Returns without refreshing; the photo joins the list only when the watermark
                // screen answers with code 5.
                openWatermarkPhoto(filePath);
                return;
            case 5:
                ImageUrl imgs = (ImageUrl) CollectionUtils2.cast(
                        data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (imgs == null) {
                    return;
                }
                // The returned image's original url is recorded before the image is appended to
                // the list.
                ImagePreviewLauncher.recordPhotoPath(imgs.getOriginalUrl());
                mAttachments.add(imgs);
                break;
        }
        // Reached after a preview replacement or a watermark append; the refresh also restarts the
        // ten-minute photo clock.
        refreshAttachments();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // The photo list extra is optional, since launch only puts it when it is non-null.
            ArrayList<StatusAttachment> imgs = (ArrayList<StatusAttachment>) CollectionUtils2.cast(
                    intent.getSerializableExtra("mobile_sign_take_picture_pic_list_key"));
            mRemoveRecordId = intent.getStringExtra("mobile_remove_record_id");
            mConfigId = intent.getStringExtra("mobile_sign_config_id");
            if (null != imgs) {
                mAttachments.addAll(imgs);
            }
        }
        refreshAttachments();

        // The listener is set right away so every sign callback comes back to this activity.
        signPresenter = new SignModel(this);
        signPresenter.setListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        remarkEdit = (EditText) findViewById(R.id.et_mobilesign_takepicture);
        LinearLayout layout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        picSizeLayout = (LinearLayout) findViewById(R.id.layout_picsign_size);
        photoGridView = new AttachmentGridView(layout);
        typeTextView = (TextView) findViewById(R.id.tv_type);
        picSizeText = (TextView) findViewById(R.id.tv_picsign_size);

        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin_add);
        attachmentAdapter.setAttachments(mAttachments);
        photoGridView.setColumnCount(5);// 设置默认显示列表数
        photoGridView.setHorizontalSpacing((int) this.getResources().getDimension(R.dimen.common_margin_dz1));
        photoGridView.setVerticalSpacing((int) this.getResources().getDimension(R.dimen.common_margin_dz5));
        photoGridView.setAdapter(attachmentAdapter);
        photoGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the item's position in the adapter.
                int mdp = (Integer) v.getTag();
                StatusAttachment att = (StatusAttachment) attachmentAdapter.getItem(mdp);
                // An UNKNOWN item opens the camera with a tip, an IMAGE item opens the preview at
                // that position answered by code 2, and other types do nothing.
                if (att.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    showErrorAndCapture(CollectionUtils2.getResString(R.string.mobilesign_locatefailed_opencamera_sign));
                } else if (att.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CameraUtil.previewImages(MobileSignAndUploadPictureActivity.this, mAttachments,
                            2, mdp);
                }
            }
        });

        findViewById(R.id.class_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });
        // Defaults to the outer type, which is the second dialog entry and signType 2.
        typeTextView.setText(getString(R.string.checkin_type_outer));
        signType = 2;
    }

    private void refreshAttachments() {
        // Missing files are pruned first so the grid and the size hint count only photos that
        // still exist.
        removeMissingFiles(mAttachments);
        attachmentAdapter.notifyDataSetChanged();
        // Every refresh, including the one at startup, resets the timestamp that submit checks.
        photoStartTime = System.currentTimeMillis();
        updatePicSizeHint();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        mTitleBar.setLeftBtnText(getString(R.string.cancel));
        mTitleBar.setRightBtnText(getString(R.string.contact_submit));
        mTitleBar.setTopTitle(R.string.checkin_sign_pic_title);
        // The right title button is the only path into submit.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private final static String key_photo_output = "mobile_sign_pic_output_key";

    private void launchCamera() {
        // A fresh file name is made on each launch and kept in photoOutputFile for the request 8
        // result.
        photoOutputFile = new File(PathUtils.getCameraDir(), CameraUtil.createPhotoFileName());
        CameraUtil.startCamera(MobileSignAndUploadPictureActivity.this, 8,
                photoOutputFile);
    }

    private void showTypeDialog() {
        String[] typeStr = new String[]{getString(R.string.checkin_type_inner),
                getString(R.string.checkin_type_outer)};
        // Preselects the entry matching the current type: signType 1 gives index 0, anything else
        // index 1.
        int index = (signType == 1 ? 0 : 1);
        new AlertDialog.Builder(this).setTitle(R.string.checkin_sign_pic_dialog_title_type)
                .setSingleChoiceItems(typeStr, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            typeTextView.setText(getString(R.string.checkin_type_inner));
                            signType = 1;
                        } else {
                            typeTextView.setText(getString(R.string.checkin_type_outer));
                            signType = 2;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(CollectionUtils2.getResString(R.string.btn_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void updatePicSizeHint() {
        if (mAttachments == null || mAttachments.isEmpty()) {
            picSizeLayout.setVisibility(View.GONE);
        } else {
            long size = 0;
            for (int i = 0; i < mAttachments.size(); i++) {
                size += mAttachments.get(i).getSize();
            }
            // Shows 70 percent of the summed sizes, e.g. two 500000-byte photos sum to 1000000 and
            // 700000 is formatted.
            String kb = StringUtils2.formatFileSize((long) (size * 0.7));
            picSizeText.setText(CollectionUtils2.formatResString(R.string.checkin_sign_add_remark_add_pic_size, kb));
            picSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        // Checks run in order, photo count, photo age, then remark, and any failure returns before
        // loading or uploading starts.
        if (mAttachments == null || mAttachments.isEmpty()) {
            ToastUtils.show(this, getString(R.string.checkin_sign_pic_toast_least_one_photo));
            return;
        }

        // 拍照超过10分钟就清空图片
        if (System.currentTimeMillis() - photoStartTime >= 10 * 60 * 1000) {
            mAttachments.clear();
            attachmentAdapter.setEditable(false);
            attachmentAdapter.notifyDataSetChanged();
            com.melvenix.android.util.ToastUtils
                    .showToast(this, getString(R.string.checkin_sign_pic_toast_timeout));
            return;
        }
        mFeature = remarkEdit.getText().toString();
        if (StringUtils2.isBlank(mFeature)) {
            ToastUtils.show(this, getString(R.string.checkin_sign_pic_toast_remark_location));
            return;
        }

        // The loading dialog is skipped when the activity is finishing, but the upload still
        // starts.
        if (mAttachments.size() > 0 && !ActionLogger.isActivityFinishing(this)) {
            LoadingHelper.getInstance().showLoading(this, MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
        }
        uploadNextPhoto();
    }

    /**
     * Position of the attachment being uploaded, shared between uploadNextPhoto and its success
     * callback.
     */
    private int uploadIndex = 0;

    /**
     * Each call uploads at most one photo, chosen by the scan below, and recurses on success until
     * every attachment has a file id.
     */
    private void uploadNextPhoto() {
        final ArrayList<String> files = new ArrayList<String>();
        uploadIndex = 0;
        // Finds the first attachment with no file id, e.g. ids [f1, empty, empty] give uploadIndex
        // 1 and that item's local path; if all have ids, uploadIndex ends at the list size and
        // files stays empty.
        for (StatusAttachment o : mAttachments) {
            if (TextUtils.isEmpty(o.getFileId())) {
                files.add(o.getThumbUrl());
                break;
            }
            uploadIndex++;
        }

        // With nothing left to upload, the sign request is sent.
        if (files.size() <= 0) {
            submitSign();
            return;
        }

        SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                new Response.ResponseCallback<List<KdFileInfo>>() {

                    @Override
                    protected void onFailure(NetworkException exception) {
                        onUploadFailed();
                    }

                    @Override
                    protected void onSuccess(List<KdFileInfo> data) {
                        // The first returned id goes onto the attachment at uploadIndex; a failure
                        // ends the chain, but ids already stored stay, so the next submit starts
                        // from the first photo still without one.
                        if (ImagePreviewLauncher.isNotEmpty(data) && mAttachments != null
                                && mAttachments.size() > uploadIndex) {
                            mAttachments.get(uploadIndex).setFileId(data.get(0).getFileId());
                            uploadNextPhoto();
                            return;
                        }
                        onUploadFailed();
                    }
                });
        request.setFilePaths(files);
        request.setTag(request.toString());
        request.setBizType("attendance");
        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * Runs only once every attachment has a file id, after the loading dialog is closed.
     */
    private void submitSign() {
        LoadingHelper.getInstance().dismissLoading();
        // Builds the id list with a trailing comma, e.g. "f1,f2,".
        StringBuilder fileIdList = new StringBuilder();
        for (StatusAttachment fileId : mAttachments) {
            fileIdList.append(fileId.getFileId()).append(",");
        }
        // 删除上传成功的图片缓存
        deleteLocalCopies(mAttachments);

        // The sign time is taken now, after all uploads are done.
        long time = System.currentTimeMillis();

        // The answer arrives through onSignSuccess, onSignError or showSignDialog.
        signPresenter.sign(mRemoveRecordId, fileIdList.toString(), signType, mFeature, mConfigId, time);

    }

    /**
     * Closes the loading dialog and shows a toast; the user stays on the screen and may submit
     * again.
     */
    private void onUploadFailed() {
        LoadingHelper.getInstance().dismissLoading();
        ToastUtils.showRes(MelvenixApplication.getContext(), R.string.checkin_pic_upload_failed);
    }


    /**
     * 签到成功震动提醒
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 200 ms when a vibrator service exists.
            vibrator.vibrate(200);
        }
    }

    /**
     * 清理缓存
     */
    private void clearSignCache() {
        CacheCleaner.getInstance().clear();
    }

    /**
     * 图片不存在，或者已经被删除的，就删除
     */
    private void removeMissingFiles(List<StatusAttachment> attachments) {
        if (attachments == null) {
            return;
        }
        boolean removed = false;
        // The iterator's remove deletes entries during the walk without breaking the iteration.
        Iterator<StatusAttachment> it = attachments.iterator();
        while (it.hasNext()) {
            StatusAttachment ai = it.next();
            if (!FileHelper.isFileExist(ai.getThumbUrl())) {
                it.remove();
                removed = true;
            }
        }
        // One toast is shown however many photos were dropped.
        if (removed) {
            ToastUtils.showRes(this, R.string.checkin_image_process_fail);
        }
    }

    private void finishWithResult(String photoIds, String token, long value) {
        // Builds the offline result: type 5 or 6 from signType, the offline flag set, a fresh UUID
        // as record id, and token and time taken from the clock token.
        final PictureSignBean ss = new PictureSignBean(mAttachments);
        ss.setPhotoIds(photoIds);
        ss.setFeature(mFeature);
        ss.setConfigId(mConfigId);
        ss.setTime(value);
        ss.setToken(token);
        ss.setType((signType == 1 ? 5 : 6));
        ss.setSignOffline(true);
        ss.setRecordId(CollectionUtils2.getUUID());

        Intent intent = new Intent();
        intent.putExtra("mobile_sign_take_picture_result_key", ss);
        MobileSignAndUploadPictureActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 打开图片编辑页面
     */
    private void openWatermarkPhoto(String fileLocalPath) {
        // The rotation read from the file is stored on the attachment passed to the editor, whose
        // answer returns as request code 5.
        int degree = ImageUtils.readPictureDegree(fileLocalPath);
        ImageUrl attachment = new ImageUrl(fileLocalPath);
        attachment.setThumbUrl(fileLocalPath);
        attachment.setRotateDegree(degree);
        DAttendPhotoWaterMarkActivity.start(MobileSignAndUploadPictureActivity.this,
                300,
                "", attachment, 5);
    }

    /**
     * 弹出错误提示，并启动拍照
     */
    private void showErrorAndCapture(String message) {
        // The camera is launched before the tip is shown.
        launchCamera();
        TipUtils.showTip(message);
    }

    /**
     * When requestCode is null the activity is started plainly, so the caller gets no result back.
     */
    public static void launch(Activity activity, @Nullable ArrayList imgs,
                              String removeRecordId, String configId, @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, MobileSignAndUploadPictureActivity.class);
        if (null != imgs) {
            intent.putExtra("mobile_sign_take_picture_pic_list_key", imgs);
        }
        intent.putExtra("mobile_sign_config_id", configId);
        intent.putExtra("mobile_remove_record_id", removeRecordId);
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }


    @Override
    public void onSignError(int errorType, String errorMsg, PictureSignBean ss) {

        // This error only closes the loading dialog and shows the wrong-time message; nothing is
        // returned to the caller.
        if (errorType == 1006) {//时间错乱，请到系统设置中调整时间
            LoadingHelper.getInstance().dismissLoading();
            ToastUtils.showRes(MelvenixApplication.getContext(), R.string.mobilesign_time_wrong);
            return;
        }

        // These codes end in the generic sign error with no offline fallback.
        if (errorType == 1111 ||
                errorType == 2222 ||
                errorType == 1004 ||
                errorType == 1005 ||
                errorType == -2) {

            LoadingHelper.getInstance().dismissLoading();
            ToastUtils.showRes(MelvenixApplication.getContext(), R.string.checkin_dialog_signin_error);
            return;
        }

        // Any other error fetches a clock token and, when one arrives, returns the offline result.
        ClockTokenLoader.fetchToken(new ClockTokenLoader.ClockTokenCallback() {
            @Override
            public void onSuccess(DAttendClockTokenBean bean) {
                LoadingHelper.getInstance().dismissLoading();
                // A missing or empty token counts as failure and the screen stays open.
                if (bean == null || TextUtils.isEmpty(bean.getToken())) {
                    ToastUtils.showRes(MelvenixApplication.getContext(),
                            R.string.checkin_dialog_signin_error);
                    return;
                }

                StringBuilder fileIdList = new StringBuilder();
                for (StatusAttachment fileId : mAttachments) {
                    // Photos without a file id add their local path to the list instead, e.g.
                    // "f1,/path/b.jpg,".
                    fileIdList.append(
                            (TextUtils.isEmpty(fileId.getFileId()) ? fileId.getThumbUrl() : fileId.getFileId()))
                            .append(",");
                }
                // 删除上传成功的图片缓存
                deleteLocalCopies(mAttachments);
                finishWithResult(fileIdList.toString(), bean.getToken(), bean.getTime());
            }

            @Override
            public void onFailure(NetworkException exception) {
                LoadingHelper.getInstance().dismissLoading();
                ToastUtils.showRes(MelvenixApplication.getContext(), R.string.checkin_dialog_signin_error);
            }
        });
    }

    @Override
    public void onSignSuccess(PictureSignBean ss) {
        LoadingHelper.getInstance().dismissLoading();
        // A null bean only closes the loading dialog; the screen stays open.
        if (ss != null) {
            // Maps type 1 to 5 and 2 to 6, the same mapping finishWithResult applies, and leaves
            // other types as they are.
            if (ss.getType() == 1) {
                ss.setType(5);
            } else if (ss.getType() == 2) {
                ss.setType(6);
            }
            ss.setSignOffline(false);
            ss.setRemoveRecordId(mRemoveRecordId);
            vibrate();
            clearSignCache();

            Intent intent = new Intent();
            intent.putExtra("mobile_sign_take_picture_result_key", ss);
            MobileSignAndUploadPictureActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showSignDialog() {
        // Closes the loading dialog before showing the tip so the two do not overlap.
        LoadingHelper.getInstance().dismissLoading();
        CheckinFormatter.showSignTip(MobileSignAndUploadPictureActivity.this);
    }

    /**
     * 删除本地缓存图片
     */
    private void deleteLocalCopies(List<StatusAttachment> downloadPath) {
        // Deletes the local original only for photos that received a file id, so a photo still
        // waiting for upload keeps its file.
        if (!CollectionUtils2.isEmpty(downloadPath)) {
            for (StatusAttachment fileId : downloadPath) {
                if (!TextUtils.isEmpty(fileId.getFileId())) {
                    FileCacheUtils.deleteFile(fileId.getOriginalUrl());
                }
            }
        }
    }
}
