/*
 * Runs the outdoor sign-out screen. It shows the location passed in by the caller, lets the user
 * pick one visit type, take watermarked photos and type a remark, then submits through SignModel.
 * onCreate must call readIntentExtras, initViews, setupViews and setListeners in that order,
 * because each step uses what the one before it created. A photo goes from the camera (request 1)
 * to the watermark screen (request 5) and then into mAttachments; the preview screen (request 2)
 * can replace that list. On submit, photos are uploaded one at a time before the sign call, and
 * the SignModel callbacks finish the screen with a result whose "mobile_newcheckin_sign_state" is
 * 1 (signed), 2 (saved with a token) or 3 (relocate), or with RESULT_CANCELED.
 */
package com.galvonex.checkin.mobilesign;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.adapter.VisitAdapter;
import com.melvenix.android.ui.view.AttachmentGridView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TipUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.renhe.yzj.R;
import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.homepage.model.SignModel;
import com.galvonex.checkin.homepage.model.SignOutHost;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.util.LocationCallback;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckinSignOutActivity extends SwipeBackActivity implements SignOutHost.SignOutCallback,
        SignOutContract.SignOutView {

    private TextView addressText;

    private TextView locationText;

    private ImageView relocateIcon;

    private EditText remarkEdit;

    private TextView captureTipsText;

    private TextView remarkSizeText;

    private LinearLayout remarkSizeLayout;

    private AttachmentGridView photoGridView;

    private AttachmentAdapter attachmentAdapter;

    private VisitAdapter visitAdapter;

    private TextView addRemarkText;

    private ListView visitList;

    /**
     * True when the caller requires at least one photo: onSubmitClick refuses to submit with no
     * photos, and setupViews shows the capture tip.
     */
    private boolean extraPictureOpen;

    /**
     * The relocate icon is shown only when this is 0.
     */
    private int mExtraRange;

    /**
     * When true, onResume shows the visit list and its label each time the screen resumes.
     */
    private boolean crmVip = false;

    private List<Visit> visits;

    private V9LoadingDialog loadingDialog;

    private SignModel signSubmitModel;

    /**
     * Photos in display order, shared with the grid adapter, which is notified after every change.
     * An attachment with an empty file id has not been uploaded yet.
     */
    private ArrayList<StatusAttachment> mAttachments = new ArrayList<StatusAttachment>();

    private String mRemoveRecordId;

    /**
     * Both stay 0 unless the caller passes coordinates; they are sent unchanged to signOut.
     */
    private double mLatitude = 0, mLongitude = 0;

    private String mFeature = "";

    private String featureDetail = "";

    private String mConfigId = "";

    /**
     * Time of the caller's last location fix in milliseconds. 0 turns off the five-minute
     * staleness check in onSubmitClick.
     */
    private long lastLocationTime = 0;

    public DailyAttendPersistenceModel persistenceModel;

    /**
     * initVisits runs first so that setupViews can build the VisitAdapter on a non-null list.
     * SignModel reports back to this activity through onSignResult and onSignBean.
     */
    private void readIntentExtras() {
        initVisits();
        lastLocationTime = getIntent().getLongExtra("mobile_sign_lastlocationtime", 0);
        mLatitude = getIntent().getDoubleExtra("mobile_sign_latitude", 0);
        mLongitude = getIntent().getDoubleExtra("mobile_sign_longitude", 0);
        // getStringExtra returns null when the extra is absent, so the "" defaults above do not
        // survive a missing extra.
        mFeature = getIntent().getStringExtra("mobile_sign_feature");
        featureDetail = getIntent().getStringExtra("mobile_sign_featuredetail");
        mConfigId = getIntent().getStringExtra("mobile_sign_newcheckin_configid");
        crmVip = getIntent().getBooleanExtra("mobile_sign_newcheckin_crmvip", false);
        mRemoveRecordId = getIntent().getStringExtra("mobile_remove_record_id");
        extraPictureOpen = getIntent().getBooleanExtra("mobile_sign_open_extra_picture", false);
        mExtraRange = getIntent().getIntExtra("mobile_sign_extra_range", 0);
        signSubmitModel = new SignModel(this);
        persistenceModel = new DailyAttendPersistenceModel(CheckinSignOutActivity.this);
        signSubmitModel.setCallback(CheckinSignOutActivity.this);
    }

    private void initViews() {
        addressText = (TextView) findViewById(R.id.tv_add_remark_address);
        locationText = (TextView) findViewById(R.id.tv_add_remark_location);
        relocateIcon = (ImageView) findViewById(R.id.iv_sign_relocation);
        captureTipsText = (TextView) findViewById(R.id.tv_capture_sign_tips);
        remarkEdit = (EditText) findViewById(R.id.add_remark_et_remark);
        remarkSizeText = (TextView) findViewById(R.id.tv_add_remark_size);
        LinearLayout attachmentGridContainer = (LinearLayout) findViewById(R.id.capture_sign_layout);
        remarkSizeLayout = (LinearLayout) findViewById(R.id.layout_addremark_size);
        photoGridView = new AttachmentGridView(attachmentGridContainer);
        addRemarkText = (TextView) findViewById(R.id.tv_addremark);
        visitList = (ListView) findViewById(R.id.lv_visit);
        // relocateClickListener is a field initializer, so it is already set by the time onCreate
        // reaches this line.
        relocateIcon.setOnClickListener(relocateClickListener);
    }

    private void setListeners() {
        // Each grid cell's tag holds its adapter position. A cell of UNKNOWN type starts the
        // camera; an IMAGE cell opens the preview, whose argument 2 matches the preview case in
        // onActivityResult.
        photoGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                StatusAttachment mAttachment = (StatusAttachment) attachmentAdapter.getItem(position);
                if (mAttachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    FileTrackUtils.resetTrack();
                    takePhotoWithTip(getString(R.string.checkin_sign_add_remark_camera_tip));
                    FileTrackUtils.traceEvent("signin_photo");
                } else if (mAttachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CameraUtil.previewImages(CheckinSignOutActivity.this, mAttachments, 2, position);
                }
            }
        });

        visitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Single selection that can be toggled off. Tapping row 0 checks it and unchecks
                // row 1; tapping row 0 again unchecks it, leaving no visit selected.
                for (int i = 0; i < visits.size(); i++) {
                    Visit visit = visits.get(i);
                    if (position == i) {
                        visit.setIsCheck(!visit.isCheck());
                        HashMap<String, String> event = new HashMap<>();
                        // The tracking event is keyed by the visit title, with a "choose" or
                        // "cancel" string as its value after the toggle.
                        event.put(visit.getTitle(), CollectionUtils2.getString(visit.isCheck() ? R.string.choose : R.string.cancel));
                        FileTrackUtils.traceEventWithParams("sign_visit", event);
                    } else {
                        visit.setIsCheck(false);
                    }
                }

                visitAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupViews() {
        locationText.setText(mFeature);
        addressText.setText(featureDetail);

        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        visitAdapter = new VisitAdapter(getApplicationContext(), visits);

        attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setAttachments(mAttachments);

        // Five photos per row.
        photoGridView.setColumnCount(5);
        photoGridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGridView.setSideMargin((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGridView.setAdapter(attachmentAdapter);

        visitList.setAdapter(visitAdapter);

        // The visit list keeps its space until setListVisible or onResume shows it for CRM users.
        addRemarkText.setVisibility(View.INVISIBLE);
        visitList.setVisibility(View.INVISIBLE);
        captureTipsText.setVisibility(extraPictureOpen ? View.VISIBLE : View.GONE);
        relocateIcon.setVisibility(mExtraRange == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_type_outer);
        titleBar.setRightBtnText(CollectionUtils2.getString(R.string.act_mobile_sign_add_remark_btn_remark_confirm_text));
        titleBar.setRightBtnStatus(0);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        titleBar.setSystemStatusBg(this);
        // The right title button is the submit action.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    /**
     * Result state 2 hands the caller everything it needs to keep the sign-out locally: the token,
     * the sign time, the comma-joined photo ids and the failed record id, plus the selected visit.
     */
    private void saveOfflineSignResult(String recordId, String feature, String featureDetail, String value, String configId, String token, long signTime) {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 2);
        intent.putExtra("mobile_sign_feature", feature);
        intent.putExtra("mobile_sign_featuredetail", featureDetail);
        intent.putExtra("mobile_sign_newcheckin_configid", configId);
        intent.putExtra("mobile_sign_newcheckin_photoids", value);
        intent.putExtra("mobile_sign_newcheckin_token", token);
        intent.putExtra("mobile_sign_newcheckin_time", signTime);
        intent.putExtra("mobile_sign_newcheckin_offline", true);
        intent.putExtra("mobile_sign_failrecordid", recordId);
        intent.putExtra("mobile_sign_visit", visitAdapter.getSelectedVisit());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLocationHint() {
        CheckinFormatter.showLocationHint(this);
    }

    /**
     * The coordinate, feature and remark parameters shadow the fields of the same names, so the
     * values forwarded below are the ones SignModel reported, not the fields.
     */
    @Override
    public void onSignResult(int mobileSignResult, String mFailRecordId, double mLatitude, double mLongitude,
                             String mFeature, String featureDetail, String remark, String value, String configId, String token, long signTime) {
        // Result 1006 is the wrong-time case: a toast is shown and the screen cancels without
        // saving anything.
        if (1006 == mobileSignResult) {
            //时间不适
            ToastUtils.showToastRes(MelvenixApplication.getContext(),R.string.mobilesign_time_wrong);
            finishWithCancel();
            return;
        }

        // A non-empty token means the sign-out can be kept and passed back as state 2. Without a
        // token the attempt counts as failed.
        if (!TextUtils.isEmpty(token)) {
            saveOfflineSignResult(mFailRecordId, mFeature, featureDetail, value, configId, token, signTime);
        } else {
            showSignFailed();
        }
    }

    @Override
    public void onSignBean(DAttendNetWrapBean data) {
        // A successful sign returns the server bean to the caller as state 1.
        finishWithBean(data);
    }


    private View.OnClickListener relocateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRelocateClick();
        }
    };

    /**
     * Without a network only a toast is shown. Otherwise a modal loading dialog stays up until
     * either callback in requestLocation dismisses it, or the user cancels it with back.
     */
    public void onRelocateClick() {
        if (!CheckinFormatter.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.ext_159));
        } else {
            loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
            loadingDialog.setMessage(getString(R.string.ext_160));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
            requestLocation();
        }
    }

    @Override
    public void setListVisible(boolean visible) {
        // Only shows the list; passing false leaves the current visibility as it is.
        if (visible) {
            visitList.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
    }

    private void requestLocation() {

        // Uses the cached location. Both callbacks return early once the activity is destroyed, so
        // no view or dialog is touched afterwards.
        LocationManager2.getInstance(this)
                .requestCachedLocation(new LocationCallback() {
                    @Override
                    public void onFailed(@NonNull LocationType locationType, int errCode, @NonNull LocationErrorType errMsg, @Nullable String cacheMsg) {
                        if (ActionLogger.isActivityDestroyed(CheckinSignOutActivity.this)) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                        if (ActionLogger.isActivityDestroyed(CheckinSignOutActivity.this)) {
                            return;
                        }
                        AppLog.writeCategory("CheckinSignOutActivity", kdLocation.toString());
                        // Replaces the shown name only when one was already shown, so an empty or
                        // missing name stays empty after relocating. The address below follows the
                        // same rule.
                        if (!TextUtils.isEmpty(mFeature)) {
                            mFeature = kdLocation.getFeatureName();
                            locationText.setText(mFeature);
                        }
                        if (!TextUtils.isEmpty(featureDetail)) {
                            featureDetail = kdLocation.getAddress();
                            addressText.setText(featureDetail);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Results other than RESULT_OK, including a cancelled camera, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // photoFile is set by launchCamera, or restored in onRestoreInstanceState if
                    // the activity was recreated while the camera was open. It is null only if
                    // neither happened.
                    if (photoFile != null) {
                        if (attachmentAdapter != null) {
                            // Once a photo has been taken, the grid's add cell switches to the
                            // "add more" icon.
                            attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin_add);
                        }
                        String picturePath = photoFile.getAbsolutePath();
                        // If the file is missing or smaller than 1000 bytes, the small bitmap from
                        // the "data" extra is written to the same path, so the watermark step
                        // still has an image to work on.
                        if (!photoFile.exists() || (photoFile.length() < 1000)) {
                            if (data != null && data.hasExtra("data")) {
                                final Bitmap thumbnail = data.getParcelableExtra("data");
                                if (thumbnail != null && thumbnail.getByteCount() > 0) {
                                    ImageUtils.saveBitmap(thumbnail, picturePath);
                                }
                            }
                        }
                        openWatermarkCamera(picturePath);
                    } else {
                        ToastUtils.showToast(this, CollectionUtils2.getString(R.string.checkin_sign_add_remark_toast_1));
                    }
                    break;

                case 2://图片预览返回
                    // The preview returns the possibly edited list under "sl" and an index under
                    // "mdp". The list is replaced when mdp is 0 or more, or when the size changed;
                    // for example, 3 photos coming back as 2 clears the list and adds the 2 back.
                    ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) CollectionUtils2.cast(data.getSerializableExtra("sl"));
                    int mdp = data.getIntExtra("mdp", -1);
                    if (list != null) {
                        if (mdp >= 0 || mAttachments.size() != list.size()) {
                            mAttachments.clear();
                            addAttachments(list);
                        }
                    }
                    break;

                case 5://水印相机转发
                    // The watermarked photo comes back as one ImageUrl, which is appended as a
                    // single new attachment.
                    ImageUrl url = (ImageUrl) CollectionUtils2.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));

                    if (url != null) {
                        String mPhotoPath = url.getOriginalUrl();
                        ImagePreviewLauncher.recordPhotoPath(mPhotoPath);
                        ArrayList<StatusAttachment> attachments = new ArrayList<>();
                        attachments.add(url);
                        addAttachments(attachments);
                    }

                    break;
            }
        }
    }

    /**
     * Bound to the main looper so that list changes and adapter updates run on the UI thread.
     * onDestroy clears its pending posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 首次设置图片数据、添加照片调用
     */
    private void addAttachments(final ArrayList<StatusAttachment> atts) {
        // The list change, the adapter refresh and the size label are all posted together, so the
        // grid never draws a list that has changed without a refresh.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAttachments.addAll(atts);
                attachmentAdapter.notifyDataSetChanged();

                updateRemarkSize();
            }
        });
    }

    /**
     * Position in mAttachments of the photo currently being uploaded; onSuccess uses it to store
     * the returned file id.
     */
    private int uploadIndex = 0;

    /**
     * 上传：每次只上传第一张未上传的图片，成功后继续上传下一张
     */
    private void uploadAttachments() {
        // Each pass rescans from the start. For [A with id, B without, C without], uploadIndex
        // becomes 1 and only B is sent; after B gets its id, the next pass sends C at index 2, and
        // the pass after that finds nothing and submits.
        List<String> filePaths = new ArrayList<String>();
        uploadIndex = 0;
        for (StatusAttachment attachment : mAttachments) {
            if (TextUtils.isEmpty(attachment.getFileId())) {
                filePaths.add(attachment.getThumbUrl());
                // Only the first photo not yet uploaded goes into the request. Its thumb URL is
                // used as the local file path.
                break;
            } else {
                uploadIndex++;
            }
        }
        if (filePaths.size() > 0) {
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                    new Response.ResponseCallback<List<KdFileInfo>>() {
                        @Override
                        protected void onError(NetworkException error) {
                            // uploadRetryCount is reset only in onSubmitClick, so one failure is
                            // allowed across the whole batch. A failure on B followed by another
                            // on C stops with the failure toast.
                            uploadRetryCount++;
                            if (uploadRetryCount > 1) {
                                showUploadFailed();
                            } else {
                                uploadAttachments();
                            }
                        }

                        @Override
                        protected void onSuccess(List<KdFileInfo> result) {
                            // An empty result, or a list that shrank below uploadIndex, counts as
                            // a failure in the same way as a network error.
                            if (ImagePreviewLauncher.isNotEmpty(result) && mAttachments != null
                                    && mAttachments.size() > uploadIndex) {
                                StatusAttachment attachment = mAttachments
                                        .get(uploadIndex);
                                attachment.setFileId(result.get(0).getFileId());
                                uploadAttachments();
                            } else {
                                uploadRetryCount++;
                                if (uploadRetryCount > 1) {
                                    showUploadFailed();
                                } else {
                                    uploadAttachments();
                                }
                            }
                        }
                    });

            request.setFilePaths(filePaths);
            request.setTag(request.toString());
            request.setBizType("attendance");
            AppLog.writeCategory("checkin", "send share local file request: filePath:" + filePaths);
            NetworkManager.getInstance().sendRequest(request);
        } else {
            // The loading indicator is shown only when there are photos, so it is dismissed only
            // in that case. The sign request follows in either case.
            if (mAttachments.size() > 0) {
                LoadingHelper.getInstance().dismissLoading();
            }
            submitSign();
        }
    }

    private File photoFile;

    /**
     * 拍照
     */
    private void launchCamera() {
        // A new file name for each shot. The path is kept in photoFile so that request 1 in
        // onActivityResult can read the picture.
        photoFile = new File(PathUtils.getCameraDir(),
                CameraUtil.createPhotoFileName());
        CameraUtil.startCamera(this, 1, photoFile);
    }

    private void takePhotoWithTip(String tip) {
        launchCamera();
        TipUtils.showTip(tip);
    }

    /**
     * 更新照片大小显示
     */
    private void updateRemarkSize() {
        // The label is hidden when there are no photos.
        if (mAttachments == null || mAttachments.isEmpty()) {
            remarkSizeLayout.setVisibility(View.GONE);
        } else {
            long count = 0;
            for (int i = 0; i < mAttachments.size(); i++) {
                count += mAttachments.get(i).getSize();
            }
            //按原始大小的0.6倍估算
            count *= 0.6;
            String s = StringUtils2.formatFileSize(count);
            remarkSizeText.setText(getString(R.string.checkin_sign_add_remark_add_pic_size, s));
            remarkSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts upload failures for one submit. Up to 1 triggers a retry; 2 gives up.
     */
    private int uploadRetryCount = 0;

    private void submitSign() {
        String remark = remarkEdit.getText().toString().trim();
        // A blank remark is sent as an empty string.
        remark = StringUtils2.isNotBlank(remark) ? remark : "";

        StringBuilder value = new StringBuilder();
        // File ids are joined with a trailing comma; two photos give "f1,f2,". The same string
        // reaches saveOfflineSignResult as the photo ids.
        for (StatusAttachment attachment : mAttachments) {
            value.append(attachment.getFileId()).append(",");
        }
        cacheAttachments(mAttachments);

        signSubmitModel.signOut(mRemoveRecordId, mLatitude, mLongitude,
                value.toString(), mFeature, featureDetail, remark, mConfigId);
    }

    private void cacheAttachments(List<StatusAttachment> anAttachments) {

        // Only photos that have a file id are cached, and an empty or null list is skipped.
        if (!CollectionUtils2.isEmpty(anAttachments)) {
            for (StatusAttachment attachment : anAttachments) {
                if (!TextUtils.isEmpty(attachment.getFileId())) {
                    cacheAttachment(attachment);
                }
            }
        }
    }

    private void cacheAttachment(StatusAttachment statusAttachment) {
        if (statusAttachment != null) {
            String originalPic = statusAttachment.getOriginalUrl();
            FileUtils2.cacheImage(originalPic);
        }
    }

    private void finishWithBean(DAttendNetWrapBean bean) {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 1);
        intent.putExtra("mobile_newcheckin_sign_bean", bean);
        intent.putExtra("mobile_sign_visit", visitAdapter.getSelectedVisit());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The screen stays open with the photos that were already uploaded, so a new submit only sends
     * the rest.
     */
    private void showUploadFailed() {
        LoadingHelper.getInstance().dismissLoading();
        ToastUtils.showToastRes(MelvenixApplication.getContext(),R.string.checkin_pic_upload_failed);
    }

    private void showSignFailed() {
        int stringId;
        // The message depends on whether the device is connected, and the screen is cancelled
        // either way.
        if (!NetworkUtils.isNetworkConnected(MelvenixApplication.getContext())) {
            stringId = R.string.mobilesign_hasnot_network;
        } else {
            stringId = R.string.mobile_signout_failed;
        }

        ToastUtils.showToast(MelvenixApplication.getContext(), CollectionUtils2.getString(stringId));
        finishWithCancel();
    }

    /**
     * State 3 asks the caller to fetch a new location; no other data is attached.
     */
    private void finishWithRelocate() {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 3);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithCancel() {
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void initVisits() {
        visits = new ArrayList<>();
        Visit visit1 = new Visit();
        visit1.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        visit1.setType("LOOK_STORE");
        Visit visit2 = new Visit();
        visit2.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        visit2.setType("CUSTOMER_VISIT");

        // Customer follow-up is added before shop tour, so it is the first row of the list.
        visits.add(visit2);
        visits.add(visit1);
    }

    private void onSubmitClick() {
        // The check is skipped when the caller passed no fix time. 5 × 60 × 1000 = 300,000 ms, so
        // a fix taken at T is stale on a submit at T + 300,001 ms, and the screen returns state 3.
        if (0 != lastLocationTime && System.currentTimeMillis() - lastLocationTime > 5 * 60 * 1000) {
            ToastUtils.showToast(MelvenixApplication.getContext(), CollectionUtils2.getString(R.string.mobilesign_relocate));
            finishWithRelocate();
            return;
        }
        if (!CheckinFormatter.isNetworkAvailable()) {
            ToastUtils.showToastWithDuration(this, R.string.checkin_pic_upload_failed_notnetwork, Toast.LENGTH_SHORT);
            return;
        }
        // When a photo is required, an empty list stops the submit with a tip. Otherwise the
        // upload loading dialog is shown, but only while the activity is still alive.
        if (extraPictureOpen) {
            if (mAttachments.size() == 0) {
                ToastUtils.showToastWithDuration(this, R.string.checkout_take_photo_tip, Toast.LENGTH_SHORT);
                return;
            } else if (!ActionLogger.isActivityDestroyed(CheckinSignOutActivity.this)) {
                LoadingHelper.getInstance().showLoading(this, MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
            }
        } else {
            if (mAttachments.size() > 0) {
                if (!ActionLogger.isActivityDestroyed(CheckinSignOutActivity.this)) {
                    LoadingHelper.getInstance()
                            .showLoading(this, MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
                }
            } else {
                // With no photos and none required, the upload step is skipped and the sign
                // request goes out directly with an empty photo id string.
                String remark = remarkEdit.getText().toString().trim();
                remark = StringUtils2.isNotBlank(remark) ? remark : "";
                signSubmitModel.signOut(mRemoveRecordId, mLatitude, mLongitude,
                        "", mFeature, featureDetail, remark, mConfigId);
                return;
            }
        }
        // Resets the shared retry budget before each new upload run.
        uploadRetryCount = 0;
        uploadAttachments();
    }

    /**
     * 拍照+水印
     */
    private void openWatermarkCamera(String imagePath) {
        // The photo's rotation travels with the ImageUrl. The current location text is handed to
        // the watermark screen, and 5 matches the watermark case in onActivityResult.
        int rotateDegree = ImageUtils.readPictureDegree(imagePath);
        ImageUrl url = new ImageUrl(imagePath);
        url.setThumbUrl(imagePath);
        url.setRotateDegree(rotateDegree);
        DAttendPhotoWaterMarkActivity.start(this, 200, locationText.getText().toString(), url,
                5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_signout);
        initActionBar(this);

        // The order matters: setupViews needs the views and the visits, and setListeners needs the
        // adapters built in setupViews.
        readIntentExtras();
        initViews();
        setupViews();
        setListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the pending camera file before super so that a camera result after recreation
        // still finds its path.
        Serializable serializable = savedInstanceState
                .getSerializable("mobilecheckinaddremarkimgoutputkey");
        if (serializable != null) {
            photoFile = (File) serializable;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (crmVip) {
            visitList.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the camera target path, because the camera app may run long enough for this
        // activity to be recreated.
        if (photoFile != null) {
            outState.putSerializable("mobilecheckinaddremarkimgoutputkey", photoFile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Pending posts are removed so that a queued addAttachments does not refresh the adapter
        // after the grid has been recycled.
        photoGridView.recycle();
        photoGridView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
