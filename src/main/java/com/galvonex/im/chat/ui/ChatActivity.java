package com.galvonex.im.chat.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.DataManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.ui.view.PanelStateListener;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.ClickTracker;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.renhe.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.euterpelib.AudioPlayer;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.view.ChatBottomBar;
import com.galvonex.im.session.MessageUtils;
import com.galvonex.imsdk.concurrent.ImThreadPool;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.MediaPickerHelper;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.contract.CallView;
import com.galvonex.ui.presenter.PhoneCallPresenter;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.TimeFormatUtil;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {
    private EditText inputEditText;
    private View networkBanner;
    private ArrayList<Object> objectList;
    private Button sendButton;
    private RelativeLayout inputBarLayout;
    private TextView statusTextView;
    private RelativeLayout bannerLayout;
    private ChatBottomBar chatBottomBar;
    private boolean isGroupLoaded;
    private String groupName;
    private String draftText;
    private String shareContent;
    private String shareTitle;
    private boolean fromShare;
    private String shareType;
    private LinearLayout menuLayout;
    private LinearLayout emojiLayout;
    private FrameLayout aboveMenuLayout;
    private RelativeLayout bottomTagLayout;
    private RelativeLayout chatLayout;
    private FrameLayout bottomButtonsLayout;
    private FrameLayout bottomInputLayout;
    private FrameLayout bottomFrame;
    private ChatViewModel chatViewModel;
    private ImageButton modeButton;
    private ImageButton voiceButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private ImageButton picButton;
    private ImageButton atButton;
    private RelativeLayout tagBar;
    private ImageView tagImage;
    private LinearLayout extraLayout;
    private LinearLayout extendLayout;
    private TextView nameTextView;
    private EmojiPanelView actionPopup;
    private TextView fullScreenContent;
    private StringBuilder textBuilder;
    private VoiceManager voiceManager;
    private AudioPlayer audioPlayer;
    private ChatAdapterWrapper messageAdapter;
    private SendMessageItem voiceMessageItem;
    private FrameLayout bottomExtraLayout;
    private ImageView shareImage;
    private ImageView mediaImage;
    private ImageView bannerImage;
    private TextView hintTextView;
    TextView countdownView;
    private View maskView;
    private PhoneCallPresenter callPresenter;
    private AnnouncementDialog announcementDialog;
    private DialogBottom bottomDialog;
    private AnnouncementPopupWindow announcementPopup;
    private boolean announcementPending;
    private boolean hasNewAnnouncement;
    private ChatBannerBean bannerBean;
    private ChatBannerBean pendingBanner;
    public MessageUtils chatSession;
    private boolean isPaused;
    private DataManager dataManager;
    private List<PersonDetail> personDetails;
    private Pattern atPattern;
    public PopupWindow menuPopup;
    private MenuPopupWindow activeMenuPopup;
    private LoadingPopupWindow clickPopup;
    private Runnable pendingRunnable;
    private Group group;
    private String groupId;
    private Uri mUri;
    private List<MarkBlock> markBlocks;
    private List<XtMenu> menu;
    private String msgId;
    private PersonDetail personDetail;
    private String personId;
    private String publicId;
    private String tag;
    private String title;
    private String userId;
    private boolean hasPendingFetch = false;
    private boolean fromNewMembers = false;
    private SendMessageItem pendingSendItem = null;
    private boolean autoSend = false;
    private boolean isFromSearch = false;
    private boolean isReplyMode = false;
    private int page = 0;
    private boolean historyLoaded = true;
    public List<RecMessageItem> searchMessages = null;
    private int unreadCount = 0;
    private boolean sending = false;
    private ChatEventSubscriber eventSubscriber = new ChatEventSubscriber();
    private List<GroupAppInfo> groupApps = new ArrayList<>();
    private boolean firstResume = true;
    private boolean isKeyboardShown = false;

    /**
     * Both callbacks return at once when the activity is finishing, so no view or adapter is
     * touched after that.
     */
    private MessageUtils.SendCallback sendCallback = new MessageUtils.SendCallback() {

        @Override
        public void onError(String errorMsg, int errorCode) {
            if (isFinishing()) {
                return;
            }
            // Pending message 5 is cancelled before message 6 is considered, so the two are not
            // both queued from this path. Message 6 is only posted, 300 ms later, while the loader
            // reports more.
            uiHandler.removeMessages(5);
            if (messageLoader.hasMore()) {
                uiHandler.sendEmptyMessageDelayed(6, 300L);
            }
            // Error codes 101 and 102 disable input. Other codes leave input as it is.
            if (errorCode == 101 || errorCode == 102) {
                setInputEnabled(false);
            }
            // This marker string is not shown to the user. It produces a toast only together with
            // code 301, and is silent with any other code.
            if ("_android_local_no_exist".equals(errorMsg)) {
                if (errorCode == 301) {
                    ToastUtils.showToast(ChatActivity.this, R.string.message_does_not_exist);
                }
            } else if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToast(ChatActivity.this, errorMsg);
            }
            // The loading flag is cleared on every non-finishing error path, so another fetch can
            // start.
            messageAdapter.isLoading.set(false);
        }

        @Override
        public void onSuccess(@NonNull List<RecMessageItem> newMessages, String msgId12, int msgNo, boolean haveMoreMsg) {
            if (isFinishing()) {
                return;
            }
            // The pending message is only cancelled once the server reports no more messages.
            // While more remain, it is left queued.
            if (!haveMoreMsg) {
                uiHandler.removeMessages(5);
                if (messageLoader.hasMore()) {
                    uiHandler.sendEmptyMessageDelayed(6, 300L);
                }
            }
            messageAdapter.onFetchMsgSucc(newMessages, msgId12, msgNo, haveMoreMsg);
        }
    };

    /**
     * An intent without a "type" extra reads as -1 and falls to the default branch. The adapter
     * may not exist yet when a broadcast arrives, hence the null checks.
     */
    private BroadcastReceiver msgProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("type", -1)) {
                case 0:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        // Type 0 marks compression as started at 0, type 1 as finished at 100, and
                        // type 2 carries a progress value that defaults to 0.
                        messageAdapter.updateFileCompressState(0, true, msgId);
                    }
                    break;
                case 1:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateFileCompressState(100, false, msgId);
                    }
                    break;
                case 2:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        int progress = intent.getIntExtra("progress", 0);
                        messageAdapter.updateFileProgress(progress, msgId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stays -1 until refreshItemState sets it. The mode button treats -1 like any value other than
     * 2.
     */
    private int inputMode = -1;

    PanelStateListener keyboardListener = new PanelStateListener() {

        @Override
        public void onEmojiStateChanged(boolean selected) {
            faceButton.setImageResource(selected ? R.drawable.message_btn_smile_select : R.drawable.message_btn_smile_normal);
        }

        @Override
        public void onMoreStateChanged(boolean selected) {
            if (selected) {
                moreButton.setImageResource(R.drawable.message_btn_more_select);
                // Selecting "more" also rotates the button from -45 to 0 degrees over 300 ms.
                // Deselecting only swaps the image.
                ObjectAnimator.ofFloat(moreButton, "rotation", -45.0F, 0.0F).setDuration(300L).start();
            } else {
                moreButton.setImageResource(R.drawable.message_btn_more_normal);
            }
        }
    };

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.chat_bottom_btn_mode: {
                    // The menu popup, soft keyboard and panel are all closed before the mode
                    // changes.
                    if (activeMenuPopup != null && activeMenuPopup.isShowing()) {
                        activeMenuPopup.dismiss();
                    }
                    ActionLogger.hideSoftInput(ChatActivity.this);
                    if (actionPopup.isShow()) {
                        actionPopup.hide();
                    }
                    // Mode 2 toggles back to 0. Any other value, including the initial -1,
                    // switches to 2.
                    if (2 == inputMode) {
                        refreshItemState(0);
                    } else {
                        refreshItemState(2);
                    }
                    break;
                }
                case R.id.chat_bottom_btn_voice: {
                    Object state = view.getTag();
                    // A missing tag counts as enabled. A present tag must be a Boolean, or the
                    // cast throws. Enabled maps to state 3, disabled to state 1.
                    boolean voiceEnable = state != null ? (Boolean) state : true;
                    refreshItemState(voiceEnable ? 3 : 1);
                    break;
                }
                case R.id.chat_bottom_btn_face: {
                    // The face button toggles. With the input panel up it closes panel and input
                    // and moves to state 3.
                    if (actionPopup.isInputPanelShown()) {
                        actionPopup.dismissInputPanel();
                        actionPopup.hide();
                        refreshItemState(3);
                    } else {
                        isTracelessTagSet();
                        showEmojiPanel(view, 1);
                        inputEditText.requestFocus();
                        FileTrackUtils.traceEvent("msg_send", "发表情");
                    }
                    break;
                }
                case R.id.chat_bottom_btn_pic: {
                    isTracelessTagSet();
                    actionPopup.hide();
                    pickImage();
                    break;
                }
                case R.id.tv_enter_big_input: {
                    FileTrackUtils.trackClick("TextArea");
                    // With no group id or no typed text there is nothing to keep as a draft, so
                    // the editor opens directly.
                    if (TextUtils.isEmpty(groupId)
                            || TextUtils.isEmpty(inputEditText.getText().toString())) {
                        openFullScreenInput();
                    } else {
                        // The text is read here on the UI thread. The background task works only
                        // on this copy and never reads the view.
                        final String text = inputEditText.getText().toString();
                        // Keep the typed text as a draft before opening the full-screen editor
                        ImThreadPool.getExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                boolean needClearEditText;
                                // A stored draft takes precedence. When one exists, the typed text
                                // is not saved and stays in the field, so it is not lost.
                                if (TextUtils.isEmpty(XTMessageDataHelper.getDraft(groupId))) {
                                    XTMessageDataHelper.saveDraft(groupId, text, markBlocks);
                                    needClearEditText = true;
                                } else {
                                    needClearEditText = false;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is cleared only after the draft was saved.
                                        // Both branches then open the editor on the UI thread.
                                        if (needClearEditText) {
                                            inputEditText.setText("");
                                        }
                                        openFullScreenInput();
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
                case R.id.chat_bottom_btn_more: {
                    isTracelessTagSet();
                    FileTrackUtils.trackClick("session_more");
                    // Three-way toggle: close the input panel if it shows, else hide the panel if
                    // it shows, else open the panel on page 0.
                    if (actionPopup.isInputPanelShown()) {
                        ActionLogger.hideSoftInput(ChatActivity.this);
                        actionPopup.dismissInputPanel();
                    } else if (actionPopup.isShow()) {
                        ActionLogger.hideSoftInput(ChatActivity.this);
                        actionPopup.hide();
                    } else {
                        hasRecentImage();
                        showEmojiPanel(view, 0);
                        // For this fixed user id the panel opens but the app list is not
                        // refreshed.
                        if (TextUtils.equals(userId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                            return;
                        }
                        // Apps are refreshed when the group is still unknown or its type is 1 or
                        // 2.
                        if (group == null || group.groupType == 1 || group.groupType == 2) {
                            AppListUtils.refreshApps(false, true);
                        }
                    }
                    break;
                }
                case R.id.chat_bottom_btn_send: {
                    sendMsg();
                    break;
                }
                case R.id.chat_bottom_btn_aite: {
                    isTracelessTagSet();
                    actionPopup.hide();
                    openAtMember(false);
                    break;
                }

                case R.id.forward_msg:
                case R.id.merge_msg: {
                    // Forward and merge share one path, so both click events are logged for either
                    // button.
                    FileTrackUtils.trackClick("msg_more_forward");
                    FileTrackUtils.trackClick("more_merge_forward");
                    final List<RecMessageItem> forwardMsgs = new ArrayList<>();
                    if (null == messageAdapter
                            || null == messageAdapter.getSelectedForwardMsgs()) {
                        return;
                    }

                    boolean isChange = messageAdapter.hasNonForwardableSelected();
                    // The selection is copied into a local list, and the dialog callback relays
                    // that copy rather than reading the adapter again.
                    forwardMsgs.addAll(messageAdapter.getSelectedForwardMsgs());
                    String message = "";
                    String cancel = "";
                    MyDialogBase.DialogButtonListener cancelListener = null;
                    String ok = "";
                    MyDialogBase.DialogButtonListener okListener = null;
                    // A confirmation dialog appears only when some selected message cannot be
                    // forwarded. Otherwise relaying happens immediately and the dialog is skipped.
                    if (isChange) {
                        message = getString(R.string.part_of_merge_msg_cannot_merge);
                        cancel = CollectionUtils2.getResString(R.string.cancel);
                        cancelListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                FileTrackUtils.traceEvent("merge_forward_warn", "取消");
                            }
                        };
                        ok = getString(R.string.ext_498);
                        okListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog button may be pressed after the activity began
                                // finishing, so relaying is skipped then.
                                if (isFinishing()) {
                                    return;
                                }
                                relayMessages(forwardMsgs);
                            }
                        };
                    } else {
                        relayMessages(forwardMsgs);
                        return;
                    }
                    DialogUtils.createTwoButtonDialog(ChatActivity.this, "",
                            message, cancel, cancelListener, ok, okListener);
                    break;
                }
                case R.id.collection_msg:
                    FileTrackUtils.trackClick("msg_more_collect");
                    if (null == messageAdapter
                            || null == messageAdapter.getSelectedSecondaryMsgs()) {
                        return;
                    }

                    // Same rule as forwarding: a dialog appears only when some selection cannot be
                    // collected, and cancelling does nothing.
                    boolean isC = messageAdapter.hasNonSavableSelected();
                    final List<RecMessageItem> selectSecondaryMsgs = new ArrayList<>();
                    selectSecondaryMsgs.addAll(messageAdapter.getSelectedSecondaryMsgs());
                    if (isC) {
                        String message = "";
                        String cancel = "";
                        MyDialogBase.DialogButtonListener cancelListener = null;
                        String ok = "";
                        MyDialogBase.DialogButtonListener okListener = null;

                        message = getString(R.string.part_of_merge_msg_cannot_collection);
                        cancel = CollectionUtils2.getResString(R.string.cancel);
                        cancelListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        };
                        ok = getString(R.string.ext_577);
                        okListener = new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFinishing()) {
                                    return;
                                }
                                collectMessages(selectSecondaryMsgs);
                            }
                        };

                        DialogUtils.createTwoButtonDialog(ChatActivity.this, "",
                                message, cancel, cancelListener, ok, okListener);
                    } else {
                        collectMessages(selectSecondaryMsgs);
                    }
                    break;
                case R.id.go_to_tag: {
                    Intent tagIntent = new Intent(ChatActivity.this, TodoNoticeActivity.class);
                    tagIntent.putExtra("intent_key_todo_type", 3);
                    startActivity(tagIntent);
                    break;
                }
                case R.id.delete_msg: {
                    FileTrackUtils.trackClick("msg_more_delete");
                    FileTrackUtils.trackClick("more_merge_delete");
                    // Deleting always asks for confirmation, and the cancel button takes no
                    // action.
                    DialogUtils.createDialogAlias(ChatActivity.this, null,
                            getString(R.string.ext_499), getString(R.string.cancel),
                            new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, getString(R.string.sure), new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onClick(View view) {
                                    messageAdapter.removeMessages(messageAdapter.getSelectedMessages());
                                    chatViewModel.deleteMessages(messageAdapter.getSelectedMessages(),
                                            groupId, ChatActivity.this, publicId);
                                }
                            }, false, false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private long lastClickTime = 0L;
    private Timer timer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean isProcessing = new AtomicBoolean(false);
    private boolean isAtTop = false;
    private int groupType = -1;
    private boolean isLocalGroupCreated = false;
    private String extraParam = null;
    private AtomicBoolean isCancelingRecord = new AtomicBoolean(false);
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<>();
    private String cameraImagePath = "";
    private int inputState = 1;
    /**
     * Stays null until assigned. The send callback and the media click listener use it without a
     * null check.
     */
    private Handler uiHandler = null;

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XtMenu item = (XtMenu) v.getTag();
            // Any item that is not a sub-menu closes the open sub-menu before its own action runs.
            if (!"menu".equals(item.getType()) && activeMenuPopup != null) {
                activeMenuPopup.dismiss();
            }
            if ("menu".equals(item.getType())) {
                MenuPopupWindow menuPopup = menuPopupMap.get(item.getId());
                if (menuPopup == null) {
                    return;
                }
                // Tapping the button of the sub-menu already showing closes it. Any other sub-menu
                // replaces the open one.
                if (activeMenuPopup != null && activeMenuPopup == menuPopup && activeMenuPopup.isShowing()) {
                    activeMenuPopup.dismiss();
                } else {
                    if (activeMenuPopup != null) {
                        activeMenuPopup.dismiss();
                    }
                    activeMenuPopup = menuPopup;
                    // Center the sub menu under the clicked menu button
                    int xOff = v.getWidth() / 2 - activeMenuPopup.getMeasuredWidth() / 2;
                    // Example: a 200 px button and a 300 px popup give 100 - 150 = -50, which is
                    // clamped to 0. A popup wider than the button is therefore left-aligned with
                    // it rather than shifted left.
                    if (xOff < 0) {
                        xOff = 0;
                    }
                    activeMenuPopup.showAsDropDown(v, xOff, 5);
                    activeMenuPopup.setOutsideTouchable(false);
                    activeMenuPopup.update();
                }
            } else if ("app".equals(item.getType())) {
                handleMenuClick(item);
            } else if ("view".equals(item.getType())) {
                openMenuItem(item, null, 0, group);
                String appId;
                // The id passed to the click tracker falls back from userId to the person's id and
                // then to an empty string.
                if (!TextUtils.isEmpty(userId)) {
                    appId = userId;
                } else {
                    if (personDetail != null) {
                        appId = personDetail.id;
                    } else {
                        appId = "";
                    }
                }
                ClickTracker.record(appId, item.getId());
            } else if ("click".equals(item.getType())) {
                // A click-type item is ignored while the tip popup is still showing, so repeated
                // taps send one event message, not several.
                if (clickPopup != null && clickPopup.isShowing()) {
                    return;
                }
                showTipPopup();
                SendMessageItem msg = new SendMessageItem();
                msg.groupId = groupId;
                msg.toUserId = userId;
                msg.msgType = 9;
                msg.content = item.getName();
                // For key "k1" this yields
                // {'eventKey':'menu','eventData':{'menuItem':'k1','clientTime':<formatted now>}},
                // with single quotes as written.
                msg.param = String.format("{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}",
                        item.getKey(), TimeFormatUtil.getDateTimeFormat().format(new Date()));
                postSendMessage(msg);
            }
        }
    };

    private View.OnClickListener mediaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The pending message 3 is removed first, so repeated taps leave at most one queued.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);

            // The tag must hold the picture URL as a String. 104 is passed to the preview as its
            // request code.
            String url = (String) v.getTag();
            MediaPickerHelper.previewPicture(ChatActivity.this, url, 104);
        }
    };

    private String mFeatureName = "";
    private String lastUrl = "";
    private double mLat = 0.0;
    private double mLon = 0.0;
    private Boolean lastVisibleState = null;
    private AudioManager mAudioManager = null;

    /**
     * Only three cases reach finish(): a close broadcast for this activity's own group, and the
     * two share actions while not already finishing. Network-state actions only toggle the banner
     * and return, and any other action is ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String goup = intent.getExtras().getString("groupId");
                // A close request is ignored until the group is known, and also when it names a
                // different group.
                if (group == null) {
                    return;
                }
                if (!group.groupId.equals(goup)) {
                    return;
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                if (isFinishing()) {
                    return;
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                // The network broadcasts can arrive before the banner view exists, so a null
                // banner is skipped.
                if (null == networkBanner)
                    return;
                if (!NetworkStateReceiver.isNetworkConnected()) {
                    networkBanner.setVisibility(View.VISIBLE);
                    onNetworkUnavailable();
                } else {
                    networkBanner.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                AppLog.logInfo("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (null == networkBanner) {
                    return;
                }
                if (networkBanner.getVisibility() != View.GONE) {
                    networkBanner.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("light_app_share")) {
                if (isFinishing()) {
                    return;
                }
            } else {
                return;
            }
            finish();
        }
    };

    /**
     * Broadcasts for a message id not in the adapter are ignored.
     */
    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem item = messageAdapter.getMessageById(messageId);
            if (item != null) {
                int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
                String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
                String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
                // The state is always overwritten. Text and extra text are replaced only when
                // non-empty, so an earlier translation stays when the broadcast carries none.
                item.translationState = state;
                if (!TextUtils.isEmpty(translation)) {
                    item.translation = translation;
                }
                if (!TextUtils.isEmpty(translationExtra)) {
                    item.translationExtra = translationExtra;
                }
                messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(item));
                // State 3 means the translation failed
                if (state == 3) {
                    ToastUtils.showToast(context, R.string.chat_msg_translate_fail);
                }
            }
        }
    };
}
