package com.galvonex.im.chat.ui;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.model.EmotionData;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.common.CurrentGroupHolder;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.renhe.yzj.R;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.contact.status.PersonStatusManager;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.dialog.LocationPermissionHelper;
import com.galvonex.im.chat.entity.ChatInfoProvider;
import com.galvonex.im.message.GroupSessionManager;
import com.galvonex.im.message.MessageUtils;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.contract.CallView;
import com.galvonex.utils.RecordPermissionChecker;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for a single chat, a group chat or a public account. The group is resolved on the DB
 * thread pool, and the views are built afterwards on the UI thread in initChatViews.
 */
public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {
    private EditText            inputEditText;
    private View                networkBanner;
    private Button              actionButton;
    private RelativeLayout      chatLayout;
    private String              draftContent;
    private String              historyCursor;
    private String              draft;
    private boolean             fromNewMembers;
    private String              customerServiceEventData;
    private RelativeLayout      tagBar;
    private FrameLayout         bottomButtonsLayout;
    private FrameLayout         bottomInputLayout;
    private ChatViewModel       chatViewModel;
    private ImageButton         menuButton;
    private ImageButton         voiceButton;
    private ImageButton         emojiButton;
    private ImageButton         emojiButton2;
    private ImageButton         atButton;
    private ImageButton         atButton2;
    private RelativeLayout      inputBarLayout;
    private ImageView           bannerImage;
    private LinearLayout        bottomLayout;
    private LinearLayout        extraLayout;
    private TextView            voiceButton2;
    private EmojiPanelView      actionPopup;
    private ChatAdapterWrapper  messageAdapter;
    public  MessageUtils        chatSession;
    private boolean             autoSend;
    private Runnable            pendingEmojiAction;
    private Group               group;
    private String              groupId;
    private List<XtMenu>        menu;
    private PersonDetail        personDetail;
    private String              personId;
    private String              publicId;
    private String              tag;
    private String              userId;
    private boolean             initialized                = false;
    private boolean             importantMode              = false;
    private SendMessageItem     replyItem                  = null;
    private boolean             isLoading                  = false;
    private int                 currentPage                = 0;
    private boolean             fromCustomerService        = false;
    private ChatEventSubscriber chatHelper                 = new ChatEventSubscriber();
    private boolean             historyLoaded              = true;
    private boolean             isAtTop                    = false;
    private int                 groupType                  = -1;
    private String              extraParam                 = null;
    private AtomicBoolean       isCancelingRecord          = new AtomicBoolean(false);
    private int                 inputState                 = 1;
    private Handler             uiHandler                  = null;
    private Boolean             lastVisibleState           = null;


    /**
     * Only one tag is shown at a time. The end callback hides the tag, so it stays visible just
     * for the length of the show animation.
     */
    private void showBottomTag(String txt, View.OnClickListener clickListener) {
        clearBottomTag();
        tagBar.setVisibility(View.VISIBLE);
        TextView tv_left = (TextView) tagBar.findViewById(R.id.tv_left);
        tv_left.setText(txt);
        tagBar.setOnClickListener(clickListener);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        tagBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tagBar.clearAnimation();
                tagBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * filePath keeps content first and desp second, and the "filePath" JSON array copies that
     * order index by index.
     */
    private void sendVideoMessage(String desp, String content, final long fileSize, final int dura, Bundle bundle) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.publicId = publicId;
        item.toUserId = userId;
        final List<String> files = new ArrayList<>();
        files.add(content);
        files.add(desp);
        item.filePath = files;
        item.localPath = content;
        item.msgType = 8;
        item.isVideo = true;
        item.msgLen = dura;
        item.size = String.valueOf(fileSize);
        item.content = getString(R.string.small_video_content);
        item.getBundle().putAll(bundle);
        int[] resolution = CameraUtil.getVideoSize(content);
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("isEncrypted", false);
            JSONArray array = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                array.put(i, files.get(i));
            }
            retJson.put("filePath", array);
            // The extension is the text after the last dot, e.g. "clip.v2.mp4" gives "mp4". A desp
            // without a dot leaves "ext" out.
            if (!TextUtils.isEmpty(desp) && desp.contains(".")) {
                final String[] parts = desp.split("\\.");
                final String ext = parts[parts.length - 1];
                retJson.put("ext", ext);
            }
            retJson.put("size", fileSize);
            retJson.put("ftype", 3);
            retJson.put("isVideo", true);
            // Width and height are written only when both exceed 1, so a failed size probe leaves
            // them out rather than sending 0 or 1.
            if (resolution[0] > 1 && resolution[1] > 1) {
                retJson.put("picWidth", resolution[0]);
                retJson.put("picHeight", resolution[1]);
            }
            item.param = retJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageItem(item);
    }

    /**
     * Records that the keyboard is up for isSoftKeyboardShowing, and hides the action popup so it
     * and the keyboard are not open together.
     */
    private void handleSoftKeyboardShow() {
        AppLog.debugReportQuiet("yzj-im", "ChatActivity onSoftKeyboardShow");
        lastVisibleState = true;
        if (actionPopup != null)
            actionPopup.hide();
        if (messageAdapter != null) {
            messageAdapter.showTitleBar();
        }
    }

    private void toggleImportantMode() {
        FileTrackUtils.trackEvent("msg_important");
        resetInputExtras();
        importantMode = !importantMode;
        if (importantMode) {
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            inputEditText.setHint(R.string.message_important_tip);
        } else {
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    private void clearImportantMode() {
        if (importantMode) {
            importantMode = false;
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    /**
     * isLoading is the traceless flag here. Turning it on greys out the voice button (alpha 115 of
     * 255) and limits input to 140 characters. Turning it off sets the limit back to 10000.
     * Important mode is dropped without a redraw because both branches replace the background.
     */
    private void toggleTracelessMode() {
        FileTrackUtils.trackEvent("msg_notrace");
        importantMode = false;
        isLoading = !isLoading;
        if (isLoading) {
            refreshItemState(3);
            voiceButton.setEnabled(false);
            voiceButton.setAlpha(115);
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bannerImage.setVisibility(View.GONE);
            inputEditText.setHint(R.string.message_traceless_hint);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
            bannerImage.setVisibility(View.VISIBLE);
            voiceButton.setAlpha(255);
            voiceButton.setEnabled(true);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    /**
     * Does nothing when traceless is off. Otherwise it restores the normal bar and sets a
     * 100000-character limit.
     */
    private void clearTracelessMode() {
        if (isLoading) {
            isLoading = false;
            voiceButton.setEnabled(true);
            voiceButton.setAlpha(255);
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            bannerImage.setVisibility(View.VISIBLE);
            inputEditText.setHint("");
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }

    private void pickImage() {
        openMediaPicker(this, 10);
    }

    private void openFullScreenInput() {
        String replyTag = replyItem != null ? getString(R.string.ext_466) + replyItem.replyPersonName : "";
        startActivityForResult(FullScreenInputActivity.newIntent(this, groupId, groupType, replyTag), 103);
        overridePendingTransition(0, 0);
    }

    /**
     * A null tag counts as false. When the tag is true, this also switches the input state to 3
     * before returning.
     */
    private boolean isTracelessTagSet() {
        if (voiceButton != null) {
            Object tag = voiceButton.getTag();
            boolean isTraceless = tag != null && (Boolean) tag;
            if (isTraceless) {
                refreshItemState(3);
                return true;
            }
        }
        return false;
    }

    private void bindInputListeners() {
        menuButton.setOnClickListener(bottomClickListener);
        voiceButton.setOnClickListener(bottomClickListener);
        emojiButton.setOnClickListener(bottomClickListener);
        atButton.setOnClickListener(bottomClickListener);
        emojiButton2.setOnClickListener(bottomClickListener);
        atButton2.setOnClickListener(bottomClickListener);
        actionButton.setOnClickListener(bottomClickListener);
        // The record overlay consumes every touch so taps do not reach the views under it while
        // recording.
        findViewById(R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        voiceButton2.setOnTouchListener(new View.OnTouchListener() {
            // 上滑超过该距离视为取消录音
            private final int threshold = DensityUtils.dip2px(getApplicationContext(), 100);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The permission check answers through a callback. Recording starts only when it
                // is granted. A denial requests RECORD_AUDIO with code 101 on M and later, and
                // shows a toast.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    RecordPermissionChecker.check(new RecordPermissionChecker.Callback() {
                        @Override
                        public void onResult(boolean isOk) {
                            if (isOk) {
                                voiceButton2.setPressed(true);
                                isCancelingRecord.set(false);
                                startVoiceRecord();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                                ToastUtils.showToast(ChatActivity.this, getString(R.string.toast_59));
                            }
                        }
                    });

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Y is relative to the button, so it goes negative above its top edge.
                    // Releasing at -320 px with a 300 px limit cancels, while -200 px stops and
                    // sends. ACTION_CANCEL is judged the same way.
                    if (event.getY() < -threshold) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                    FileTrackUtils.trackEvent("session_voice_talk");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Tracks the finger while it moves so the recording UI can show the cancel
                    // state. The flag is reset on each successful press.
                    if (event.getY() < -threshold) {
                        isCancelingRecord.set(true);
                    } else {
                        isCancelingRecord.set(false);
                    }
                }
                // Returning true keeps the move and up events of this gesture coming to this
                // listener.
                return true;
            }
        });
    }

    private void focusInput() {
        refreshItemState(0);
        inputEditText.requestFocus();
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    /**
     * An emoji action queued while the keyboard was up runs once, after the keyboard is gone, and
     * is then cleared.
     */
    private void handleSoftKeyboardHide() {
        AppLog.debugReportQuiet("yzj-im", "ChatActivity onSoftKeyboardHide");
        lastVisibleState = false;
        if (pendingEmojiAction != null) {
            pendingEmojiAction.run();
            pendingEmojiAction = null;
        }
    }

    private boolean isSoftKeyboardShowing() {
        // Before the first show or hide event the state is null, which counts as not showing.
        boolean isMaybeShowing = lastVisibleState != null && lastVisibleState;
        AppLog.debugReportQuiet("yzj-im", "ChatActivity isSoftKeyboardMaybeShowing = " + isMaybeShowing);
        return isMaybeShowing;
    }

    private void openLocationWithConfirm() {
        //需要提示时先弹窗，确认后再打开选点页，否则直接打开
        if (HybridSupport.needShowLocationTip()) {
            LocationPermissionHelper.showTipDialog(this, new MyDialogBase.DialogButtonListener() {
                @Override
                public void onBtnClick(View v) {
                    openLocationSelect();
                }
            });
            // The tip is marked as shown as soon as the dialog opens, so closing it without
            // confirming still keeps it from appearing again.
            HybridSupport.setLocationTipShown();
        } else {
            openLocationSelect();
        }
    }

    private void openLocationSelect() {
        Intent locationIntent = new Intent();
        locationIntent.putExtra("fromwhere", "fromchat");
        locationIntent.setClass(this, ChatSelectLocationActivity.class);
        startActivityForResultWithAnim(locationIntent, 19, R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Runs on the DB thread pool and writes fields that initChatViews later reads on the UI
     * thread. initChatViews is posted only after the group lookup has finished. When the lookup
     * fails, the screen still opens with a null group unless groupId was known.
     */
    private void loadGroupInfo() {
        IMSdkUtils.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Looks the person up by userId first, then falls back to findPersonDetail. In the
                // fallback, userId is replaced by the id of the detail that was found.
                if (personDetail == null && userId != null) {
                    personDetail = PersonDao.getInstance().getPersonDetail(userId);
                    if (personDetail == null) {
                        personDetail = PersonDao.getInstance().findPersonDetail(userId);
                        if (personDetail != null) {
                            userId = personDetail.id;
                        }
                    }
                }
                if (personDetail != null) {
                    menu = personDetail.menu;
                }
                // Blank ids become "" so that the code below and the adapter never get null for
                // publicId or userId.
                if (StringUtils2.isBlank(publicId)) {
                    publicId = "";
                }
                if (StringUtils2.isBlank(userId)) {
                    userId = "";
                }
                try {
                    // No publicId means a single or group chat. A public account takes the other
                    // branch and is loaded from PublicGroupCacheItem.
                    if (StringUtils2.isBlank(publicId)) {
                        if (StringUtils2.isBlank(groupId)) {
                            // 单聊，根据userId，查询groupId
                            groupId = Cache.getSingleGroupId(userId);
                            groupType = 1;
                        }

                        if (group == null) {
                            if (!StringUtils2.isBlank(groupId))
                                group = XTMessageDataHelper.loadGroup(groupId, null, false);
                            // Nothing in the local database, so the group is fetched from the
                            // server on this worker thread.
                            if (group == null) {
                                fetchGroupFromServer();
                            }
                        }
                    } else {
                        if (group == null)
                            group = PublicGroupCacheItem.loadGroup(groupId);
                    }
                    if (chatViewModel != null)
                        chatViewModel.setGroup(group);
                } catch (Exception ex) {
                    AppLog.e("ChatActivity", "取Group抱错", ex);
                    // Finishes only when a groupId was known but no group could be built. The
                    // return skips initChatViews for a screen that is closing.
                    if (groupId != null && group == null) {
                        finish();
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initChatViews();
                    }
                });
            }
        });
    }

    /**
     * The response is read straight after execute returns, so this must run off the UI thread, as
     * it does from loadGroupInfo. An empty groupId returns without any request.
     */
    private void fetchGroupFromServer() {
        if (TextUtils.isEmpty(groupId))
            return;
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response = new GroupInfoResponse();
        NetClient.execute(request, response);
        this.group = response.getGroup();
        this.group.paticipantIds = response.getGroup().paticipantIds;
        // The group is stored once on its own and once through saveGroups with a one-element list.
        XTMessageDataHelper helper = new XTMessageDataHelper(this);
        helper.saveGroup(this.group);
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        helper.saveGroups(groups, true);
    }

    /**
     * UI-thread half of the setup. Field order matters: groupType and currentPage are taken from
     * the group before the adapter, view model and session are built from them. The initialized
     * flag is set only after the draft has been restored.
     */
    private void initChatViews() {
        CurrentGroupHolder.setGroupId(groupId);

        DefaultLogo.setGroupId(groupId);

        draftContent = TimeFormatUtil.format(draftContent);

        if (this.group != null) {
            currentPage = group.unreadCount;
            groupType = group.groupType;
        }
        refreshTitle();
        titleBar.setTitleLeftDrawable(isExtGroup() ? R.drawable.contact_tip_wai_label : -1);

        messageAdapter = new ChatAdapterWrapper(this, groupId, publicId, userId, personDetail, group, isAtTop, extraParam);
        messageAdapter.setSelectionListener(new ChatAdapterWrapper.SelectionListener() {
            @Override
            public void onSelectionChanged(List<RecMessageItem> items) {
                if (items != null && !items.isEmpty()) {
                    bottomButtonsLayout.setEnabled(true);
                    bottomInputLayout.setEnabled(true);
                }
            }
        });
        messageAdapter.registerSensor();

        chatViewModel = new ChatViewModelImpl();
        chatViewModel.onCreate();
        chatViewModel.attachView(this);
        chatViewModel.setContext(this);
        chatViewModel.setGroup(group);
        chatViewModel.setIds(groupId, userId);
        chatViewModel.onResume();
        chatSession = new MessageUtils(groupId, userId, publicId, sendCallback);
        if (group != null && group.groupType == 1) {
            //单聊
            chatSession.setSingleChat(true);
        }

        if (!StringUtils2.isBlank(groupId)) {
            //已经存在会话
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupSessionManager.getInstance().onGroupOpened(groupId, true);
                }
            }, 1000);
            refreshGroupUi(group);

            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                initGroupRightButton();
            }

            if (group != null && group.isExtGroup()) {
                MessageActions.loadExtGroupInfo(group);
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final HashMap map = PersonDao.getInstance().getGroupPersons(group);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setPersonDetailMap(map);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            // No jump cursor, so local messages are read on the DB thread first and then synced.
            // An empty last synced id asks for a full load (101). Otherwise it asks for messages
            // newer than that id (102) and marks history as not yet loaded.
            if (TextUtils.isEmpty(historyCursor)) {
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<RecMessageItem> newList = messageAdapter.getInitMessages(groupId, group == null ? null : group.lastMsgSendTime);
                        // A null result is turned into an empty list so the adapter always gets a
                        // list.
                        if (newList == null) {
                            newList = new ArrayList<>();
                        }

                        final List<RecMessageItem> currentList = newList;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setCurrentMessages(currentList);
                                String lastId = messageAdapter.getLastSyncedMsgId();
                                if (TextUtils.isEmpty(lastId)) {
                                    chatSession.loadMessages("", "new", 101);
                                } else {
                                    chatSession.loadMessages(lastId, "new", 102);
                                    historyLoaded = false;
                                }
                                postDelayedRefresh();
                            }
                        });
                    }
                });
            } else {
                // With a cursor, the adapter opens at that point instead of at the newest
                // messages.
                messageAdapter.enterJumpMode(historyCursor);
                historyLoaded = false;
            }
        } else {
            if (personDetail != null && !personDetail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, openProfileListener);

                refreshPhoneButton(null);
            }
        }

        // Input layout rules. A person with manager 1 (unless the intent asks for the menu) or an
        // empty menu gets the plain input in state 3. Otherwise the menu bar is shown, the text
        // field is hidden and the state is 2.
        boolean shouldShowInputPanel = getIntent().getBooleanExtra("showMenu", false);

        if (!shouldShowInputPanel && personDetail != null && personDetail.manager == 1) {
            menuButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
            if (group != null)
                inputState = group.inputType;
            refreshItemState(3);
        } else if (menu == null || menu.size() == 0) {
            menuButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
            if (group != null)
                inputState = group.inputType;
            refreshItemState(3);
        } else {
            buildMenuItems();
            menuButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            refreshItemState(2);
        }

        networkBanner = findViewById(R.id.quick_network_failed);
        networkBanner.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);

        initInputPanelState();

        updateXt10000Hint();

        restoreDraft();

        traceSessionOpen();

        initialized = true;

        // A chat opened for new members sends the "xiaoluo_hi" emotion once, and only if it is
        // cached and the action popup exists.
        if (null != personDetail && fromNewMembers && actionPopup != null) {
            EmotionData data = EmotionCache.getInstance().getEmotion("xiaoluo_hi");
            if (null != data) {
                sendEmojiMessage(data.getName(), data.getFileId(), data.getInfo());
            }
        }
        chatLayout = (RelativeLayout) findViewById(R.id.chat_lay);

        // Watermark when the group is in safe mode, a team-wide custom watermark is on, or the
        // group is a public account. Also when there is no group but there is a userId. All other
        // chats get the plain background.
        if ((group != null && (group.isSafeMode() || TeamConfig.isCustomWatermark() || group.isPublicAccount()))
                || (group == null && !TextUtils.isEmpty(userId))) {
            WaterMarkUtil.addWaterMark(this, chatLayout);
        } else {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
        }

        if (fromCustomerService && !StringUtils2.isEmpty(customerServiceEventData)) {
            chatViewModel.sendCustomerServiceEvent(groupId, userId, customerServiceEventData, this);
        }
        // The plus panel is shown on the first open, and the flag is set at once so it shows only
        // once. The intent is handled 500 ms later, after the panel has appeared.
        if ((userId != null && userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) || HybridSupport.isFirstShow("first_open_plus")) {
            refreshItemState(3);
            hasRecentImage();
            actionPopup.show();
            HybridSupport.setFirstShown("first_open_plus");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ChatActivity.this.getIntent();
                    chatViewModel.handleIntent(intent);
                }
            }, 500);
        }

        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            refreshItemState(0);
        }

        refreshChatHeader();

        // The PC online status is fetched only for a single chat with an internal person, meaning
        // personId without the external suffix. The icon is set only when the map holds true for
        // that person, so a missing entry or a failure leaves the title unchanged.
        if (groupType == 1 && !TextUtils.isEmpty(personId) && !personId.endsWith(ServerConfig.extSuffix)) {
            // 这是一个单聊，且为内部人员
            // 获取pc在线状态
            PersonStatusManager.getInstance().loadStatus(personId);
            PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> stringBooleanMap) {
                    Boolean online = stringBooleanMap.get(personId);
                    if (online != null && online) {
                        titleBar.setGroupNameRightDrawable(R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFail(NetworkException error) {

                }
            });
            JSONArray params = new JSONArray();
            params.put(personId);
            request.setPersons(params);
            NetworkManager.getInstance().enqueue(request);

        }

        ChatInfoProvider chatInfoProvider = new ChatInfoProvider();
        chatInfoProvider.setGroup(group);
        chatInfoProvider.setPublicId(publicId);
        chatInfoProvider.setUserId(userId);
        chatViewModel.getAppList(chatInfoProvider);

        EventBusUtils.register(chatHelper);

        initChatExtras();

        // The draft is sent automatically only after the session, listeners and draft restore are
        // in place, and only when it is non-empty.
        if (autoSend && !TextUtils.isEmpty(draft))
            sendMsg();

        finishChatInit();
    }

    /**
     * Only applies when the group is a public account, the person's manager is not 1, and the
     * person id is "XT-10000". Then the special hint is set and the input goes to state 3.
     */
    private void updateXt10000Hint() {
        if (group == null || !group.isPublicAccount()
                || personDetail == null || personDetail.manager == 1
                || TextUtils.isEmpty(personDetail.id)
                || !personDetail.id.equals("XT-10000")) {
            return;
        }
        inputEditText.setHint(getString(R.string.public_account_xt_10000_input_tips));
        refreshItemState(3);
    }

}
