package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.melvenix.android.data.prefs.FeaturePrefs;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.ActivityRouter;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EmojiHelper;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.WebPageOpener;
import com.melvenix.android.util.collector.MessageCollector;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.helper.SinglePersonHelper;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.UrlUtils;
import com.renhe.yzj.R;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.send.MessageSender;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.ui.contract.CallView;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {

    private ImageButton menuButton;
    private ImageButton atButton;
    private ImageButton voiceButton;

    private TextView voiceButton2;

    private Button actionButton;
    private EditText inputEditText;

    private ImageView bannerImage;
    private int inputMode = -1;

    private LinearLayout extraLayout;
    private LinearLayout bottomLayout;
    private EmojiPanelView actionPopup;

    private String groupId;
    private String personId;
    private String userId;
    private String publicId;

    private ChatAdapterWrapper messageAdapter;

    private Pattern atPattern;

    private long lastClickTime = 0L;

    private Group group;
    private PersonDetail personDetail;
    private AtomicBoolean isProcessing = new AtomicBoolean(false);

    private SendMessageItem voiceMessageItem;
    private int groupType = -1;
    private int inputState = 1;

    private boolean pendingRefresh = false;
    private boolean pendingScroll = false;

    private View.OnClickListener personClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String targetId;
            if (group != null && group.groupType == 1) {
                if (group.paticipantIds != null && group.paticipantIds.size() == 1) {
                    targetId = group.paticipantIds.get(0);
                } else {
                    targetId = null;
                }
            } else if (personDetail != null) {
                targetId = personDetail.id;
            } else {
                targetId = null;
            }
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            if (Me.get().isCurrentMe(targetId)) {
                return;
            }
            ActivityRouter.openPersonDetail(ChatActivity.this, targetId);
        }
    };

    private void tickRecordTimer() {
        if (!isProcessing.get()) {
            return;
        }
        lastClickTime += 1;
        int sec = (int) (lastClickTime / 10);
        int mSec = (int) (lastClickTime % 10);
        int min = sec / 60;
        sec %= 60;
        try {
            updateRecordDialog(String.format(Locale.US, "%1$02d:%2$02d:%3$d", min, sec, mSec), sec);
            voiceMessageItem.msgLen = (int) (lastClickTime / 10.0);
            if (sec > 58) {
                stopVoiceRecord(true);
                return;
            }
        } catch (Exception e) {
            stopVoiceRecord(true);
            e.printStackTrace();
            AppLog.logError("MyTimer onCreate", "Format string error.");
        }
    }

    private void openPhotoFilter(Activity activity, String path) {
        ArrayList<ImageUrl> mList = new ArrayList<ImageUrl>();
        int rotate = ImageUtils.readPictureDegree(path);
        ImageUrl iUrl = new ImageUrl(path);
        iUrl.setThumbUrl(path);
        iUrl.setRotateDegree(rotate);
        mList.add(iUrl);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", mList);
        activity.startActivityForResult(intent, 5);
    }

    private boolean shouldHideBottom(final Group group) {
        if (group != null) {
            if (group.isUnableChatBottom()) {
                return true;
            } else {
                if (group.groupType == 1) {
                    personDetail = SinglePersonHelper.getSinglePerson(group);
                    if (personDetail != null) {
                        if (!isExtGroup() && !personDetail.isAcitived()) {
                            return true;
                        }
                    }
                } else if (group.groupType == 3 || group.groupType == 7) {
                    if (personDetail != null) {
                        if (personDetail.reply == 0) {
                            return true;
                        }
                    } else {
                        if (group.paticipant != null && !group.paticipant.isEmpty()) {
                            if (group.paticipant.get(0).reply == 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private boolean isChatDisabled(final Group group) {
        if (group != null && group.isUnableChatBottom() && group.isChatNormal()) {
            return false;
        }
        return true;
    }

    private void refreshGroupUi(final Group group) {
        if (group != null) {
            groupType = group.groupType;
            boolean shouldHideBottom = shouldHideBottom(group);
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(shouldHideBottom ? View.GONE : View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(shouldHideBottom ? View.GONE : View.VISIBLE);
            if (shouldHideBottom && messageAdapter != null) {
                messageAdapter.showTimeDecoration();
            }
            if (isChatDisabled(group)) {
                titleBar.setRightBtnStatus(0);
                if (group.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(4);
            }
            if (group.groupType == 1) {
                refreshPhoneButton(group);
            }
            if (isExtGroup()) {
                titleBar.setTitleLeftDrawable(R.drawable.contact_tip_wai_label);
            } else {
                titleBar.setTitleLeftDrawable(-1);
            }
            refreshInputState();
        }
    }

    private void refreshPhoneButton(@Nullable Group group) {
        if (personDetail != null) {
            if (!isChatDisabled(group) || TextUtils.isEmpty(personDetail.defaultPhone)) {
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            } else {
                titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                titleBar.setTopRightTwoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //单聊单独处理一下声音电话聊天功能屏蔽
                        if (Me.isFreeCallEnable()) {
                            showCallDialog();
                        } else {
                            //还是走常规的
                            showPersonDetail(true);
                        }

                    }
                });
            }
        }
    }

    private void sendFileMessage(String path, final boolean retry) {
        final SendMessageItem message = new SendMessageItem();
        message.groupId = groupId;
        message.toUserId = userId;
        message.msgType = 8;
        message.content = MessageConstants.FILE_NORMAL_CONTENT;
        message.localPath = path;
        File tmp = new File(path);
        String name = tmp.getName();

        message.content = String.format(getString(R.string.file_name), name);
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            String[] suffix = message.localPath.split("\\.");
            message.ext = suffix[suffix.length - 1];
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("isEncrypted", false);
            obj.put("name", name);
            obj.put("ext", message.ext);
            obj.put("size", tmp.length());
            obj.put("ftype", 0);
            message.param = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(message, retry);
            }
        });

    }

    private void setInputMode(int mode, boolean showKeyboard) {
        if (inputMode == mode)
            return;
        inputMode = mode;
        switch (mode) {
            case 0:
                inputState = 0;
                bottomLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
                voiceButton2.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
                if (showKeyboard) {
                    inputEditText.requestFocus();
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, !isKeyboardShown() ? 100 : 0);
                }
                break;
            case 1:
                inputState = 2;
                ActionLogger.onLeaveTextInput(this);
                actionPopup.hide();
                bottomLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                voiceButton2.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_select);
                voiceButton.setTag(true);
                break;
            case 2:
                ActionLogger.onLeaveTextInput(this);
                bottomLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_up);
                atButton.setVisibility(View.GONE);
                break;
            case 3:
                inputState = 0;
                bottomLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
                voiceButton2.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
                break;
            default:
                break;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1 && s.toString().substring(start).startsWith("@")) {
                FileTrackUtils.traceEvent("msg_at", "input");
                openAtMember(true);
            }
            if (s.length() > 0) {
                actionButton.setEnabled(true);
                onInputEmptyChanged(false);
            } else {
                actionButton.setEnabled(false);
                onInputEmptyChanged(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            EmojiHelper.resetEmojiSpans(ChatActivity.this, s, atPattern);
        }
    };

    private void sendLocalPath(final String path, final boolean retry) {
        if (path != null) {
            File temp = new File(path);
            sendFromUri(Uri.fromFile(temp), retry);
        }
    }

    private void sendLocalFile(String path, final boolean retry) {
        sendImageInBackground(path, retry, null);
    }

    private boolean isCurrentChat(String chatUserId, String chatGroupId, String chatPublicId) {
        if (!TextUtils.isEmpty(chatGroupId) && !TextUtils.isEmpty(groupId)) {
            return chatGroupId.equals(groupId);
        } else if (!TextUtils.isEmpty(groupId) && TextUtils.equals(chatGroupId, groupId)) {
            return true;
        } else if (!TextUtils.isEmpty(userId) && TextUtils.equals(chatUserId, userId)) {
            return true;
        } else if (!TextUtils.isEmpty(publicId) && TextUtils.equals(chatPublicId, publicId)) {
            return true;
        }
        return false;
    }

    /**
     * 收集图片
     */
    private int collectImageInfos(String msgId, List<RecMessageItem> recMesageList, List<ImageInfo> imageUrlList) {
        int currentIndex = -1;
        for (int i = 0; i < recMesageList.size(); i++) {
            RecMessageItem item = recMesageList.get(i);
            if (item.msgType == 4
                    || item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                FileMsgEntity entity = new FileMsgEntity(item);
                ImageInfo image = new ImageInfo();
                image.idOnServer = entity.msgId;
                if (entity.paramJson != null) {
                    entity.parseParam();
                    try {
                        image.mSize = Long.valueOf(entity.size);
                    } catch (NumberFormatException e) {
                    }
                    if (entity.msgType == 8
                            || entity.msgType == 15) {
                        if (!ImageUitls.isImageExt(entity.ext)) {
                            continue;
                        }
                        if (entity.isOriginalEmoji()) {
                            continue;
                        }
                        image.idOnServer = entity.fileId;
                    }

                }
                image.setMsgId(entity.msgId);
                image.setGroupId(groupId);
                image.isGifType = entity.isGif;
                if (TextUtils.equals(entity.ext, "gif")) {
                    image.isGifType = 1;
                }
                image.fromServer = entity.msgType == 4 ? 0 : 1;
                image.isSecFile = entity.msgType == 15;
                if (item.status == 3
                        || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) {
                        continue;
                    } else {
                        image.localPath = item.localPath;
                    }
                }
                try {
                    if (!TextUtils.isEmpty(item.localPath) && new File(item.localPath).isFile()) {
                        image.localPath = item.localPath;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                imageUrlList.add(image);
                if (TextUtils.equals(msgId, entity.msgId)) {
                    currentIndex = imageUrlList.size() - 1;
                }
            }
        }
        return currentIndex;
    }

    /**
     * 动态监听键盘的显示/隐藏
     *
     * @param activity          activity
     * @param keyboardShownTask 键盘显示的时候要做的事情
     * @param keyboardHiddenTask 键盘隐藏的时候要做的时候
     */
    private static void listenKeyboardVisibility(final Activity activity, final Runnable keyboardShownTask, final Runnable keyboardHiddenTask) {
        final View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View可见区域的bottom
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int expectedContentViewHeight = rect.bottom - rect.top;
                if (StatusBarHelper.isStatusBarTranslucent(activity)) {
                    expectedContentViewHeight = expectedContentViewHeight + rect.top;
                }

                int contentViewHeight = contentView.getHeight();

                AppLog.debugReportQuiet("yzj-im", "ChatActivity dealBug5497 onGlobalLayout, expectedContentViewHeight = "
                        + expectedContentViewHeight + ", actualContentViewHeight = " + contentViewHeight);

                if (expectedContentViewHeight != contentViewHeight) {
                    contentView.getLayoutParams().height = expectedContentViewHeight;
                    contentView.requestLayout();

                    // 若contentView的高度发生变化，判断是键盘从hidden -> shown 或者是 shown -> hidden
                    int tmp = CameraUtil.dip2px(activity, 100.0F);
                    if (expectedContentViewHeight - contentViewHeight > tmp) {
                        if (keyboardHiddenTask != null) {
                            keyboardHiddenTask.run();
                        }
                    } else if (contentViewHeight - expectedContentViewHeight > tmp) {
                        if (keyboardShownTask != null) {
                            keyboardShownTask.run();
                        }
                    }
                }
            }
        });
    }

    private void sendFromUri(final Uri uri, final boolean retry) {
        if (uri == null)
            return;
        sendLocalFile(uri.getPath(), retry);
    }

    private void refreshWorkStatus(final Group group, final PersonDetail personDetail) {
        if (!FeaturePrefs.isWorkStatusEnabled()) {
            return;
        }
        if (personDetail == null || TextUtils.isEmpty(personDetail.workStatusJson)) {
            return;
        }
        StatusInfo statusInfo = new StatusInfo(personDetail.workStatusJson);
        Integer emojiId = 0;
        if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
            emojiId = EmojiHelper.emojiResMap.get(statusInfo.getEmoji());
        }
        titleBar.setWorkStatus(group, personDetail, statusInfo, emojiId);
    }

    private void refreshChatTitle(final Group group, final PersonDetail personDetail, View.OnClickListener profileListener) {
        titleBar.setChatTopTitle(group, personDetail, profileListener);
        refreshWorkStatus(group, personDetail);
    }

    private void sendMessageItem(final SendMessageItem item, final boolean retry) {
        AppLog.debugReportQuiet("yzj-im", "ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        item.publicId = publicId;
        item.groupId = groupId;
        item.toUserId = personId;
        final SendMessageItem tMessageItem = SendMessageItem.buildSendMessageItemParam(item, retry, true);
        RecMessageItem tRecMessageItem = tMessageItem.changeToRec(null);
        tRecMessageItem.groupId = groupId;
        tRecMessageItem.syncFlag = 0;
        if (messageAdapter == null) {
            return;
        }
        RecMessageItem needUpdateItem = messageAdapter.findMatchingMessage(tRecMessageItem);
        if (tRecMessageItem.msgType != 9) {
            if (needUpdateItem == null) {
                if (StringUtils2.isBlank(tRecMessageItem.sendTime)) {
                    tRecMessageItem.sendTime = TimeStringParser.formatTime(messageAdapter.getNextSendDate().getTime());
                    tMessageItem.sendTime = tRecMessageItem.sendTime;
                }
                AppLog.debugReportQuiet("yzj-im", "ChatActivity sendMessage，mChatWrapper.appendWithNoNotify");
                messageAdapter.addMessage(tRecMessageItem);
            } else {
                tRecMessageItem.sendTime = needUpdateItem.sendTime;
                tMessageItem.sendTime = needUpdateItem.sendTime;
                AppLog.debugReportQuiet("yzj-im", "ChatActivity sendMessage，mChatWrapper.updateItemWithNoNotify");
                messageAdapter.updateMessage(needUpdateItem, tRecMessageItem);
            }
            if (!retry) {
                refreshChatAdapter();
            }
        }
        MessageSender.getInstance().sendMessage(tMessageItem);
        MessageCollector.collect(userId, tMessageItem);
    }

    private void handleMenuClick(final XtMenu menu) {
        String android = menu.getAndroid();
        String name = menu.getName();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (android != null && !android.contains("?")) {
                if (WebPageOpener.isWebUrl(android) && !StringUtils2.isExcludedUrl(android)) {
                    WebPageOpener.openPage(ChatActivity.this, android, null);
                }
                return;
            }

            Map<String, String> map = UrlUtils.parseQuery(android);
            if (android != null && android.startsWith("cloudhub://local")) {
                String func = map.get("func");
                if (func == null) {
                    return;
                }
                if (func.equals("camera")) {
                    takePhoto();
                } else if (func.equals("gallery")) {
                    Intent i = CameraUtil.getGalleryIntent(this);
                    ChatActivity.this.startActivityForResult(i, 1);
                }
                return;
            }
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
            intent.setData(Uri.parse(android));
            startActivity(intent);

        } catch (Exception e) {
            try {
                if (StringUtils2.isBlank(menu.getAndroid())) {
                    return;
                }
                intent.setComponent(new ComponentName(android.split("://")[0],
                        android.replace("://", "")));
                startActivity(intent);
            } catch (Exception e0) {
                DialogUtils.createTwoButtonDialog(ChatActivity.this, CollectionUtils2.getResString(R.string.warm_tips_im),
                        String.format(getString(R.string.ext_488), name),
                        CollectionUtils2.getResString(R.string.cancel), null,
                        CollectionUtils2.getResString(R.string.sure), new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onButtonClick(View view) {
                                CollectionUtils2.openUrl(ChatActivity.this, menu.getUrl());
                            }
                        });
            }
        }
    }

    private void sendVideo(final VideoFile videoFile) {
        final String pathDirVideoThumb = ru.truba.touchgallery.b.a_2.e(this, videoFile.getVideoThumbId());

        Runnable runnable = null;
        if (TextUtils.isEmpty(pathDirVideoThumb)) {
            String thumbPath = null;
            BufferedOutputStream bos = null;
            Bitmap km = null;
            try {
                km = Glide.with(this).load(Uri.fromFile(new File(videoFile.getPath()))).asBitmap().into(300, 300).get();
                File file = new File(PathUtils.getImageCacheDir(),
                        "video_thumb_" + System.currentTimeMillis() + ".jpg");
                bos = new BufferedOutputStream(new FileOutputStream(file));
                km.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.close();
                km.recycle();
                thumbPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(thumbPath)) {
                //缩略图生成失败,使用本地图片资源
                File file = new File(PathUtils.getImageCacheDir(), "one_px_pure_black.png");
                if (!file.exists()) {
                    InputStream is = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(is, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                thumbPath = file.getAbsolutePath();
            }
            final String fpathDirVideoThumb = thumbPath;
            Date date = new Date(videoFile.getDuration());
            final int duration = date.getMinutes() * 60 + date.getSeconds();
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putSerializable("extra_media_item", videoFile);
            runnable = new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(), fpathDirVideoThumb, videoFile.getSize(), duration, bundle);
                }
            };
        } else {
            Date date = new Date(videoFile.getDuration());
            final int duration2 = date.getMinutes() * 60 + date.getSeconds();
            final Bundle bundle2 = new Bundle();
            bundle2.putBoolean("extra_video_need_compress", true);
            bundle2.putSerializable("extra_media_item", videoFile);
            runnable = new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(), pathDirVideoThumb, videoFile.getSize(), duration2, bundle2);
                }
            };
        }
        runOnUiThread(runnable);
    }
}
