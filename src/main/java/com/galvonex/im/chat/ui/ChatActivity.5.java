package com.galvonex.im.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.WebPageOpener;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.AppPaths;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.dornemex.eas.eclite.ui.utils.TipUtils;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.renhe.yzj.R;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.common.download.FileUriHelper;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.euterpelib.VoiceCallback;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.helper.MessageFactory;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.ui.contract.CallView;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.WaterMarkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Chat screen for a group, a single chat or a public account. It drives the input bar, voice
 * recording, drafts, quick-send screenshots and the title and watermark from the current group.
 */
public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {

    private ChatViewModel chatViewModel;
    private int inputMode = -1;
    /**
     * userId of singgroup chat target.
     */
    private String userId;
    private EditText inputEditText;
    private ImageButton emojiButton2;
    private ImageButton atButton;
    private ImageButton atButton2;
    private ImageButton voiceButton;
    private EmojiPanelView actionPopup;
    private ImageButton emojiButton;
    private TextView voiceButton2;
    private LinearLayout bottomLayout;
    private RelativeLayout chatLayout;
    private String publicId;
    private String title;
    private String msgId;
    private VoiceManager voiceManager;
    private AtomicBoolean isProcessing = new AtomicBoolean(false);
    private AtomicBoolean isCancelingRecord = new AtomicBoolean(false);
    //录音计时器
    private Timer timer = null;
    //录音计时器
    private TimerTask recordTimerTask = null;
    private Uri mUri;
    private VoiceCallback audioPlayer;
    private ChatAdapterWrapper messageAdapter;
    private SendMessageItem voiceMessageItem;
    private StringBuilder textBuilder;
    private ArrayList<Object> objectList;
    TextView countdownView;
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<String, MenuPopupWindow>();
    private Group group;
    private List<XtMenu> menu;
    private DialogBottom bottomDialog;
    private PersonDetail personDetail;
    private String draft;
    private String cameraImagePath = "";
    private String groupId;//群组id
    private int inputState = 1;
    private Handler uiHandler = null;
    private AudioManager mAudioManager = null;
    private List<MarkBlock> markBlocks;
    //是否打开了@人的人员选择界面
    private boolean atMemberOpened = false;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a chat screen already in the task. The new intent
     * goes to that instance and the activities above it are finished, so a second copy is not
     * stacked.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 输入框设置显示禁言文案或者常规样式
     */
    private void refreshInputState() {
        //判断是否满足禁言状态
        if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
            setInputMode(0);
            if (inputMode == 0) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.i("CheckFocus", "" + ChatActivity.this.inputEditText.requestFocus());
                        ActionLogger.showSoftInput(ChatActivity.this);
                    }
                }, 200);
            }

            if (actionPopup.isExpanded()) {
                actionPopup.collapse();
            }
            if (actionPopup.isShow()) {
                actionPopup.hide();
            }

            // The banned branch clears the text and then saves, so the stored draft for this group
            // becomes empty. The exception is while the @ picker is open, because saveDraft
            // returns early then.
            inputEditText.setText("");
            saveDraft();
            inputEditText.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);

            inputEditText.setEnabled(false);
            atButton.setEnabled(false);
            voiceButton.setEnabled(false);
            emojiButton2.setEnabled(false);
            atButton2.setEnabled(false);
            emojiButton.setEnabled(false);
        } else {
            //隐藏禁言
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            //显示文本输入框
            inputEditText.setFocusableInTouchMode(true);
            // setFocusable(false) in the banned branch also clears focus-in-touch-mode. Touch-mode
            // focus is therefore restored on its own just above, since setFocusable(true) alone
            // would not bring it back.
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            atButton.setEnabled(true);
            voiceButton.setEnabled(true);
            emojiButton2.setEnabled(true);
            atButton2.setEnabled(true);
            emojiButton.setEnabled(true);
        }
    }

    /**
     * 显示拨打电话弹窗
     */
    private void showCallDialog() {
        // Built once and reused, so later calls only replace the items.
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(this);
            bottomDialog.setCanceledOnTouchOutside(true);
        }
        // Item order is [free call], phone, cancel, and the free call entry appears only when
        // Me.isFreeCallEnable(). The handler matches the tapped text rather than the position
        // because positions shift when that entry is absent. Cancel matches neither branch and
        // does nothing more.
        final ArrayList<String> items = new ArrayList<>();
        String phoneText = CollectionUtils2.getString(R.string.userinfo_normal_phone);
        String callText = CollectionUtils2.getString(R.string.act_xtuserinfo_view_bottom_tv_call_text);
        String cancelText = CollectionUtils2.getString(R.string.cancel);
        if (Me.isFreeCallEnable()) {
            items.add(callText);
        }
        items.add(phoneText);
        items.add(cancelText);

        bottomDialog.showItems(items, new DialogBottom.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                String item = items.get(position);
                if (TextUtils.equals(item, phoneText)) {
                    showPersonDetail(true);
                } else if (TextUtils.equals(item, callText)) {
                    showPersonDetail(false);
                }
            }
        });
    }

    /**
     * 构造bottomLayout的子Item
     */
    private void buildMenuItems() {
        // 构造bottomLayout的子Item
        final LayoutInflater inflater = LayoutInflater.from(this);
        // One LayoutParams is shared by every item: wrap-content width, height -1 (MATCH_PARENT)
        // and weight 1. The menu buttons therefore split the bar evenly, for example 3 items each
        // take a third.
        LinearLayout.LayoutParams a_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1, 1);
        for (int i = 0; i < menu.size(); i++) {
            XtMenu xtMenu = menu.get(i);
            View itemView = inflater.inflate(R.layout.xt_menu_item_h, null);
            View menuBtnLayout = itemView.findViewById(R.id.menuBtnLayout);
            TextView menubtn = (TextView) itemView.findViewById(R.id.menuBtn);
            menubtn.setText(xtMenu.getName());
            menuBtnLayout.setTag(xtMenu);
            menuBtnLayout.setOnClickListener(menuClickListener);
            a_Params.gravity = Gravity.CENTER;
            itemView.setLayoutParams(a_Params);
            bottomLayout.addView(itemView);
            // Only entries of type "menu" with sub-items get the indicator icon and a popup.
            // Popups are keyed by menu id, so a repeated id replaces the earlier popup.
            if ("menu".equals(xtMenu.getType())
                    && xtMenu.getSub().size() != 0) {
                Drawable d = this.getResources().getDrawable(R.drawable.message_tip_situation);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds must be
                // set before the call or the icon has zero size.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                menubtn.setCompoundDrawables(d, null, null, null);
                MenuPopupWindow menuPopup = new MenuPopupWindow(ChatActivity.this,
                        menuClickListener, xtMenu.getSub());
                menuPopupMap.put(xtMenu.getId(), menuPopup);
            }
        }
    }

    private boolean handleCloudhubUri() {
        if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
            String token = WebPageOpener.getQueryParameter(mUri, "token");
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.setData(mUri);
                intent.setClass(this, DialogShareSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        }
        return false;
    }

    /**
     * Each pending item is sent according to its type. A String becomes a text message and a
     * KdFileInfo is sent on its own through sendFiles. A Uri (resolved to a path) and a
     * ShareImageBean go through sendLocalPath, and any other type is skipped. The list is cleared
     * afterwards so nothing is sent twice.
     */
    private void sendPendingItems() {
        if (objectList != null && !objectList.isEmpty()) {
            for (int i = 0; i < objectList.size(); i++) {
                String path = "";
                Object item = objectList.get(i);
                if (item instanceof Uri) {
                    path = FileUriHelper.getPath(this, item.toString());
                } else if (item instanceof String) {
                    setInputMode(0);
                    SendMessageItem i_Item = new SendMessageItem();
                    i_Item.groupId = groupId;
                    i_Item.toUserId = userId;
                    i_Item.msgType = 2;
                    i_Item.content = (String) item;
                    sendItem(i_Item);
                    continue;
                } else if (item instanceof KdFileInfo) {
                    List<KdFileInfo> kdFileList = new ArrayList<>();
                    KdFileInfo kdFileInfo = (KdFileInfo) item;
                    kdFileList.add(kdFileInfo);
                    chatViewModel.sendFiles(kdFileList);
                    continue;
                } else if (item instanceof ShareImageBean) {
                    path = ((ShareImageBean) item).getPath();
                } else {
                    continue;
                }
                sendLocalPath(path, true);
            }
            objectList.clear();
        }
    }

    /**
     * 更新消息列表
     */
    private void refreshChatAdapter() {

        // Always runs on the UI thread, and does nothing if the adapter has not been created yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter == null) {
                    //messageAdapter尚未初始化时忽略刷新
                    return;
                }
                messageAdapter.refreshMessageList();
            }
        });

    }

    /**
     * 开始语音录制并启动计时器（创建语音管理器，显示录音框）
     */
    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        //当前语音正在播放,暂停语音
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().onPause();
        }
        // A recording is refused while a meeting is not idle. This check comes before audio focus,
        // the timer and vibration, so none of them start.
        if (!MeetingScheduler.getInstance().isIdle()) {
            ToastUtils.showToast(this, getString(R.string.can_not_start_record));
            return;
        }
        // 请求音频焦点
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // The manager is created only when absent. onSaved sets it back to null, so every finished
        // recording gets a fresh manager and callback.
        if (voiceManager == null) {
            try {
                voiceManager = new VoiceManager(this);
                audioPlayer = new VoiceCallback() {
                    @Override
                    public void onText(String content) {
                        // Recognized text arrives in pieces. textBuilder is replaced for every new
                        // recording, so text never carries over.
                        textBuilder.append(content);
                    }

                    @Override
                    public void onSaved(String localPath, boolean recognitionSuccess, long speed) {
                        // A null pending item means there is nothing to send for this result.
                        if (voiceMessageItem == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(localPath)) {
                            //上报埋点文件上传速度
                            if (speed > 0) {
                                FileTrackUtils.traceEvent("voitransfer_transspeed", String.valueOf(speed));
                            }
                            //上报语音转换成功率
                            FileTrackUtils.traceEvent("voitransfer_successrate", String.valueOf(recognitionSuccess));
                            // The file name is joined to the voice directory. The text is attached
                            // only when recognition succeeded, and length and msgId are carried
                            // over from the pending item.
                            voiceMessageItem = MessageFactory.createVoiceMessage(
                                    AppPaths.getVoiceDir() + File.separator + localPath,
                                    recognitionSuccess ? textBuilder.toString() : "",
                                    voiceMessageItem.msgLen,
                                    voiceMessageItem.msgId);
                            if (voiceMessageItem != null) sendItem(voiceMessageItem);
                        }
                        // Cleared even when no file was produced, so the next recording starts
                        // clean.
                        voiceManager = null;
                    }
                };
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtils.showToast(this, getString(R.string.toast_61));
            }
        }
        textBuilder = new StringBuilder();
        voiceMessageItem = new SendMessageItem();
        // The timer thread must not touch views, so each tick is posted to voiceButton2 and
        // tickRecordTimer runs on the UI thread.
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {

                voiceButton2.post(new Runnable() {
                    @Override
                    public void run() {
                        tickRecordTimer();
                    }
                });
            }
        };
        // A daemon timer does not keep the process alive. The first tick comes after 100 ms and
        // then every 100 ms, which is 10 ticks per second.
        timer = new Timer(true);
        timer.schedule(recordTimerTask, 100, 100);

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        int msgType;
        try {
            if (TeamConfig.isVoiceTransferEnabled()) {
                msgType = 4;
            } else {
                msgType = 3;
            }
            voiceManager.startRecord(msgType, audioPlayer, AppPaths.getVoiceDir());
            // Set only after startRecord returns without throwing. The button then switches to its
            // stop text.
            isProcessing.set(true);
            voiceButton2.setText(R.string.stop_record);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示警告提示
     */
    private void showWarningToast() {
        TipUtils.showTip(this, getString(R.string.ext_495));
    }

    private void saveDraft() {
        //打开@人员选择界面时，无需保存内容（键盘会被系统收起，导致inputEditText为空）
        if (atMemberOpened) {
            return;
        }
        // Draft text is stored per groupId and publicId, with the @ mark blocks serialized beside
        // it.
        XTMessageDataHelper.saveDraft(this, groupId, publicId,
                inputEditText.getText().toString(), MarkBlockHelper.toJSONString(markBlocks));
    }

    private void restoreDraft() {
        String draft;
        List<MarkBlock> markBlocks;
        // A non-blank in-memory draft wins and has no mark blocks. Otherwise the stored draft is
        // used, with mark blocks looked up by groupId only. An empty stored draft restores
        // nothing.
        if (!StringUtils2.isBlank(this.draft)) {
            draft = this.draft;
            markBlocks = null;
        } else {
            draft = XTMessageDataHelper.getDraft(this, groupId, publicId);
            if (!TextUtils.isEmpty(draft)) {
                markBlocks = MarkBlockHelper.fromJSONString(XTMessageDataHelper.getDraftMarkBlocks(groupId));
            } else {
                draft = null;
                markBlocks = null;
            }
        }

        if (!TextUtils.isEmpty(draft)) {
            setInputMode(0);
            setInputText(inputEditText, draft);
            // The field changes only when a draft is applied. Spans are laid on after the text is
            // set because they refer to positions in that text.
            this.markBlocks = markBlocks;
            MarkBlockHelper.applyMarkSpans(getResources(), inputEditText.getText(), markBlocks);
            ActionLogger.showSoftInput(ChatActivity.this);
        }
    }

    private void traceSessionOpen() {
        if (group == null) {
            return;
        }

        String point;
        // Types 2 and 1 are checked before isPublicAccount, so a public-account group of type 1 or
        // 2 is logged under those labels. All other groups log nothing.
        if (group.groupType == 2) {
            point = "多人消息";
        } else if (group.groupType == 1) {
            point = "单人消息";
        } else if (group.isPublicAccount()) {
            point = "公共号消息";
        } else {
            return;
        }

        FileTrackUtils.traceEvent("session_open", point);
    }

    /**
     * 查询最近是否有新的截图
     */
    private boolean hasRecentImage() {
        Cursor cursor = null;
        boolean hasImg = false;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED};
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, -1);
            // Sorted by DATE_ADDED descending, so the first row is the newest image.
            cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                // Prompt only when the newest image differs from the last quick-send image and the
                // quick panel is not already showing that same path.
                String quickSendImg = Cache.getQuickSendImg();
                // 最新图片和上一次截图相同或正在显示时不再提示
                if (!path.equals(quickSendImg)
                        && (findViewById(R.id.quick_image_layout).getVisibility() != View.VISIBLE
                        || !path.equals(findViewById(R.id.quick_imageView).getTag()))) {
                    //判断图片是否是在1分钟之内加入的
                    File file = new File(path);
                    // The file must exist and have been modified less than 60000 ms (1 minute)
                    // ago.
                    if (file.exists() && System.currentTimeMillis() - file.lastModified() < 60000) {
                        // Pending messages 2 and 3 are removed first, so only the newest show and
                        // its 15000 ms (15 s) follow-up are queued.
                        uiHandler.removeMessages(2);
                        uiHandler.removeMessages(3);
                        Message msg = uiHandler
                                .obtainMessage(2);
                        msg.getData().putString("quick_send_img", path);
                        uiHandler.sendMessage(msg);
                        uiHandler.sendEmptyMessageDelayed(
                                3, 1000 * 15);
                        //已经显示
                        hasImg = true;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is logged and the method reports no image.
            AppLog.d("ImageFileObserver", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return hasImg;
    }

    private void updateInputType() {
        if (null != group) {
            // The in-memory group is updated at once. Saving happens in the background, and
            // failures are ignored.
            group.inputType = inputState;
        }

        AsyncExecutor.runInBackground(null, new AsyncExecutor.RequestCallback<Object>() {

            @Override
            public void run(Object arg0) throws AbsException {
                getMessageDataHelper().saveInputType(groupId, inputState);
            }

            @Override
            public void onSuccess(Object arg0) {
            }

            @Override
            public void onFail(Object arg0, AbsException arg1) {
            }
        });
    }

    private void takePhoto() {
        // 调用系统相机获取图片
        cameraImagePath = System.nanoTime() + ".jpg";
        // The name comes from System.nanoTime(), for example "83412345678901.jpg". It is kept both
        // in the field and in Cache.
        Cache.setLastCameraImgFileName(cameraImagePath);
        File img = ImageUtils.getCameraImageFile(cameraImagePath);
        CameraUtil.startCamera(this, 2, img);
    }

    /**
     * Sizes the content child to the visible window frame. Under a translucent status bar the
     * layout also covers the bar, so rect.top is added back. For example, top 72 and bottom 1200
     * give 1128, or 1200 when translucent. Layout is requested only when the height actually
     * differs.
     */
    private static void fixLayoutHeight(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View contentChild = content.getChildAt(0);
        Rect rect = new Rect();
        contentChild.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        if (StatusBarHelper.isTranslucentStatus(activity)) {
            height += rect.top;
        }

        if (height != contentChild.getHeight()) {
            ViewGroup.LayoutParams lp = contentChild.getLayoutParams();
            lp.height = height;
            contentChild.requestLayout();
        }
    }

    /**
     * 显示录音框并且对不同场景进行UI显示
     */
    private void updateRecordDialog(String fileSize, int duration) {
        // Requires voiceManager to be non-null, since it is read before anything else.
        int volumeLevel = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        if (isCancelingRecord.get()) {
            findViewById(R.id.recording_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recording_container).setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.INVISIBLE);

            if (countdownView == null) {
                countdownView = (TextView) findViewById(R.id.tv_record_count);
            }
            // The countdown is shown only while getCountdownSeconds(duration) is not -1.
            if (chatViewModel != null && chatViewModel.getCountdownSeconds(duration) != -1) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(getResources().getString(R.string.record_down_count, chatViewModel.getCountdownSeconds(duration)));
            } else {
                countdownView.setVisibility(View.INVISIBLE);
            }

            ImageView volume = (ImageView) findViewById(R.id.recording_amp);
            volume.getLayoutParams();

            // Levels 1 to 6 select a volume image. Any other value leaves the current image in
            // place.
            switch (volumeLevel) {
                case 1:
                    volume.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    volume.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    volume.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    volume.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    volume.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    volume.setImageResource(R.drawable.message_tip_volume_6);
                    break;
            }
        }
    }

    private void startMobileSignRemark(double latitude, double longitude, String address, String location) {
        Intent intent = new Intent();
        // address goes under the "feature_name" key and location under "address". The result comes
        // back with request code 31.
        intent.putExtra("mobile_sign_feature_name", address);
        intent.putExtra("mobile_sign_address", location);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        startActivityForResult(intent, 31);
    }

    private void updateGroup(final Group group, final boolean updateChatTitle) {
        if (group == null) {
            return;
        }

        // Computed before this.group is replaced, so it compares the old status with the new one.
        boolean groupStateChanged = this.group != null && group.status != this.group.status;
        List<String> participants = new LinkedList<>();
        // A group arriving without participants keeps the previous list. External-group handling
        // runs only when a new list is present.
        if (group.paticipantIds == null || group.paticipantIds.size() == 0) {
            if (this.group != null) {
                participants = this.group.paticipantIds;
            }
        } else {
            if (group.isExtGroup()) {
                MessageActions.handleExtGroup(group);
            }
            participants = group.paticipantIds;
        }

        this.group = group;
        this.group.paticipantIds = participants;

        if (chatViewModel != null) {
            chatViewModel.updateGroup(this.group);
        }

        final boolean changed = groupStateChanged;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.updateGroup(ChatActivity.this.group);
                }

                title = ChatActivity.this.group.groupName;

                // For type 2 with no participant list, participants are loaded instead of
                // refreshing the title.
                if (ChatActivity.this.group.groupType == 2) {
                    if (ChatActivity.this.group.paticipantIds == null) {
                        loadParticipants();
                    } else if (updateChatTitle) {
                        refreshChatTitle(ChatActivity.this.group, personDetail, openProfileListener);
                    }
                } else if (updateChatTitle) {
                    titleBar.setTopTitle(title);
                    refreshChatTitle(ChatActivity.this.group, personDetail, openProfileListener);
                }

                refreshGroupUi(ChatActivity.this.group);
                // 群组不可用时隐藏公告
                if (ChatActivity.this.group != null && !ChatActivity.this.group.isEnable()) {
                    titleBar.setAnnouncementVisibility(View.GONE);
                }
                // Watermark or plain background is re-applied only when the group status changed.
                if (changed) {
                    if (ChatActivity.this.group != null
                            && (ChatActivity.this.group.isSafeMode()
                            || TeamConfig.isCustomWatermark()
                            || // 自定义水印
                            ChatActivity.this.group.isPublicAccount())) { // 公共号消息加水印
                        WaterMarkUtil.addWaterMark(ChatActivity.this, chatLayout);
                    } else {
                        chatLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                    }
                }
            }
        });
    }
}
