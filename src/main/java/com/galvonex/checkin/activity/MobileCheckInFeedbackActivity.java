/*
 * Screen where the user writes check-in feedback, can fill the text from a preset tag, and can
 * attach watermarked photos before submitting. A photo travels from the camera (request 10) to the
 * watermark page (request 5) and into mAttachments; a preview (request 2) can replace that list.
 * On submit, if there are attachments their local files are uploaded first, and
 * AttachmentUploadCallback deletes the matching local originals and then calls submit with the
 * joined file ids; with no attachments submit runs directly. requestId tracks the latest enqueued
 * request so onDestroy can cancel it, and the response and error handlers dismiss the loading
 * dialog opened in checkAndSubmit.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AttachmentGridView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.request.DAttendFeedbackRequest;
import com.galvonex.checkin.widget.DAFeedbackTagsView;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 反馈。
 */
public class MobileCheckInFeedbackActivity extends SwipeBackActivity {

    private EditText feedbackEditText;
    private AttachmentGridView photoGrid;
    private AttachmentAdapter attachmentAdapter;

    /**
     * Set by takePhoto just before the camera starts and read back when request 10 returns; if it
     * is null at that point, a toast is shown instead of opening the watermark page.
     */
    private File photoFile;

    /**
     * Attachments chosen so far. addAttachments and the preview result change this list in place,
     * and checkAndSubmit uploads from it.
     */
    private ArrayList<StatusAttachment> mAttachments = new ArrayList<>();
    /**
     * Id of the most recently enqueued request, 0 before any. The upload request and then the
     * feedback request both overwrite it, so onDestroy cancels only the latest one.
     */
    private long requestId = 0;

    /**
     * Replaced in initViews by the "type" extra, which is null if the launcher did not supply it.
     */
    private String feedbackType = "";
    private String checkinId;

    /**
     * Returns the original url of the first attachment whose thumb url contains fileName and whose
     * original url starts with basePath. It returns null for an empty list, an empty basePath or
     * no match, and skips attachments with a blank url. Example: fileName "a.jpg", thumb
     * "/pics/a.jpg", original "/pics/a_o.jpg", basePath "/pics" gives "/pics/a_o.jpg". Requiring
     * basePath limits later deletion to files under the picture directory.
     */
    private String findOriginalUrl(String fileName, List<StatusAttachment> attachments, String basePath) {
        if (CollectionUtils2.isEmpty(attachments)) {
            return null;
        }
        for (StatusAttachment attachment : attachments) {
            String originalUrl = attachment.getOriginalUrl();
            String thumbUrl = attachment.getThumbUrl();
            if (TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(thumbUrl)) {
                continue;
            }
            // This is a substring test, so a thumb path that merely includes fileName also
            // matches.
            if (thumbUrl.contains(fileName) && !TextUtils.isEmpty(basePath) && originalUrl.startsWith(basePath)) {
                return originalUrl;
            }
        }
        return null;
    }

    /**
     * 启动反馈
     */
    public static void launch(Activity activity, String checkinId, String type,
                              ArrayList<String> tags, int requestCode) {
        // The extra keys must match the ones initViews reads. The caller receives RESULT_OK only
        // after a successful submission.
        Intent intent = new Intent(activity, MobileCheckInFeedbackActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("checkin_id", checkinId);
        intent.putExtra("tags", tags);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        //图片选择
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setAttachments(mAttachments);
        feedbackEditText = (EditText) findViewById(R.id.et_feedback);

        DAFeedbackTagsView tagsView = (DAFeedbackTagsView) findViewById(R.id.tags_view);
        Intent intent = getIntent();

        if (intent != null) {
            feedbackType = intent.getStringExtra("type");
            checkinId = intent.getStringExtra("checkin_id");
            // The cast is unchecked, and setTags receives null when no tags extra was passed.
            List<String> tags = (List<String>) CollectionUtils2.cast(intent.getSerializableExtra("tags"));
            tagsView.setTags(tags);
        }

        tagsView.setOnTagChangeListener(new DAFeedbackTagsView.TagChangeListener() {
            @Override
            public void onTagChanged(DAFeedbackTagsView daFeedbackTagsView, String tag, boolean checked) {
                // The tag replaces all typed text whether it was checked or unchecked. The cursor
                // is then placed at the end.
                feedbackEditText.setText(tag);
                feedbackEditText.setSelection(feedbackEditText.getText().toString().length());
            }
        });

        // 图片九宫格控件
        photoGrid = new AttachmentGridView((LinearLayout) findViewById(R.id.capture_sign_layout));
        photoGrid.setColumnCount(5);
        photoGrid.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));// 图片之间的横向间距
        photoGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));// 图片之间的纵向间距
        photoGrid.setAdapter(attachmentAdapter);
        photoGrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each grid cell carries its adapter position as its view tag. An item of UNKNOWN
                // type opens the camera, and an IMAGE item opens the preview with request code 2,
                // which onActivityResult handles.
                int position = (Integer) arg0.getTag();
                StatusAttachment attachment = (StatusAttachment) attachmentAdapter.getItem(position);
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    takePhoto();
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CameraUtil.previewAttachments(MobileCheckInFeedbackActivity.this, mAttachments, 2, position);
                }
            }
        });
    }

    private void takePhoto() {
        // The photo is written to the picture directory. Request code 10 matches the camera branch
        // in onActivityResult.
        photoFile = new File(PathUtils.getPictureDir(), CameraUtil.createPhotoFileName());
        CameraUtil.startCamera(this, 10, photoFile);
    }

    private void addAttachments(ArrayList<StatusAttachment> attachments) {
        try {
            // Failures here are logged and reported as an image-processing toast rather than
            // thrown.
            mAttachments.addAll(attachments);
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logError("MobileCheckInFeedbackActivity", e.getMessage());
            ToastUtils.showToastWithDuration(this, R.string.image_processing_failed, Toast.LENGTH_LONG);
        }
    }

    /**
     * Every id is followed by a comma, so ["f1","f2"] becomes "f1,f2," with a trailing comma. Both
     * null and an empty list give "".
     */
    private String joinTags(ArrayList<String> tagList) {
        if (tagList == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String tag : tagList) {
            builder.append(tag);
            builder.append(",");
        }

        return builder.toString();
    }

    private void openWatermarkPage(String path) {
        // The stored rotation is passed along with the image, and the path serves as both original
        // and thumb url. Request code 5 brings the watermarked image back to onActivityResult.
        int degree = ImageUtils.readPictureDegree(path);
        ImageUrl image = new ImageUrl(path);
        image.setThumbUrl(path);
        image.setRotateDegree(degree);
        DAttendPhotoWaterMarkActivity.start(this, 400, feedbackType, image, 5);
    }

    private void checkAndSubmit(String feedback) {
        // The caller has already trimmed the text, so whitespace-only feedback is rejected here.
        if (TextUtils.isEmpty(feedback)) {
            ToastUtils.showToast(this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }

        LoadingHelper.getInstance().showLoading(this, R.string.checkin_feedback_submitting);

        // With no photos the feedback is sent directly with null photo ids; otherwise it waits for
        // the upload callback to finish.
        if (mAttachments.isEmpty()) {
            submit(feedback, null);
        } else {
            AttachmentUploadCallback uploadCallback = new AttachmentUploadCallback();
            // The callback keeps this same list so it can match uploaded file names back to local
            // originals.
            uploadCallback.setAttachments(mAttachments);
            SendShareLocalFileRequest uploadPhotoRequest = new SendShareLocalFileRequest(uploadCallback);

            ArrayList<String> attachmentList = new ArrayList<String>();
            for (StatusAttachment attachment : mAttachments) {
                // Each attachment's thumb url is sent as the local file path to upload.
                String path = attachment.getThumbUrl();
                attachmentList.add(path);
            }
            uploadPhotoRequest.setFilePaths(attachmentList);
            uploadPhotoRequest.setBizType("attendance");
            requestId = NetworkManager.getInstance().enqueue(uploadPhotoRequest);
        }
    }

    /**
     * Sends the type, the text, the check-in id and the optional comma-joined photo ids. The
     * loading dialog is closed first. Only a JSON object with success true finishes the screen; a
     * JSON error is only logged.
     */
    private void submit(@NonNull String userFeedback, @Nullable String photoIds) {
        DAttendFeedbackRequest request = new DAttendFeedbackRequest(new Response.ResponseCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject data) {
                handleResponse(data);
            }

            @Override
            protected boolean isActivityValid() {
                return ActionLogger.isActivityValid(MobileCheckInFeedbackActivity.this);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils.showToast(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
                LoadingHelper.getInstance().dismissLoading();
            }

            protected void handleResponse(JSONObject paramJsonObject) {
                LoadingHelper.getInstance().dismissLoading();
                try {
                    if ((paramJsonObject != null) && (paramJsonObject.getBoolean("success"))) {
                        ToastUtils.showToast(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_success);
                        // -1 is Activity.RESULT_OK, which tells the launcher the feedback was
                        // accepted.
                        setResult(-1);
                        finish();
                    } else {
                        ToastUtils.showToast(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception localException) {
                    AppLog.logError("MobileCheckInFeedbackActivity", localException.getMessage());
                }
            }
        });
        request.setParams(feedbackType, userFeedback, checkinId, photoIds);
        requestId = NetworkManager.getInstance().enqueue(request);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_feedback_title);
        titleBar.setRightBtnText(R.string.contact_submit);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Cancelled results are ignored for every request code.
        if (paramInt2 != Activity.RESULT_OK) {
            return;
        }
        switch (paramInt1) {
            case 10:
                if (photoFile != null) {
                    if (attachmentAdapter != null) {
                        // After a photo is taken, the add cell switches to its "add" icon variant.
                        attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin_add);
                    }
                    openWatermarkPage(photoFile.getAbsolutePath());
                } else {
                    ToastUtils.showTextToast(MelvenixApplication.getContext(), getString(R.string.toast_87));
                }
                break;
            case 5:
                // The watermark page returns the image under this key. Its original path is
                // recorded, and the image is appended as a single attachment.
                ImageUrl source = (ImageUrl) CollectionUtils2.cast(paramIntent.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (source != null) {
                    ImagePreviewLauncher.recordPhotoPath(source.getOriginalUrl());
                    ArrayList<StatusAttachment> attachments = new ArrayList<>();
                    attachments.add(source);
                    addAttachments(attachments);
                }
                break;
            case 2:
                ArrayList<StatusAttachment> changedAttachments = (ArrayList<StatusAttachment>) CollectionUtils2.cast(paramIntent.getSerializableExtra("sl"));
                if (changedAttachments != null) {
                    // The list is replaced only if the preview reports a modified index of 0 or
                    // more, or the size changed. Example: with 3 attachments, a returned list of 2
                    // and index -1 replaces the list, while 3 and -1 keeps it.
                    int modifiedIndex = paramIntent.getIntExtra("mdp", -1);
                    if (modifiedIndex >= 0 || mAttachments.size() != changedAttachments.size()) {
                        mAttachments.clear();
                        addAttachments(changedAttachments);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_feedback);
        initActionBar(this);

        initViews();

        // The right title button, labelled submit, sends the trimmed text.
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feedback = feedbackEditText.getText().toString().trim();
                checkAndSubmit(feedback);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the latest request stops its callbacks from firing after teardown, and the
        // loading dialog is closed in case a submission was still running.
        photoGrid.recycle();
        photoGrid = null;
        NetworkManager.getInstance().cancel(requestId);
        LoadingHelper.getInstance().dismissLoading();
        super.onDestroy();
    }

    public final class AttachmentUploadCallback extends Response.ResponseCallback<List<KdFileInfo>> {

        /**
         * This is the same list object as mAttachments, set by checkAndSubmit before enqueueing.
         */
        private List<StatusAttachment> selectedAttachments;

        @Override
        protected boolean isActivityValid() {
            return ActionLogger.isActivityValid(MobileCheckInFeedbackActivity.this);
        }

        @Override
        protected void onError(NetworkException error) {
            ToastUtils.showToast(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
            LoadingHelper.getInstance().dismissLoading();
        }

        void setAttachments(List<StatusAttachment> list) {
            selectedAttachments = list;
        }

        @Override
        protected void onSuccess(List<KdFileInfo> result) {
            // Every returned file id is collected, even when its name is empty. For each named
            // file, the local original found under the picture directory is deleted. The feedback
            // text is then read again from the field and submitted with the ids in joinTags
            // format.
            ArrayList<String> fileIDs = new ArrayList<>();
            String picFilePath = PathUtils.getPictureDir();
            for (KdFileInfo kdFileInfo : result) {
                fileIDs.add(kdFileInfo.getFileId());
                String fileName = kdFileInfo.getFileName();
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                String originalUrl = findOriginalUrl(fileName, selectedAttachments, picFilePath);
                if (TextUtils.isEmpty(originalUrl)) {
                    continue;
                }
                FileUtils2.deleteFile(originalUrl);
            }
            submit(feedbackEditText.getText().toString().trim(), joinTags(fileIDs));
        }
    }


}
