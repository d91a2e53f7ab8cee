package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.MessageRules;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.renhe.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.chat.view.ChatBottomBar;
import com.galvonex.im.forward.ChatMessageForwarder;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.builder.ChooseConfigBuilder;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.contract.CallView;
import com.galvonex.ui.presenter.PhoneCallPresenter;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.ExtIdUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Part of the ChatActivity class: the chat screen's message sending, forwarding,
// media handling, keyboard and voice-recording helpers, and their view state.
public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {
    private String userId;
    private String groupId;

    private ChatBottomBar chatBannerView;
    private EmojiPanelView actionPopup;
    private EditText inputEditText;
    private TextView voiceButton2;
    private String chatTargetId;
    private TextView unreadTextView;
    private LinearLayout menuLayout;
    private PhoneCallPresenter announcementPresenter;
    private AnnouncementDialog announcementDialog;
    private AnnouncementPopupWindow announcementPopup;
    private boolean announcementPending;
    private boolean importantMode = false;
    private SendMessageItem replyItem = null;
    private SendMessageItem voiceMessageItem;
    private Group group;
    private PersonDetail personDetail;
    private boolean isLoading = false;// 无痕聊天
    private long lastClickTime = 0;
    private boolean atMemberOpened=false;
    private VoiceManager voiceManager;
    private Timer timer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean isProcessing = new AtomicBoolean(false);
    private Handler uiHandler = null;
    private AudioManager mAudioManager = null;
    private List<MarkBlock> markBlocks;
    private Runnable pendingEmojiAction;
    private String msgId;

    private void showAnnouncementPopup(ChatBannerBean bannerBean) {
        if (isFinishing()) {
            return;
        }
        // A deleted banner is treated as no banner.
        if (bannerBean != null && bannerBean.isDeleted()) {
            bannerBean = null;
        }

        if(announcementPopup == null) {
            createAnnouncementPopup();
        }

        // Lazy creation may still leave the popup null, in which case nothing is shown. group must
        // not be null here.
        if(announcementPopup != null) {
            AnnouncementParams params = new AnnouncementParams();
            params.setGroupId(group.groupId);
            params.setGroupManager(group.isGroupManagerIsMe());
            params.setSourceId(bannerBean != null ? bannerBean.getSourceId() : null);
            announcementPopup.setParams(params);
            // The popup is placed under the title bar only when not already showing, and the
            // bottom panel is hidden then. The banner is refreshed on every call.
            if(!announcementPopup.isShowing()){
                announcementPopup.showAsDropDown(titleBar);
                if(chatBannerView != null && chatBannerView.isPanelShowing()){
                    chatBannerView.hidePanel();
                }
            }
            announcementPopup.setBanner(bannerBean);
        }
    }
    
    private void sendTextMessage(String content, List<MarkBlock> markBlocks, final boolean clear) {
        // 埋藏测试入口
        if ("//traceroute".equals(content)) {
            startActivity(new Intent(this, NetworkDiagnosisActivity.class));
            return;
        }
        if (!StringUtils2.isBlank(content)) {
            // The length is counted in UTF-16 chars. Exactly 2000 is accepted and 2001 is refused
            // with a toast.
            if (content.length() > 2000) {
                Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            } else if(content.length() > 0){
                // A pending reply item is reused so its reply fields go out with the text. The
                // replyItem field itself is not cleared here.
                SendMessageItem messageItem = this.replyItem != null ? this.replyItem : new SendMessageItem();
                messageItem.groupId = groupId;
                messageItem.toUserId = userId;
                // In traceless mode, the visible content is a placeholder and the real text
                // travels inside param with msgType 2. If the JSON fails, param stays unset and
                // the item is still sent.
                if (isLoading) {
                    messageItem.content = MessageConstants.TRACELESS_NORMAL_CONTENT;
                    messageItem.msgType = 14;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("content", content);
                        object.put("msgType", 2);
                        messageItem.param = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    messageItem.content = content;
                    messageItem.msgType = 2;
                }
                messageItem.important = this.importantMode;
                messageItem.traceless = isLoading;
                messageItem.markBlocks = markBlocks;
                // Sending, clearing important mode and resetting input all wait for the mention
                // parsing callback. The box is emptied only when clear is true.
                SendMessageItem.parseNotifyParamsByMarkBlocks(messageItem, groupId, false, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        SendMessageItem sendMsgItem = (SendMessageItem) value;
                        dispatchSendItem(sendMsgItem);
                        clearImportantMode();
                        resetInputState();
                        if (clear) {
                            inputEditText.setText("");
                        }
                    }
                });
            }
        } else {// 全空格时提示
            AndroidUtils.showToast(getString(R.string.ext_497));
        }
    }

    /**
     * "@" is written as "@ " so the cursor can be placed at 2. The trailing space is then removed
     * with replace(1, 2, ""), leaving "@" with the cursor at its end. A null text clears the box
     * and sets no selection.
     */
    public static void setInputText(EditText inputEditText, @Nullable String insertText) {
        if ("@".equals(insertText)) {
            insertText = insertText + " ";
            inputEditText.setText(insertText);
            inputEditText.setSelection(insertText.length());
            inputEditText.getText().replace(insertText.length() - 1, insertText.length(), "");
        } else {
            inputEditText.setText(insertText);
            if(insertText!=null) {
                inputEditText.setSelection(insertText.length());
            }
        }
    }

    private void showAnnouncementDialog(ChatBannerBean bannerBean) {
        if (isFinishing()) {
            return;
        }
        // Only a non-deleted banner opens the dialog and clears announcementPending. A null group
        // gives a non-manager dialog with an empty groupId.
        if (bannerBean != null && !bannerBean.isDeleted()) {
            announcementPending = false;
            announcementDialog = new AnnouncementDialog(this, R.style.updateDialogStyle);
            announcementDialog.setGroupManager(group != null && group.isGroupManagerIsMe());
            announcementDialog.setGroupId(group != null ? group.groupId : "");
            announcementDialog.setBanner(bannerBean);
            announcementDialog.show();
            announcementDialog.onShown();
        }
    }

    /**
     * 发送 图片消息
     *
     * @param imagePath  原路径
     * @param isOriginal 是否原图
     */
    private void sendImageMessage(final String imagePath, final boolean isOriginal, final String msgId) {

        // Runs on the image upload pool, not the UI thread. A non-empty msgId marks a resend that
        // keeps that id.
        final SendMessageItem item = new SendMessageItem();
        final boolean fResend = !TextUtils.isEmpty(msgId);
        if(fResend){
            item.msgId = msgId;
        }
        item.groupId = groupId;
        item.toUserId = userId;

        // When isLoading is set, the item goes out as type 14 with the traceless placeholder.
        // Otherwise it is type 4 with the image placeholder.
        item.msgType = isLoading ? 14 : 4;
        if (isLoading) {
            item.content = MessageConstants.TRACELESS_NORMAL_CONTENT;
        } else {
            item.content = MessageConstants.IMAGE_NORMAL_CONTENT;
        }
        item.traceless = isLoading;
        //压缩前路径
        item.localPath = imagePath;
        //文件名
        String fileName = new File(item.localPath).getName();
        //文件后缀
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            // The extension is whatever follows the last dot of the full path. For example,
            // "/a/pic.final.JPG" gives "JPG", case kept. The file-name check keeps a dot that
            // appears only in a directory from counting.
            String[] temp = item.localPath.split("\\.");
            item.ext = temp[temp.length - 1];
        }
        //是否GIF
        item.isGif = MessageActions.isGif(this, imagePath);
        //是否原图
        final boolean isRealOrigin = item.isGif || isOriginal;
        // When isLoading is set, the original is never sent. Otherwise GIFs and requested
        // originals skip compression. A null compression result keeps the uncompressed path.
        boolean realIsOrigin = isLoading ? false : isRealOrigin;
        if (!realIsOrigin) {
            String result = ImageUtils.compressImage(imagePath, item.ext);
            if (result != null) {//压缩后路径
                item.localPath = result;
            }
        }
        RecMessageItem recMessageItem = item.changeToRec(null);
        // This File is taken before traceless preparation replaces localPath. The "size" below is
        // therefore the compressed or original file's length, while "name" is the name from the
        // path as passed in.
        File file = new File(item.localPath);
        if (isLoading) {
            //处理文件
            item.localPath = MessageActions.prepareTracelessFile(this, recMessageItem, file);
        }

        // Dimensions come from the final localPath. They are written only when both are positive.
        final int[] intArray = CameraUtil.getImageSize(item.localPath);
        item.getBundle().putBoolean("isOriginImage", realIsOrigin);
        //生成 JSON 参数
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fileName);
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", file.length());
            // ftype is 1 unless the image is a GIF, in which case it becomes 2 and emojiType is
            // added.
            jsonObject.put("ftype", 1);
            if (item.isGif) {
                jsonObject.put("ftype", 2);
                jsonObject.put("emojiType", "original");
            }

            if (item.traceless) {
                jsonObject.put("traceless", item.traceless);
            }
            if (intArray[0] > 0 && intArray[1] > 0) {
                jsonObject.put("picWidth", intArray[0]);
                jsonObject.put("picHeight", intArray[1]);
            }
            jsonObject.put("msgType", 4);
            // oriPath is always the path passed in, never the compressed copy.
            jsonObject.put("oriPath", imagePath);
            jsonObject.put("sendOriginImg", realIsOrigin);

            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sending is posted back to the UI thread because this method runs on a pool thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(item, fResend);
            }
        });
    }

    /**
     * An empty path is ignored. Compression and size probing run on the upload pool.
     */
    private void sendImageInBackground(final String imagePath, final boolean isOriginal, final String msgId) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                sendImageMessage(imagePath, isOriginal, msgId);
            }
        });
    }

    /**
     * 处理消息收藏，根据选择的消息数量分别对待
     */
    private void collectMessages(List<RecMessageItem> list) {
        // A null or empty list only shows the cannot-collect toast.
        if (list == null || list.size() == 0) {
            ToastUtils.show(ChatActivity.this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        // 收藏单条消息
        if (list.size() == 1) {
            RecMessageItem recMsgItem = list.get(0);
            if (recMsgItem != null) {
                if (MessageRules.isCanCollection(recMsgItem)) {

                    ChatMessageForwarder.collect(ChatActivity.this, recMsgItem, new ChatMessageForwarder.ForwardCallback() {
                        @Override
                        public void onForwardSuccess() {
                            showCollectionSuccess();
                        }
                    });
                    // Multi-select is also left again below, so it ends even when a single message
                    // is refused.
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect(null, true);
                    }
                } else {
                    ToastUtils.show(ChatActivity.this,
                            getString(R.string.all_msg_cannot_collection));
                }
            }
            // 收藏多条消息
        } else {
            // A null group sends empty header and name.
            ChatMessageForwarder.collect(ChatActivity.this, list, groupId, group != null ? group.headerUrl : "", group != null ? group.groupName : "",new ChatMessageForwarder.ForwardCallback() {//收藏转发多条
                @Override
                public void onForwardSuccess() {
                    showCollectionSuccess();
                }
            });
        }
        if (menuLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    private boolean flagTwo;

    private void relayMessages(List<RecMessageItem> list) {
        if (list == null || list.size() == 0) {
            ToastUtils.show(ChatActivity.this,
                    getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (list.size() == 1) {
            // flagTwo switches a relay to relaying each message separately. It is reset to false
            // only after such a relay.
            if (!flagTwo) {
                RecMessageItem recMsgItem = list.get(0);
                if (recMsgItem != null) {
                    if (canSelectMessage(recMsgItem)) {
                        // If ifCanRelay refuses a single message, nothing is shown. The toast
                        // appears only when canSelectMessage refuses it.
                        if (MessageRules.ifCanRelay(recMsgItem)) {
                            // With a null group, isNotExtGroup is false.
                            boolean isNotExtGroup = group != null && !group.isExtGroup();
                            MessageActions.relayMessage(ChatActivity.this, recMsgItem,
                                    0,
                                    group, isNotExtGroup);
                            if (menuLayout.getVisibility() == View.VISIBLE) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtils.show(ChatActivity.this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            } else {
                MessageActions.relayEach(this, list, 0, group);
                flagTwo = false;
            }
        } else {
            if (!flagTwo) {
                MessageActions.relayMerged(this, list, 0, group);
            } else {
                MessageActions.relayEach(this, list, 0, group);
                flagTwo = false;
            }
        }
        // Multi-select is left after every non-empty relay request, whatever the branch.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    private void sendPickedFiles(List<FileEntry> list) {
        try {
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            // Each file is dispatched to the upload pool on its own. Null entries and empty paths
            // are skipped, so one bad entry does not stop the rest.
            for (int i = 0; i < list.size(); i++) {
                final FileEntry fileEntry = list.get(i);
                if (fileEntry == null) {
                    continue;
                }
                final String filePath = fileEntry.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                // The extension is lowercased so "MOV" and "MP4" also match.
                String ext = FilenameUtils.getExtension(filePath).toLowerCase();
                if ("mp4".equals(ext) || "mov".equals(ext)) {
                    // 视频文件：读取元数据后按视频发送，否则按普通文件发送
                    VideoFile videoFile = null;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(filePath);
                        String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        // Only a matching MIME type from the file's metadata turns it into a
                        // video. A bad data source or another MIME type sends it as a plain file.
                        if ("video/mp4".equals(mimeType) || "video/quicktime".equals(mimeType)) {
                            videoFile = new VideoFile();
                            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            long duration = 0L;
                            try {
                                // An unparsable or missing duration leaves it at 0.
                                duration = Long.parseLong(durationText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            videoFile.setLocalId(-1L);
                            videoFile.setVideoThumbId(-1L);
                            videoFile.setPath(filePath);
                            videoFile.setDuration(duration);
                            videoFile.setSize(fileEntry.getFileSize());
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        // The retriever is released on every path, including after an
                        // IllegalArgumentException.
                        retriever.release();
                    }
                    if (videoFile != null) {
                        final VideoFile pickedVideo = videoFile;
                        IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                sendVideo(pickedVideo);
                            }
                        });
                        continue;
                    }
                    IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(filePath, false);
                        }
                    });
                } else if (FileOpenUtils.isImageExt(ext) && FileOpenUtils.isImageFile(filePath)) {
                    IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendImageMessage(filePath, false, null);
                        }
                    });
                } else {
                    IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(filePath, false);
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private void openMediaPicker(Activity activity, int requestCode) {
        if (!CameraUtil.isMediaAvailable()) {
            ToastUtils.show(activity, AndroidUtils.getString(R.string.toast_57), 1);
            return;
        }
        // The select mode passed to the picker depends on isLoading.
        ChooseConfigBuilder.with(this).setSelectMode(!isLoading ? 1 : 0).start(requestCode);
    }

    private void sendMediaFiles(final boolean isOriginal, List<BMediaFile> list) {
        // The list must not be null. Entries that are neither VideoFile nor PictureFile are
        // ignored, and isOriginal applies to every picture.
        for (final BMediaFile mediaFile : list) {
            if (mediaFile instanceof VideoFile) {
                IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendVideo((VideoFile) mediaFile);
                    }
                });
            } else if (mediaFile instanceof PictureFile) {
                IMSdkUtils.getImageUploadThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendImageMessage(mediaFile.getPath(), isOriginal, null);
                    }
                });
            }
        }
    }

    private void initView() {
        uiHandler = new WeakHandler(this);

        unreadTextView = (TextView) findViewById(R.id.chat_unread);
        unreadTextView.setVisibility(View.GONE);
        unreadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unreadTextView.setVisibility(View.GONE);
                // The stored chatTargetId is sent once and then emptied, so a second click sends
                // nothing.
                if (!TextUtils.isEmpty(chatTargetId)) {
                    sendTextMessage(chatTargetId);
                    chatTargetId="";
                }
            }
        });

        setupViews();
        bindInputListeners();
    }

    private boolean isExtGroup() {
        // With no group loaded, only the userId decides. Otherwise the group's flag or the groupId
        // decides.
        if (group == null && !TextUtils.isEmpty(userId)) {
            return ExtIdUtils.isExtId(userId);
        }
        return (group != null && group.isExtGroup()) || ExtIdUtils.isExtId(groupId);
    }

    private void showPersonDetail(boolean needShowConfirm) {
        if (personDetail == null) {
            return;
        }
        // The presenter is created on first call and then reused. A null personDetail does
        // nothing.
        if (announcementPresenter == null) {
            announcementPresenter = new PhoneCallPresenter();
            announcementPresenter.setView(this);
        }
        announcementPresenter.callPerson(personDetail, needShowConfirm);
    }

    /**
     * Stops or cancels a voice recording. The button text is reset even when no recording is
     * running. The rest runs only if the timer or its task still exists.
     */
    private void stopVoiceRecord(boolean isSend) {
        voiceButton2.setPressed(false);
        voiceButton2.setText(R.string.auto_transfer_text);

        if (recordTimerTask == null && timer == null) {
            return;
        }

        isProcessing.set(false);
        // The order matters here: vibrate, hide the dialog, then block the calling thread for 300
        // ms before the recorder is stopped.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        hideRecordDialog();
        SystemClock.sleep(300);
        // On cancel, the recording is stopped unsent and voiceManager is dropped. On the send
        // paths, voiceManager is kept.
        if (!isSend) {
            voiceManager.stopRecording(false);
            voiceManager = null;
        } else if (voiceMessageItem.msgLen < 1) {// 录制音频时间太短
            voiceMessageItem = null;
            voiceManager.stopRecording(false);
            ToastUtils.showRes(MelvenixApplication.getContext(), R.string.msg_audio_recorder_short);// 录制时间太短，请重试
        } else {
            // An msgLen of 58 or 59 is reported as 60. Any other length is sent as measured.
            if (voiceMessageItem.msgLen == 59 || voiceMessageItem.msgLen == 58) {
                voiceMessageItem.msgLen = 60;
            }
            voiceManager.stopRecording(true);
        }

        if (mAudioManager != null) {
            // Audio focus is abandoned with a null listener and the manager reference is cleared,
            // so the next recording must request focus again.
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }

        // Cancel, purge and null the timer and its task so the next recording starts a fresh
        // Timer. Resetting lastClickTime makes the next click count as a first click.
        recordTimerTask.cancel();
        timer.cancel();
        timer.purge();
        recordTimerTask = null;
        timer = null;
        lastClickTime = 0;
    }

    private void openAtMember(boolean isEnterAtByHand) {
        if (group != null && group.paticipantIds != null) {
            // At-member selection opens only for groups with more than one participant and a
            // non-empty groupId. The result comes back under request code 100.
            if (group.paticipantIds.size() > 1) {
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                atMemberOpened=true;
                Intent intentAtMember = AtMemberActivity.createIntent(this, groupId);
                if (isEnterAtByHand) {
                    intentAtMember.putExtra("isEnterAtByHand", true);
                }
                startActivityForResult(intentAtMember, 100);
            }
        }
    }
    private void showEmojiPanel(View view, int type) {
        // When the keyboard is up, the panel is not shown directly. Showing it is parked in
        // pendingEmojiAction while the keyboard hides.
        if (isSoftKeyboardShowing()) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));//隐藏软键盘,true表示隐藏成功
            // The result reaches the ResultReceiver through its Handler after this method returns,
            // so pendingEmojiAction is already assigned by then.
            boolean hideSucc = imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=" + resultCode);
                    // On RESULT_HIDDEN, handleSoftKeyboardHide is called once more after 200 ms as
                    // a compensating call.
                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.debugReportQuiet("yzj-im", "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide ");
                                handleSoftKeyboardHide();
                            }
                        }, 200);
                    }
                }
            });//强制隐藏键盘
            AppLog.debugReportQuiet("yzj-im", "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=" + hideSucc);
            pendingEmojiAction = new Runnable() {
                @Override
                public void run() {
                    actionPopup.show(type);
                }
            };
            // If hideSoftInputFromWindow returns false, the hide is handled at once instead of
            // waiting for the receiver.
            if (!hideSucc) {//没有隐藏
                handleSoftKeyboardHide();
            }
        } else {// 键盘已隐藏
            ActionLogger.hideKeyboard(this);
            actionPopup.show(type);
        }
    }
    private void setReplyItem(SendMessageItem replyItem) {
        this.replyItem = replyItem;
        inputEditText.setText("");
        clearImportantMode();
        if (isLoading) {
            clearReplyHint();
            clearTracelessMode();
        }
        // replyItem must not be null. The hint is set after the traceless state is cleared, so
        // that clearing cannot wipe it.
        inputEditText.setHint(getString(R.string.ext_466) + replyItem.replyPersonName);
        FileTrackUtils.trackEvent("msg_reply");
    }

    private void openPublicInfo(PersonDetail header) {

        if (header != null) {
            // A header with negative hasOpened opens nothing.
            if (header.hasOpened < 0) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        if (null != header) {
            intent.putExtra("userId", header.id);
            intent.putExtra("header", header);
        } else if (null != group && null != group.paticipantIds && !group.paticipantIds.isEmpty()) {
            String persons = group.paticipantIds.get(0);
            intent.putExtra("userId", persons);
        }

        intent.putExtra("isFromChat", true);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

}
