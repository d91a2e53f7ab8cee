package com.galvonex.im.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.event.bus.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.DataManager;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.event.GroupFileSchemeEvent;
import com.melvenix.android.event.JoinToForwardEvent;
import com.melvenix.android.event.LowVersionEvent;
import com.melvenix.android.event.SchemeAppClickEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.push.PushNotifier;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.XtMenuHelper;
import com.dornemex.eas.eclite.cache.GroupCache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.location.LocationSupport;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.renhe.yzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.convert.MessageFactory;
import com.galvonex.im.chat.view.ChatBottomBar;
import com.galvonex.meeting.module.dispatch.LinkDispatcher;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionManager;
import com.galvonex.redpacket.RedPacketHelper;
import com.galvonex.ui.contract.CallView;
import com.galvonex.update.UpdateChecker;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {

    private ChatAdapterWrapper messageAdapter;

    private ChatViewModel chatViewModel;

    //unread
    private TextView unreadTextView;
    private String unreadMsgId;
    private boolean unreadTipShown = false;

    // initial menu list
    private List<XtMenu> menu;


    private Group group;
    private String groupId;

    private String personId;
    private String userId;
    private PersonDetail personDetail;

    private FrameLayout bottomButtonsLayout;
    private LinearLayout menuLayout;
    private ChatBottomBar chatBannerView;
    private MenuPopupWindow activeMenuPopup;
    private DataManager dataManager;
    private VoiceManager voiceManager;
    private List<MarkBlock> markBlocks;
    private int chatType = -1;
    private boolean forwardJoined = false;

    private ChatEventSubscriber chatHelper = new ChatEventSubscriber();


    @Override
    public void onBackPressed() {
        // Each back press closes only the topmost layer, in this order: menu popup, active menu
        // popup, emoji/action panel, empty voice input, then banner and menu layout; the page
        // itself closes only when none of these applies.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (activeMenuPopup != null && activeMenuPopup.isShowing()) {
            activeMenuPopup.dismiss();
        } else if (actionPopup != null && actionPopup.isShow()) {
            actionPopup.hide();
        } else if (isVoiceInputMode() && TextUtils.isEmpty(inputEditText.getText().toString())) {
            switchToTextInput();
        } else if (!handleCloudhubUri()) {
            // A visible record dialog swallows the back press, so an ongoing recording is not left
            // behind by closing the page.
            if (!isFinishing() && ChatActivity.this.findViewById(R.id.record_dialog).getVisibility() == 0) {
            } else {
                if (!isFinishing() && bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE) {
                    bannerLayout.setVisibility(View.GONE);
                    return;
                }
                if (!isFinishing() && menuLayout.getVisibility() == View.VISIBLE) {
                    hideMenuFor(null);
                    return;
                }
                super.onBackPressed();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);

        initDefaults();

        ChatActivity activity = this;
        listenKeyboardVisibility(activity,
                new Runnable() {
                    @Override
                    public void run() {//展开键盘
                        handleSoftKeyboardShow();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {//收起键盘
                        handleSoftKeyboardHide();
                    }
                });

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setTransparent(true);
        statusBarHelper.apply(this);

        final FrameLayout titleBarContainer = (FrameLayout) findViewById(R.id.titlebar_container);
        ViewCompat.setOnApplyWindowInsetsListener(titleBarContainer, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        ViewGroup fake = (ViewGroup) findViewById(R.id.titlebar_fake_container);
        final FrameLayout fl_status_bar_color = (FrameLayout) fake.findViewById(R.id.fl_status_bar_color);

        // Only the inner status bar color view gets the inset padding, so the fake container keeps
        // its own size.
        ViewCompat.setOnApplyWindowInsetsListener(fake, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                fl_status_bar_color.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // If the theme does not resolve actionBarSize, the height stays 0 and no list padding
        // listener is installed.
        if (actionBarHeight > 0) {
            final int actionBarHeightValue = actionBarHeight;
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.recyclerView), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // The list is padded by the status bar inset plus the action bar height so the
                    // first messages are not drawn under the transparent status bar and title bar.
                    // With a 24px inset and a 56px action bar, the top padding is 80px.
                    v.setPadding(0, insets.getSystemWindowInsetTop() + actionBarHeightValue, 0, 0);
                    return insets;
                }
            });
        }
        initStatusBar(this);

        PushNotifier.clearNotification(this);

        // The cleanup in onDestroy after super, and most of onPause, run only while this flag is
        // true.
        initialized = false;

        // Matches the shortest bracketed token without whitespace, e.g. "[smile]" inside "hi
        // [smile] [ok]" yields two separate matches.
        atPattern = Pattern.compile("\\[\\S*?\\]", Pattern.CASE_INSENSITIVE);

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");
        registerReceiver(actionReceiver, filter);
        //监听消息翻译成功事件
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver,
                new IntentFilter("MSG_TRANSLATION_CHANGE"));
        //消息发送广播
        LocalBroadcastManager.getInstance(this).registerReceiver(msgProgressReceiver,
                new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        initArguments(getIntent().getExtras());

        initView();
        loadGroupInfo();

        List<GroupAppInfo> appList = AppListUtils.getAppList("2", "1");
        // A null or empty app list is still marked as loaded.
        if (appList == null || appList.size() == 0) {
            AppListUtils.markAppsLoaded(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Voice, adapter and message resources are released before super.onDestroy; popups,
        // receivers and the event subscriber after it.
        if (voiceManager != null) {
            voiceManager.stop(false);
        }
        if (messageAdapter != null) {
            messageAdapter.onDestroy();
        }
        if (recMessages != null) {
            recMessages.clear();
            recMessages = null;
        }
        releaseChatResources();
        cleanupTimers();
        releaseVoice();
        super.onDestroy();

        if (!initialized)
            return;

        if (activeMenuPopup != null) {
            activeMenuPopup.dismiss();
            activeMenuPopup = null;
        }

        if (clickPopup != null) {
            clickPopup.dismiss();
            clickPopup = null;
        }

        AudioPlayerManager.getInstance().release();
        this.unregisterReceiver(this.actionReceiver);

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(msgProgressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.release();

        MelvenixApplication kdapp = (MelvenixApplication) getApplication();
        kdapp.releaseWakeLock();
        chatViewModel.onDestroy();
        EventBus.unregister(this.chatHelper);
    }


    @Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        // Nothing happens unless the event carries reply text. A param that fails to parse leaves
        // replyInfo null; the text is still filled in, but without reply item or mark spans.
        if (!StringUtils2.isEmpty(event.mReply)) {
            JSONObject replyInfo = null;
            JSONArray descArray = null;
            if (!TextUtils.isEmpty(event.param)) {
                try {
                    replyInfo = new JSONObject(event.param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (replyInfo != null) {
                    String replyMsgId = replyInfo.optString("replyMsgId");
                    descArray = replyInfo.optJSONArray("desc");

                    // A reply item is built only when replyMsgId is present. optString yields an
                    // empty string for missing keys, so absent fields keep their defaults.
                    if (!TextUtils.isEmpty(replyMsgId)) {
                        SendMessageItem replyItem = new SendMessageItem();
                        replyItem.msgType = 2;
                        replyItem.replyMsgId = replyMsgId;

                        String replyPersonName = replyInfo.optString("replyPersonName");
                        if (!TextUtils.isEmpty(replyPersonName)) {
                            replyItem.replyPersonName = replyPersonName;
                        }

                        String replyPersonId = replyInfo.optString("replyPersonId");
                        if (!TextUtils.isEmpty(replyPersonId)) {
                            replyItem.replyPersonId = replyPersonId;
                        }

                        String replySummary = replyInfo.optString("replySummary");
                        if (!TextUtils.isEmpty(replySummary)) {
                            replyItem.replySummary = replySummary;
                        }

                        String replyTitle = replyInfo.optString("replyTitle");
                        if (!TextUtils.isEmpty(replyTitle)) {
                            replyItem.replyTitle = replyTitle;
                        }

                        String replyImgUrl = replyInfo.optString("replyImgUrl");
                        if (!TextUtils.isEmpty(replyImgUrl)) {
                            replyItem.replyImgUrl = replyImgUrl;
                        }

                        String replyURI = replyInfo.optString("replyURI");
                        if (!TextUtils.isEmpty(replyURI)) {
                            replyItem.replyURI = replyURI;
                        }

                        // -1 marks a missing replyType, so a stored type is kept only when the key
                        // is present.
                        int replyType = replyInfo.optInt("replyType", -1);
                        if (replyType != -1) {
                            replyItem.replyType = replyType;
                        }

                        setReplyItem(replyItem);
                    }
                }
            }

            // The text has to be set before the spans are applied, because the spans are placed on
            // the Editable that now holds that text.
            setInputText(inputEditText, event.mReply);

            if (replyInfo != null && descArray != null) {
                markBlocks = MarkBlockHelper.fromJSONArray(descArray);
                MarkBlockHelper.applyMarkSpans(getResources(), inputEditText.getText(), markBlocks);
            }

            // inputMode is reset first, so the following call starts from a mode different from 0.
            inputMode = -1;
            setInputMode(0, true);
        }
    }

    @Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        FileTrackUtils.traceEvent(null, "groupfile_file_fromwhich");
        // A disabled group shows a notice and opens no files.
        if (group != null && !(group.isEnable())) {
            DialogUtils.createHighConfirmDialog(this, "",
                    getResources().getString(R.string.not_in_group_tips), getResources().getString(R.string.confirm), null);
            return;
        }
        Uri uri = event.getUri();
        String folderId = uri.getQueryParameter("folderId");
        String folderName = uri.getQueryParameter("folderName");
        // Without a folderId the group file list opens on tab 2; otherwise the given folder opens
        // directly.
        if (StringUtils2.isBlank(folderId)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_groupid", group.groupId);
            bundle.putSerializable("extra_group_isadmin", group.isGroupManagerIsMe());
            bundle.putInt("tab_position", 2);

            MessageActions.startActivity(this, ChatFilesActivity.class, bundle, -1);
        } else {
            ChatDirectoryDetailActivity.start(ChatActivity.this, folderId, group.isGroupManagerIsMe(), folderName, groupId, -1);
        }
    }

    @Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        // The bottom layout is switched only once, while hasJoined is still false; the bottom
        // buttons are hidden on every event.
        forwardJoined = true;
        if (!hasJoined) {
            this.switchBottomLayout(null, true);
        }
        bottomButtonsLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the remembered keyboard state while the keyboard is still showing.
        if (isSoftKeyboardShowing()) {
            lastVisibleState = false;
        }
        if (!initialized)
            return;

        // A recording in progress is stopped with false when the page pauses.
        if (isProcessing.get()) {
            stopVoiceRecord(false);
        }

        // Paired with EventBus.register in onResume, so subscriber methods get events only while
        // the page is in the foreground.
        EventBus.unregister(this);

        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().onPause();
        }
        EContactApplication.saveState();

        // The draft is saved on every pause.
        saveDraft();

        updateInputType();

        messageAdapter.unregisterSensor();
        chatViewModel.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Request 101 counts as granted only if exactly one result comes back and it is
            // granted.
            boolean grant = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!grant) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }

        PermissionManager.handleResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions) {
                // These request codes match those sent from schemeAppClick: 1005 for the video
                // camera, 1006 for location.
                if (requestCode == 1005) {
                    CameraPicker.openCamera(ChatActivity.this, 13);
                } else if (requestCode == 1006) {
                    if (CameraUtil.isGpsEnabled(ChatActivity.this)) {
                        LocationSupport.openLocationSettings(ChatActivity.this);
                    } else {
                        openLocationWithConfirm();
                    }
                } else if (requestCode == 2003) {
                    stopVoiceRecord(true);
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        fixLayoutHeight(this);
        EventBus.register(this);
        EContactApplication.restoreState();
        if (messageAdapter != null)
            messageAdapter.registerSensor();
        if (chatViewModel != null)
            chatViewModel.onResume();

        GroupCache.setCurrentGroup(groupId);

        DefaultLogo.setCurrentGroup(groupId);
        // A pending group change is handled once and then dropped, so later resumes do not repeat
        // it.
        if (dataManager != null) {
            chatHelper.onGroupChangeEvent(dataManager);
            dataManager = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with DefaultLogo.setCurrentGroup in onResume.
        DefaultLogo.setCurrentGroup("");
    }

    @Subscribe
    public void onUnKnownEvent(LowVersionEvent event) {
        DialogUtils.createHighConfirmDialog(this, "", getString(R.string.tip_low_version), CollectionUtils2.getResString(R.string.cancel),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View view) {
                    }
                },
                CollectionUtils2.getResString(R.string.sure), new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View view) {
                        UpdateChecker checker = new UpdateChecker(ChatActivity.this);
                        checker.checkUpdate(false);
                    }
                });
    }


    /**
     * 事件：更新工作状态
     */
    @Deprecated
    @Subscribe
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    // Shows the "new unread messages" tip once, when at least 10 messages are unread
    public void showUnreadTip(int unreadCount) {
        // With 9 unread the tip is hidden, with 10 it shows. It is shown at most once per page,
        // but the hiding branch runs on every call below the threshold.
        if (!TextUtils.isEmpty(unreadMsgId) && unreadCount >= 10) {
            if (!unreadTipShown) {
                unreadTipShown = true;
                unreadTextView.setVisibility(View.VISIBLE);
                unreadTextView.setText(getString(R.string.chat_tips_new_unread, Integer.valueOf(unreadCount)));
                messageAdapter.setFirstUnreadMsgId(unreadMsgId);
            }
        } else {
            unreadTextView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void schemeAppClick(SchemeAppClickEvent event) {
        GroupAppInfo app = event.getApp();
        if (app == null) {
            return;
        }
        // The new flag is cleared and shown in the view model and panel before the app is opened.
        if (app.getIsNew() == 1) {
            app.setIsNew(0);
            if (this.chatViewModel != null) {
                this.chatViewModel.refreshApp(app);
            }
            if (actionPopup != null) {
                actionPopup.refreshApps();
            }
        }
        Uri uri = Uri.parse(app.getAppUrl());
        if (uri == null) {
            return;
        }
        String appId = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            // Two app ids are handled here. All other ids open through the view model with group
            // or person context.
            if (TextUtils.equals(appId, "10137")) {
                XtMenu appMenu;
                // In a chat of type 1 the menu is built for the person; if no person id is
                // available, nothing opens.
                if (chatType == 1) {
                    String personIdParam = getPersonIdParam();
                    if (TextUtils.isEmpty(personIdParam)) {
                        return;
                    }
                    appMenu = XtMenuHelper.forPerson(personIdParam);
                } else {
                    // The participant count plus one is passed as the member count, e.g. 4
                    // participant ids give 5; with no group or no participant list it is 0.
                    int memberCount = group != null && group.paticipantIds != null ? group.paticipantIds.size() + 1 : 0;
                    appMenu = XtMenuHelper.forGroup(groupId, memberCount);
                }
                openXtMenu(appMenu, null, 0, null);
                return;
            }
            if (TextUtils.equals(appId, "10541")) {
                String targetId = getChatTargetId();
                String groupType = group != null ? String.valueOf(group.groupType) : "1";
                openXtMenu(AppListUtils.getGroupManageMenu(groupId, groupType, targetId), null, 0, null);
                HybridSupport.markFlag("first_manager_group_app");
                return;
            }
            ChatViewModel viewModel;
            String appGroupId;
            String appPersonId;
            int appGroupType;
            int memberCount;
            // Without a groupId the app is opened for the person with group type 1 and member
            // count 0.
            if (TextUtils.isEmpty(groupId)) {
                viewModel = this.chatViewModel;
                appGroupId = null;
                appPersonId = resolvePersonId();
                appGroupType = 1;
                memberCount = 0;
            } else {
                memberCount = group != null && group.paticipantIds != null ? group.paticipantIds.size() + 1 : 0;
                viewModel = this.chatViewModel;
                appGroupId = groupId;
                appPersonId = null;
                appGroupType = group != null ? group.groupType : 1;
            }
            viewModel.openApp(app, appGroupId, appPersonId, appGroupType, memberCount);
            return;
        }
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        // Target user priority: the person detail's wbUserId, then userId, then personId.
        String targetUserId = personDetail != null ? personDetail.wbUserId : TextUtils.isEmpty(userId) ? personId : userId;
        // LinkDispatcher goes first; when it handles the host, none of the cases below run.
        if (LinkDispatcher.dispatch(host, this, group, targetUserId)) {
            return;
        }
        int requestCode;
        String[] permissions;
        // Cases that lack a permission break out of the switch to request it; every other case
        // returns.
        switch (host) {
            case "photoapp":
                actionPopup.hide();
                openPhotoPicker();
                return;
            case "takephotoapp":
                if (!CameraUtil.isCameraAvailable()) {
                    ToastUtils.show(this, CollectionUtils2.getResString(R.string.toast_57), 1);
                    return;
                }
                actionPopup.hide();
                takePhoto();
                return;
            case "videoapp":
                if (!PermissionManager.hasPermissions(this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    requestCode = 1005;
                    permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                    break;
                }
                CameraPicker.openCamera(this, 13);
                return;
            case "myfileapp":
            case "enterprisedisk":
                actionPopup.hide();
                openMyFiles();
                return;
            case "fileexplorer": {
                FEConfig config = new FEConfig();
                config.setFeMode("selectPhoneStorage");
                config.setSelectOne(false);
                Intent intent = new Intent(this, FileExplorerUI.class);
                intent.putExtra("extra_fe_config", config);
                startActivityForResult(intent, 105);
                return;
            }
            case "atapp":
                actionPopup.hide();
                openMentionSelector(false);
                return;
            case "locationapp":
                if (!PermissionManager.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    requestCode = 1006;
                    permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                    break;
                }
                if (CameraUtil.isGpsEnabled(this)) {
                    LocationSupport.openLocationSettings(this);
                    return;
                }
                openLocationWithConfirm();
                return;
            case "smsnotifyapp":
                prepareSmsNotify();
                toggleSmsNotify();
                return;
            case "tracelessapp":
                prepareTraceless();
                toggleTracelessMode();
                return;
            case "jrmfRedpacket": {
                String wbUserId;
                RedPacketHelper redPacketHelper;
                if (!TextUtils.isEmpty(groupId)) {
                    if (group == null) {
                        return;
                    }
                    // Group type 2 sends a group red packet for the participant count. Group type
                    // 1 needs a person detail for a personal packet; other types do nothing.
                    if (group.groupType == 2) {
                        new RedPacketHelper().sendGroupRedPacket(this, groupId, group.paticipantIds.size(), 102);
                        return;
                    }
                    if (group.groupType != 1 || personDetail == null) {
                        return;
                    }
                    wbUserId = personDetail.wbUserId;
                    redPacketHelper = new RedPacketHelper();
                } else {
                    if (personDetail == null) {
                        return;
                    }
                    wbUserId = personDetail.wbUserId;
                    redPacketHelper = new RedPacketHelper();
                }
                redPacketHelper.sendPersonalRedPacket(this, wbUserId, 102);
                return;
            }
            // An unknown host raises LowVersionEvent, which offers an update check.
            default:
                EventBus.getBus().post(new LowVersionEvent());
                return;
        }
        // Reached only from the permission branches; the result comes back in
        // onRequestPermissionsResult.
        PermissionManager.requestPermissions(this, requestCode, permissions);
    }


    private Pattern atPattern;
    private LoadingPopupWindow clickPopup;
    public PopupWindow menuPopup;
    private boolean initialized = false;
    private boolean hasJoined = false;
    public List<RecMessageItem> recMessages = null;

    private EditText inputEditText;
    private RelativeLayout bannerLayout;
    /**
     * Set while a voice recording is in progress; checked in onPause.
     */
    private AtomicBoolean isProcessing = new AtomicBoolean(false);

    private EmojiPanelView actionPopup;
    private int inputMode = -1;

    /**
     * Three states: null when unknown, or the last known keyboard visibility.
     */
    private Boolean lastVisibleState = null;


    public void replyToMessage(RecMessageItem recMessageItem) {
        if (recMessageItem == null) {
            return;
        }

        SendMessageItem messageItem = MessageFactory.build(recMessageItem, messageAdapter.getPersonDetailMap());
        setReplyItem(messageItem);
        // Already in text mode the keyboard is shown directly; otherwise the switch to text mode
        // takes its place.
        if (inputMode == 0) {
            inputEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputEditText, 1);
        } else
            setInputMode(0, true);
    }


    public void jumpToMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // The banner menu is hidden before jumping so it does not cover the target message.
        if (chatBannerView != null && chatBannerView.isMenuVisible()) {
            chatBannerView.hideBar();
        }
        this.messageAdapter.jumpToMsg(messageId);
    }


    public void copyText(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) this
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        FileTrackUtils.trackEvent("msg_copy");
    }

    /**
     * Every message id, including null or empty, is treated as operable.
     */
    public boolean canOperateMessage(String msgId) {
        return true;
    }

}
