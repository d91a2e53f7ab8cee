package com.galvonex.im.chat.ui;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.network.AsyncExecutorUtil;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.renhe.yzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.event.ExtendUpdateTimeEvent;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.publicaccounts.PublicAccountSwitch;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.search.launcher.SearchLauncher;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.view.AnnouncementDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatActivity extends SwipeBackActivity
        implements
        com.melvenix.android.ui.contract.ChatPageView,
        MarkBlockHelper.MentionHost,
        com.galvonex.ui.contract.CallView{

    private com.galvonex.im.chat.view.ChatBottomBar chatBannerView;

    private TextView voiceButton2;

    private EditText inputEditText;// 文本编辑框
    private RelativeLayout inputBarLayout;// 聊天输入框布局


    private String groupId,userId,publicId,personId;

    private Group group = null;
    private SendMessageItem replyItem = null;
    private String tag;
    private boolean isLoading = false;
    /**
     * Set once the app list has been refreshed for this activity.
     */
    private boolean hasPendingFetch;
    private DialogBottom bottomDialog;

    // 绑定控件
    private void bindViews() {

        menuButton = (ImageButton) findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = (ImageButton) findViewById(R.id.chat_bottom_btn_voice);
        emojiButton = (ImageButton) findViewById(R.id.chat_bottom_btn_more);

        atButton2 = (ImageButton) findViewById(R.id.chat_bottom_btn_aite);
        emojiButton2 = (ImageButton) findViewById(R.id.chat_bottom_btn_face);
        atButton = (ImageButton) findViewById(R.id.chat_bottom_btn_pic);
        inputEditText = (EditText) findViewById(R.id.chat_bottom_edit_input);
        inputBarLayout = (RelativeLayout) findViewById(R.id.chat_bottom_rl_input);

        inputEditText.addTextChangedListener(mTextWatcher);

        MarkBlockHelper.addMentionWatcher(inputEditText,this);


        bannerImage = (ImageView) findViewById(R.id.tv_enter_big_input);
        extraLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_tab);
        bottomLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_mainMenu);

        actionButton = (Button) findViewById(R.id.chat_bottom_btn_send);
        voiceButton2 = (TextView) findViewById(R.id.chat_bottom_btn_voice_send);


        emojiLayout = (LinearLayout) findViewById(R.id.msg_bottom);
        menuLayout = (LinearLayout) findViewById(R.id.msg_more_bottom);

        bottomButtonsLayout = (FrameLayout) findViewById(R.id.delete_msg);
        bottomInputLayout = (FrameLayout) findViewById(R.id.merge_msg);
        bottomFrame = (FrameLayout) findViewById(R.id.forward_msg);
        bottomExtraLayout = (FrameLayout) findViewById(R.id.collection_msg);

        tagImage = (ImageView) findViewById(R.id.delete_msg_image_view);
        shareImage = (ImageView) findViewById(R.id.merge_msg_image_view);
        mediaImage = (ImageView) findViewById(R.id.collection_msg_image_view);
        nameTextView = (TextView) findViewById(R.id.forward_msg_text_view);

        aboveMenuLayout = (FrameLayout) findViewById(R.id.session_function_item_layout);
        bottomTagLayout = (RelativeLayout) findViewById(R.id.tag_bottom);
        tagBar = (RelativeLayout) findViewById(R.id.collection_banner);
        dividerView = findViewById(R.id.go_to_tag);
        dividerView.setOnClickListener(bottomClickListener);
        bottomButtonsLayout.setOnClickListener(bottomClickListener);
        bottomInputLayout.setOnClickListener(bottomClickListener);
        bottomFrame.setOnClickListener(bottomClickListener);
        bottomExtraLayout.setOnClickListener(bottomClickListener);

        bannerImage.setOnClickListener(bottomClickListener);

        // Must run after inputEditText is bound, because the panel attaches to it.
        setupFunctionMenu();
    }

    /**
     * Opens a file picker for the current chat. It uses MyFileActivity in select mode when
     * DefaultLogo enables it, and KdFileMainActivity with groupId otherwise.
     */
    private void openMyFile() {
        FileTrackUtils.traceEvent("msg_myfile");

        if (DefaultLogo.isMyFileEnabled()) {
            Intent intent = new Intent(this, MyFileActivity.class);
            intent.putExtra("selectFileMode", true);

            boolean showSecFile = true;

            // A fixed user id, or any user id ending in ServerConfig.extSuffix, turns the
            // extra_show_secfile option off. Otherwise it stays on unless the group is an external
            // group. A null group keeps it on.
            if (userId != null && (userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || userId.endsWith(ServerConfig.extSuffix))) {
                showSecFile = false;
            }

            if (showSecFile) {
                if (null == group || !group.isExtGroup()) {
                    showSecFile = true;
                } else {
                    showSecFile = false;
                }
            }

            intent.putExtra("extra_show_secfile", showSecFile);
            // Request code 4 is used by both file pickers, so either one returns through the same
            // result branch.
            startActivityForResult(intent, 4);
        } else {
            KdFileMainActivity.start(this, true, false, groupId, 4);
        }
    }

    /**
     * The hint is cleared only when not loading, so a loading hint is kept.
     */
    private void resetReply() {
        replyItem = null;
        if (!isLoading) {
            inputEditText.setHint("");
        }
    }

    private boolean hasReply() {
        return replyItem != null;
    }

    /**
     * The badge is kept as the tag of the tv_enter_big_input view, so it is created once and
     * reused. An empty groupId skips the draft lookup and just hides it.
     */
    private void refreshBadge() {
        if (TextUtils.isEmpty(groupId)) {
            Object tag = findViewById(R.id.tv_enter_big_input).getTag();
            if (tag != null && tag instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) tag;
                badgeView.hide();
            }
        } else {
            IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    // Drafts are read on the database pool, and the badge is touched only back on
                    // the UI thread.
                    final String draftText = XTMessageDataHelper.loadDraft(groupId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty draft hides the dot.
                            if (TextUtils.isEmpty(draftText)) {
                                Object tag = findViewById(R.id.tv_enter_big_input).getTag();
                                if (tag != null && tag instanceof BadgeView) {
                                    BadgeView badgeView = (BadgeView) tag;
                                    badgeView.hide();
                                }
                            } else {
                                View view = findViewById(R.id.tv_enter_big_input);
                                Object tag = view.getTag();
                                BadgeView badgeView;
                                if (tag instanceof BadgeView) {
                                    badgeView = (BadgeView) tag;
                                } else {
                                    // The first draft creates the badge and stores it as the tag,
                                    // so later calls reuse it instead of attaching a second one.
                                    badgeView = new BadgeView(ChatActivity.this, view);
                                    view.setTag(badgeView);
                                }
                                badgeView.setBadgePosition(2);
                                badgeView.showDot(4, 6, 2);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A non-empty publicId selects session type 3; otherwise the type is 0.
     */
    private XTMessageDataHelper createDataHelper() {
        int sessionType = 0;
        if (!TextUtils.isEmpty(publicId)) {
            sessionType = 3;
        }
        return new XTMessageDataHelper(this, sessionType, publicId);
    }

    private void createAnnouncementPopup() {
        if (group != null)
            announcementPopup = new AnnouncementPopupWindow(this);
    }

    private void dismissAnnouncementPopup() {
        // The field is cleared after dismissing so the next tap builds a fresh popup. The restored
        // background follows the same group-search rule as setupAnnouncementButton.
        if (announcementPopup != null && announcementPopup.isShowing()) {
            announcementPopup.dismiss();
            announcementPopup = null;
            if (com.melvenix.android.data.settings.TeamConfig.isGroupSearchEnabled()) {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            } else {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            }

        }
    }

    private void dismissAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    private void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * Runs only for a public account chat where personDetail.manager is 1 and the intent's
     * isManagerChat flag is not set. Every outcome posts a PublicAccountSwitch. A false result, a
     * failed response or an error all hide the badge and post false.
     */
    private void loadPublicAccountUnread() {
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        if (group != null && group.isPublicAccount() && personDetail != null && personDetail.manager == 1 && !isManagerChat) {
            PublicAccountUnreadRequest accountUnreadRequest = new PublicAccountUnreadRequest();
            accountUnreadRequest.publicId = personDetail.id;
            NetworkManager.getInstance().rxRequest(accountUnreadRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> booleanResponse) throws Exception {
                            if (booleanResponse.isSuccess() && booleanResponse.getResult()) {
                                titleBar.setTopRightBadge();
                                com.melvenix.android.util.EventBus.getDefault().post(new PublicAccountSwitch(booleanResponse.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                com.melvenix.android.util.EventBus.getDefault().post(new PublicAccountSwitch(false));
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            titleBar.hideTopRightBadge();
                            com.melvenix.android.util.EventBus.getDefault().post(new PublicAccountSwitch(false));
                        }
                    });
        }


    }

    /**
     * Never null here; its entries fill the top map of the function panel.
     */
    private List<GroupAppInfo> blockList = new ArrayList<GroupAppInfo>();

    //加载公告Banner
    @SuppressLint("CheckResult")
    private void loadChatBanners(){
        if(group == null){
            return;
        }
        // Captured on the calling thread before the async load starts.
        announcementPending = group.isHasAnnouncement();
        EventBus.post(new ExtendUpdateTimeEvent(group.extendUpdateTime));

        Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
            @Override
            public void subscribe(ObservableEmitter<ChatBannerBean> e) throws Exception {
                if (group == null || !group.isEnable() || group.groupType != 2) {
                    return;
                }
                pendingBanner = ChatTopCacheItem.getChatBanners(group.groupId);
                // Stored for the announcement popup, which later shows it through
                // showAnnouncement.
                bannerBean = ChatTopCacheItem.getAnnouncement(group.groupId);
                if(pendingBanner != null){
                    e.onNext(pendingBanner);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ChatBannerBean>() {
            @Override
            public void accept(ChatBannerBean chatBannerBean) throws Exception {
                // Shows the field set in subscribe rather than the emitted argument.
                if(pendingBanner != null){
                    showChatBanner(pendingBanner);
                }
            }
        });

    }

    /**
     * Three states: a disabled group hides the button; with group search enabled it opens chat
     * search; otherwise it toggles the announcement popup.
     */
    private void setupAnnouncementButton() {
        if (group != null && !group.isEnable()) {
            titleBar.setAnnouncementVisibility(View.GONE);
        } else if (com.melvenix.android.data.settings.TeamConfig.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchLauncher.startChatSearch(ChatActivity.this, groupId, null, null, false);
                    ChatActivity.this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    FileTrackUtils.traceEventWithParams("session_group_search_click", null, null);
                }
            });
        } else {
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileTrackUtils.traceEvent("session_groupnotice");

                    // createAnnouncementPopup leaves the popup null when group is null, so the tap
                    // then does nothing.
                    createAnnouncementPopup();

                    if (announcementPopup != null) {
                        if (!announcementPopup.isShowing()) {
                            announcementPopup.showAsDropDown(titleBar);

                            //关闭公告Banner
                            if(chatBannerView != null && chatBannerView.isBannerShown()){
                                // The banner is hidden while the popup is open so the announcement
                                // is not shown twice.
                                chatBannerView.hideBanner();
                            }

                            ChatActivity.this.showAnnouncement(bannerBean,true);

                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_press_title);
                        } else {
                            announcementPopup.dismiss();
                            announcementPopup = null;
                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);

                        }
                    }
                }
            });

        }
    }

    EmojiPanelView actionPopup;

    private ChatBannerBean bannerBean;

    /**
     * Written on the io thread and read on the main thread.
     */
    private ChatBannerBean pendingBanner;

    private AnnouncementDialog announcementDialog;

    private AnnouncementPopupWindow announcementPopup;

    private boolean announcementPending;

    /**
     * Swaps the panel into traceless mode. LinkedHashMap keeps insertion order, so the items
     * appear as image, camera, exit.
     */
    private void setupTracelessMenu() {
        LinkedHashMap<Integer, Pair<Integer, String>> bottomMap = new LinkedHashMap<Integer, Pair<Integer, String>>();
        bottomMap.put(R.string.multexpression_item_image_traceless, new Pair<Integer, String>(
                R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image_traceless)));
        bottomMap.put(R.string.multexpression_item_camera_traceless, new Pair<Integer, String>(
                R.drawable.inbox_btn_traceless_normal, getString(R.string.multexpression_item_camera_traceless)));
        bottomMap.put(R.string.multexpression_item_traceless_exit, new Pair<Integer, String>(
                R.drawable.inbox_btn_traceless_out_normal, getString(R.string.multexpression_item_traceless_exit)));

        this.actionPopup = new EmojiPanelView(this, this.inputEditText, this.findViewById(R.id.chat_lay), bottomMap, null, true);
        this.actionPopup.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.sendKeyEvent(67);

            }
        });
        this.actionPopup.setExpressionClickListener(new EmojiPanelView.ItemClickListener() {
            public void onClick(Uri uri, String deepNo) {
            }

            public void onClick(String deepNo, String groupName, String pic) {
                ChatActivity.this.sendEmojiMessage(deepNo, groupName, pic);
            }
        });
        this.actionPopup.setOnMenuItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item view's tag holds a child view, and that child's tag is the Integer key
                // from the bottom map. This is how a click maps back to a resource id.
                View child = (View) view.getTag();
                Integer id2 = (Integer) child.getTag();
                switch (id2.intValue()) {
                    case R.string.multexpression_item_camera_traceless:
                        boolean isAvaiable = CameraUtil.isCameraAvailable();
                        if (!isAvaiable) {
                            ToastUtils
                                    .showToast(ChatActivity.this, CollectionUtils2.getResString(R.string.toast_57), 1);
                            return;
                        } else {
                            actionPopup.hide();
                            ChatActivity.this.takePhoto();
                        }
                        break;
                    case R.string.multexpression_item_image_traceless:
                        actionPopup.hide();
                        ChatActivity.this.pickImage();
                        break;
                    case R.string.multexpression_item_traceless_exit:
                        // The normal panel is rebuilt before traceless mode is cleared, so
                        // actionPopup already points at the new panel.
                        setupFunctionMenu();
                        clearTracelessMode();
                        break;
                    default:
                        break;
                }
            }
        });
        this.actionPopup.setPanelListener(keyboardListener);
    }

    //功能菜单
    private void setupFunctionMenu() {
        // Builds a new panel each time it is called, replacing actionPopup and its listeners. The
        // top map is keyed by app name, so a later app with the same name overwrites an earlier
        // one but keeps its original position.
        LinkedHashMap<Object, Pair<Object, Object>> topMap = new LinkedHashMap<Object, Pair<Object, Object>>();
        if (blockList != null && blockList.size() > 0) {
            for (int i = 0; i < blockList.size(); i++) {
                topMap.put(blockList.get(i).getAppName(),
                        new Pair<Object, Object>(blockList.get(i).getIconUrl(),
                                blockList.get(i)));
            }

            // The add-app entry is appended only for the group manager, and only when the block
            // list is non-empty. An empty block list therefore always gives an empty top map.
            if (group != null && group.isGroupManagerIsMe()) {
                GroupAppInfo groupAppInfo = new GroupAppInfo();
                groupAppInfo.setIconUrl("inbox_btn_add_normal");
                groupAppInfo.setAppUrl("cloudhub://lightapp?appid=10541");
                groupAppInfo.setAppName(getString(R.string.sessison_func_add_light_app));
                topMap.put("",
                        new Pair<Object, Object>("inbox_btn_add_normal", groupAppInfo));
            }
        }

        LinkedHashMap<Integer, Pair<Integer, String>> bottomMap = new LinkedHashMap<Integer, Pair<Integer, String>>();


        // The built-in bottom items appear only when no group apps fill the top map. With any apps
        // present, the bottom map stays empty.
        if (topMap.size() <= 0) {
            bottomMap.put(R.string.multexpression_item_image, new Pair<Integer, String>(
                    R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image)));
            bottomMap.put(R.string.multexpression_item_camera, new Pair<Integer, String>(
                    R.drawable.inbox_btn_camera_normal, getString(R.string.multexpression_item_camera)));
            bottomMap.put(R.string.multexpression_item_video, new Pair<Integer, String>(
                    R.drawable.selector_inbox_btn_video, getString(R.string.multexpression_item_video)));

            bottomMap.put(R.string.multexpression_item_yunpan, new Pair<Integer, String>(
                    R.drawable.inbox_btn_document_yunpan, getString(R.string.multexpression_item_yunpan)));
        }

        this.actionPopup = new EmojiPanelView(this, this.inputEditText, this.findViewById(R.id.chat_lay), bottomMap, topMap, false);
        // The app list is refreshed only once per activity, because nothing shown here clears
        // hasPendingFetch. Later rebuilds, such as after leaving traceless mode, reuse the earlier
        // fetch.
        if (!this.hasPendingFetch) {
            this.actionPopup.refreshApps();
            this.hasPendingFetch = true;
        }

        this.actionPopup.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.sendKeyEvent(67);

            }
        });
        this.actionPopup.setExpressionClickListener(new EmojiPanelView.ItemClickListener() {
            public void onClick(Uri uri, String deepNo) {

            }

            public void onClick(String deepNo, String groupName, String pic) {
                ChatActivity.this.sendEmojiMessage(deepNo, groupName, pic);
            }
        });
        this.actionPopup.setOnMenuItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                View child = (View) view.getTag();
                Integer id2 = (Integer) child.getTag();
                switch (id2.intValue()) {
                    case R.string.multexpression_item_camera:
                        boolean isAvaiable = CameraUtil.isCameraAvailable();
                        if (!isAvaiable) {
                            ToastUtils
                                    .showToast(ChatActivity.this, CollectionUtils2.getResString(R.string.toast_57), 1);
                            return;
                        } else {
                            actionPopup.hide();
                            ChatActivity.this.takePhoto();
                        }

                        break;
                    case R.string.multexpression_item_image:
                        actionPopup.hide();
                        ChatActivity.this.pickImage();
                        break;
                    case R.string.multexpression_item_video:
                        // Request code 1005 must match the permission result handler. This tap
                        // only asks for permission and does not start recording after the grant.
                        if (!PermissionUtils.hasPermissions(ChatActivity.this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                            PermissionUtils.requestPermissions(ChatActivity.this, 1005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                        } else {
                            // Request code 13 identifies the video capture result.
                            CameraPicker.startVideoCapture(ChatActivity.this, 13);
                        }

                        break;
                    case R.string.multexpression_item_yunpan:
                    // Both keys open the file picker. Only the yunpan key is put into the map
                    // above.
                    case R.string.multexpression_item_file:
                        actionPopup.hide();
                        ChatActivity.this.openMyFile();
                        break;
                    default:
                        break;
                }
            }
        });

        this.actionPopup.setPanelListener(keyboardListener);
        showBottomMenu(true);
    }

    private ImageButton menuButton;
    private ImageButton voiceButton;
    private ImageButton emojiButton;
    private ImageButton emojiButton2;
    private ImageButton atButton;
    private ImageButton atButton2;

    private LinearLayout bottomLayout;
    private LinearLayout emojiLayout;
    private LinearLayout menuLayout;
    private LinearLayout extraLayout;

    private FrameLayout bottomButtonsLayout;
    private FrameLayout bottomInputLayout;
    private FrameLayout bottomFrame;
    private FrameLayout bottomExtraLayout;

    private ImageView tagImage;
    private ImageView bannerImage;
    private ImageView shareImage;
    private ImageView mediaImage;
    private TextView nameTextView;


    private Button actionButton;// 发送按钮

    private FrameLayout aboveMenuLayout;

    private RelativeLayout bottomTagLayout;//聊天时底部tag栏

    private RelativeLayout tagBar;

    private View dividerView;

    private PersonDetail personDetail;

    /**
     * Resolves the chat partner in this order: personId, then userId (copied into personId), then
     * for groupType 1 the first participant who is not Me.
     */
    private void loadPersonDetail() {
        if (!TextUtils.isEmpty(personId)) {
            loadPersonDetail(this.personId);
            // An existing personId returns before the at-button visibility is updated.
            return;
        }
        int visibility = View.VISIBLE;
        if (!TextUtils.isEmpty(userId)) {
            loadPersonDetail(this.userId);
            personId = userId;
        } else if (group != null && group.groupType == 1 && group.paticipantIds != null) {
            for (int i = 0; i < group.paticipantIds.size(); i++) {
                if (!TextUtils.equals(Me.get().id, group.paticipantIds.get(i))) {
                    personId = group.paticipantIds.get(i);
                    loadPersonDetail(this.personId);
                    break;
                }
            }
        }
        // The second at button is shown only when the group has more than one participant. A null
        // group or a null list hides it.
        if (group == null || group.paticipantIds == null || group.paticipantIds.size() <= 1) {
            visibility = View.GONE;
        }
        atButton2.setVisibility(visibility);
    }

    /**
     * Reloads participant ids from the database in the background. A null or empty result keeps
     * the current list. Errors are ignored and leave state unchanged.
     */
    private void loadParticipants() {
        if (group != null) {
            AsyncExecutorUtil.execute(null, new AsyncExecutorUtil.RequestCallback<String>() {
                private List<String> paticipantIds = null;

                @Override
                public void run(String data) throws AbsException {
                    paticipantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
                }

                @Override
                public void onSuccess(String data) {
                    if (paticipantIds != null && !paticipantIds.isEmpty()) {
                        group.paticipantIds = paticipantIds;
                        if (group.groupType == 2) {
                            // Only groupType 2 titles depend on the participant list.
                            refreshChatTitle(group, personDetail, openProfileListener);
                        }
                        // Runs after the list is replaced so the at-button visibility reflects the
                        // new count.
                        loadPersonDetail();
                    }
                }

                @Override
                public void onError(String data, AbsException e) {
                }
            });
        }
    }

}
