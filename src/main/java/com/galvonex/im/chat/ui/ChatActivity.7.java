package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.BannerClickListener;
import com.melvenix.android.ui.view.EmojiPanelView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.WebPageOpener;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.rules.MessageRules;
import com.dornemex.eas.eclite.support.ChatState;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.renhe.yzj.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.chat.view.ChatBottomBar;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.im.sync.MessageUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.contract.CallView;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {

    private EditText inputEditText;
    private ArrayList<Object> objectList;
    private ChatBottomBar chatBannerView;
    private String draftContent;
    private String historyCursor;
    private String draft;
    private boolean fromNewMembers;
    private String customerServiceEventData;
    private LinearLayout emojiLayout;
    private LinearLayout menuLayout;
    private FrameLayout aboveMenuLayout;
    private RelativeLayout bottomTagLayout;
    private FrameLayout bottomButtonsLayout;
    private FrameLayout bottomInputLayout;
    private FrameLayout bottomFrame;
    private ChatViewModel chatViewModel;
    private EmojiPanelView actionPopup;
    private ChatAdapterWrapper messageAdapter;
    private FrameLayout bottomExtraLayout;
    private AnnouncementPopupWindow announcementPopup;
    private boolean announcementPending;
    private boolean hasNewAnnouncement;
    private ChatBannerBean bannerBean;
    private ChatBannerBean pendingBanner;
    public MessageUtils chatSession;
    private boolean autoSend;
    private List<PersonDetail> personDetails;
    private MenuPopupWindow activeMenuPopup;
    private LoadingPopupWindow clickPopup;
    private Group group;
    private String groupId;
    private Uri mUri;
    private List<MarkBlock> markBlocks;
    private String msgId;
    private PersonDetail personDetail;
    private String personId;
    private String publicId;
    private String tag;
    private String title;
    private String userId;
    private SendMessageItem replyItem = null;
    private boolean isLoading = false;
    private boolean hasJoined = false;
    private int groupUnreadCount = 0;
    private boolean fromCustomerService = false;
    private List<GroupAppInfo> blockList = new ArrayList<>();
    private boolean historyLoaded = true;
    private boolean isPaused = false;
    private boolean isAtTop = false;
    private int groupType = -1;
    private String extraParam = null;
    private Handler uiHandler = null;
    private boolean multiSelectKept = false;

    private void initArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the launch URI. With neither, the activity finishes and
        // every field keeps its default.
        if (savedInstanceState != null) {
            isAtTop = savedInstanceState.getBoolean("isCreate", false);
            groupId = savedInstanceState.getString("groupId");
            msgId = savedInstanceState.getString("msgId");
            // historyCursor and msgId are read from the same "msgId" key, so both start equal. The
            // URI branch does the same.
            historyCursor = savedInstanceState.getString("msgId");
            // draftContent is restored from the "msgSendTime" key. The URI branch fills it from
            // "scheme_todomsg_sendtime".
            draftContent = savedInstanceState.getString("msgSendTime");
            ChatState.setCurrentGroupId(groupId);
            publicId = savedInstanceState.getString("publicId");
            userId = savedInstanceState.getString("userId");
            groupType = savedInstanceState.getInt("extra_group_type", -1);
            extraParam = savedInstanceState.getString("publicUserAvatar");
            personDetail = (PersonDetail) savedInstanceState
                    .getSerializable("personDetail");
            tag = savedInstanceState.getString("tag");
            title = savedInstanceState.getString("title");
            objectList = (ArrayList<Object>) savedInstanceState
                    .getSerializable("shareObject");
            groupUnreadCount = savedInstanceState.getInt("groupUnreadCount");
            draft = savedInstanceState.getString("draft");
            autoSend = savedInstanceState.getBoolean("auto", false);
            customerServiceEventData = savedInstanceState
                    .getString("intent_eventdata_from_customer_service");
            fromCustomerService = savedInstanceState.getBoolean(
                    "intent_is_from_customer_service", false);
            fromNewMembers = savedInstanceState.getBoolean("isFromNewMembers", false);
        } else if ((mUri = getIntent().getData()) != null) {
            WebPageOpener.handleSchemeLaunch(this);
            userId = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "userId");
            msgId = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "msgId");
            historyCursor = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "msgId");
            groupId = WebPageOpener.getQueryParameter(
                    getIntent().getData(), "groupId");
            draftContent = WebPageOpener.getQueryParameter(getIntent()
                    .getData(), "scheme_todomsg_sendtime");
            draft = WebPageOpener.getQueryParameter(getIntent()
                    .getData(), "draft");
            // "auto" is always read from the intent extras, never from the URI query.
            autoSend = getIntent().getBooleanExtra("auto", false);
        } else {
            super.finish();
        }
    }

    private void refreshItemState(int position) {
        setInputMode(position, false);
    }

    private void sendMsg() {
        sendTextMessage(inputEditText.getText().toString(), markBlocks, true);

    }

    /**
     * 异步查询 PersonDetail
     */
    private void loadPersonDetail(final String personId) {
        // The lookup and the personDetail assignment run on a background scheduler. The title
        // refresh runs on the main thread after onNext.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // 更新数据
                personDetail = PersonDao.getInstance().getPersonDetail(personId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.btV())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object time) throws Exception {
                        refreshChatTitle(group, personDetail, openProfileListener);
                    }
                });
    }

    public void openMessage(RecMessageItem recMessage) {
        chatViewModel.onMessageClick(recMessage, this, groupId);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        titleBar.setTopTitle("");
        refreshChatTitle(group, personDetail, openProfileListener);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() runs only when interceptBack() does not consume the press. The fake
                // title bar button goes through onBackPressed instead.
                if (!interceptBack()) {
                    finish();
                }
            }
        });

        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        notifyDataSetChanged();
    }

    @Override
    public void showEmotionEditDialog() {
        DialogUtils.createTwoButtonDialog(this, getString(R.string.ext_492), "",
                CollectionUtils2.getString(R.string.cancel), null,
                getString(R.string.ext_493), new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        MessageActions.startActivity(ChatActivity.this, EmotionEditActivity.class);
                    }
                });
    }

    @Override
    public String getExtFlag() {
        // When a group exists it decides alone and personDetail is ignored. With neither a group
        // nor a personDetail the result is "1".
        boolean isExtPerson = group != null ? group.isExtGroup() : personDetail != null && personDetail.isExtPerson();
        return isExtPerson ? "2" : "1";
    }

    public void sendEmojiMessage(String name, String fileId, String type) {
        // Both name and fileId are required. Otherwise nothing is sent and nothing is reported.
        if (fileId != null && name != null) {
            SendMessageItem item = new SendMessageItem();

            final String tagName = "[" + name + "]";
            // nextInt(5) yields 0 to 4, so the reported size is 20480 to 24576 bytes in 1024-byte
            // steps. It is random, not measured from the file.
            final String emojiFileSize = "" + (new Random().nextInt(5) + 20) * 1024;
            // Seconds since the epoch. The same value is used for both mtime and uploadDate.
            final String mTime = "" + System.currentTimeMillis() / 1000;

            try {
                item.msgType = 8;
                JSONObject obj = new JSONObject();
                obj.put("name", tagName);
                obj.put("ext", "png");
                obj.put("size", emojiFileSize);
                obj.put("file_id", fileId);
                obj.put("mtime", mTime);
                obj.put("emojiType", "original");
                obj.put("ftype", 2);
                obj.put("uploadDate", mTime);
                item.groupId = groupId;
                item.toUserId = userId;
                // Length of the bracketed tag, brackets included. For example, name "smile"
                // becomes "[smile]", which gives 7.
                item.msgLen = Integer.parseInt("" + tagName.length());
                item.content = "[" + type + "]";
                item.param = obj.toString();
                sendMessage(item);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public void withdrawMessage(RecMessageItem rec, boolean isVoice) {
        if (rec == null) {
            return;
        }

        //判断是否在撤回时间限制内
        if (!MessageRules.ifMsgCanWithdraw(rec, ServerConfig.getPollInterval())) {
            DialogUtils.createHighConfirmDialog(this, null,
                    getResources().getString(R.string.msg_withdraw_timeout, String.valueOf(ServerConfig.getPollInterval())),
                    CollectionUtils2.getString(R.string.sure), null);
            return;
        }
        if (!isVoice) {
            // The first-time tip appears once per key and only for non-voice withdrawals. The
            // dialog does not block, so the withdraw message is sent right after it.
            if (HybridSupport.isFirstTime("chat_withdraw_tips")) {
                HybridSupport.markShown("chat_withdraw_tips");
                DialogUtils.createHighConfirmDialog(this, null,
                        getResources().getString(R.string.msg_withdraw_tips, String.valueOf(ServerConfig.getPollInterval())),
                        CollectionUtils2.getString(R.string.sure), null);
            }
        }
        SendMessageItem item = new SendMessageItem();

        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = 9;
        item.content = getString(isVoice ? R.string.fix_voice_content : R.string.ext_496);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("type", "withdrawMsg");
            obj.put("withdrawMsgId", rec.msgId);
            if (isVoice) {
                // Voice withdrawals are tagged "voice_fix" and use the voice content string
                // instead of the generic one.
                obj.put("withdrawMsgBy", "voice_fix");
            }
            // If building the JSON fails, param stays unset and the message is still sent.
            item.param = obj.toString();
        } catch (JSONException e) {
        }
        sendMessage(item);
        FileTrackUtils.trackEvent("msg_withdraw");
    }


    public void openMenuItem(final XtMenu menu, RecMessageItem rec, int pos, Group group) {
        // Menus with an appid go through WebLauncher and skip the readiness and empty-URL checks
        // below.
        if (!StringUtils2.isBlank(menu.getAppid())) {
            // Only appid "10541" gets request code 15. Every other appid gets -1.
            int startReqCode = TextUtils.equals("10541", menu.getAppid()) ? 15 : -1;
            WebLauncher.start(this, new WebParams.WebParamsBuilder().setAppId(menu.getAppid()).setUrl(menu.getUrl()).setTitle(menu.getName()).setRecMsg(rec).setRecMsgAttachIndex(pos).setGroup(group).setStartReqCode(startReqCode));
            return;
        }
        if (ActionLogger.isNotReady(this)) {
            return;
        }
        if (StringUtils2.isEmpty(menu.getUrl())) {
            return;
        }
        WebActivity.launch(this, new WebParams.WebParamsBuilder().setUrl(menu.getUrl()).setTitle(menu.getName()).setRecMsg(rec).setRecMsgAttachIndex(pos).setShowMenu(shouldShowMenu(menu.getUrl())).setGroup(group));
    }

    @Override
    public void openAppMenu(XtMenu menu, String queryParams) {
        WebLauncher.start(this, new WebParams.WebParamsBuilder().setAppId(menu.getAppid()).setUrl(menu.getUrl()).setTitle(menu.getName()).setQueryParams(queryParams));
    }

    @Override
    public void showChatBanner(final ChatBannerBean banner) {
        // Banners only appear in a normal group chat. Single chats, where group is null, never get
        // one.
        if (this.group == null || !this.group.isChatNormal()) {
            return;
        }
        pendingBanner = banner;

        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The post runs 300 ms later. If pendingBanner has been cleared to null by then,
                // nothing is shown. Otherwise the banner captured by this call is shown, not
                // whatever pendingBanner holds at that point.
                if (pendingBanner == null) {
                    return;
                }
                if (chatBannerView == null) {
                    chatBannerView = new ChatBottomBar(ChatActivity.this);
                }
                chatBannerView.showBanner(banner, new BannerClickListener() {
                    @Override
                    public void onBannerClick(ChatBannerBean bean, boolean isCanceled, View anchorView) {
                        if (isCanceled) {
                            chatBannerView.closeBanner();
                        } else {
                            // 跳转到Web
                            WebPageOpener.openWebOrLightApp(ChatActivity.this, bean.getWebpageUrl(), bean.getLightAppId(),
                                    "", bean.getTitle(), null);
                        }
                    }
                });

                // The banner view is still created and filled, but it is hidden while the
                // announcement popup is showing.
                if (announcementPopup != null) {
                    if (announcementPopup.isShowing()) {
                        chatBannerView.hideBanner();
                    }
                }
            }
        }, 300);

    }

    @Override
    public void onAnnouncementLoaded(ChatBannerBean bean, boolean needShow) {
        // Popups and tips only appear for enabled groups with groupType 2, but bannerBean is
        // stored for every call.
        if (this.group != null && this.group.isEnable() && this.group.groupType == 2) {
            // When needShow is false, a pending popup wins over the new-announcement tip. When
            // needShow is true, only the tip is shown.
            if (!needShow) {
                if (announcementPending) {
                    showAnnouncementPopup(bean);
                } else if (hasNewAnnouncement) {
                    showAnnouncementTip(bean);
                }
            } else {
                showAnnouncementTip(bean);
            }
            // Both flags are cleared after each handled load, so a pending popup or tip is shown
            // at most once.
            announcementPending = false;
            hasNewAnnouncement = false;
        }
        bannerBean = bean;
    }

    public void showScheduleResult(final AddScheduleRequest.ScheduleResult result) {
        showBottomTag(getString(R.string.add_schedule_success),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A missing "appid" or "urlparam" query parameter is passed on as null.
                        Uri uri = Uri.parse(result.url);
                        String appid = uri.getQueryParameter("appid");
                        String path = uri.getQueryParameter("urlparam");
                        WebLauncher.startAppWithUrl(ChatActivity.this, appid, path);
                    }
                });
    }

    public void openUserInfo(String userId, HeaderController.Header header) {
        if (StringUtils2.isEmpty(userId) || userId.equals("XT-10000")) {
            return;
        }
        // A PersonDetail header with negative hasOpened blocks opening, the same rule used for the
        // title button.
        if (header instanceof PersonDetail && ((PersonDetail) header).hasOpened < 0) {
            return;
        }
        // A null header marks a local person, which is passed as readOnly.
        boolean isLocalPerson = (header == null);
        String parentActivityName = "ChatActivity";
        ActionLogger.hideSoftInput(this);
        Intent intent = new Intent();
        // IDs starting with "XT-" or "EXT_" open PublicInfoActivity. All others open the user info
        // page with group extras, and only that path is tracked.
        if (!userId.startsWith("XT-") && !userId.startsWith("EXT_")) {
            intent.setClass(this, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", parentActivityName);
            intent.putExtra("isLinkSpaceGroup", group != null && group.isLinkSpaceGroup());
            FileTrackUtils.trackEvent("contact_personinfo");
            FileTrackUtils.trackEvent("contact_total");
        } else {
            intent.setClass(this, PublicInfoActivity.class);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", isLocalPerson);
        // Request code 3 is used for this launch. The group setting screen uses 11.
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    /**
     * @descrption 获取@列表
     */
    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /**
     * @descrption 获取@人
     */
    @Override
    public List<PersonDetail> getMentionDetails() {
        return personDetails;
    }

    @Override
    public Resources getHostResources() {
        return getResources();
    }

    public String getReplyMsgId() {
        // Returns replyMsgId only while replying, otherwise null.
        if (isReplying()) {
            return replyItem.replyMsgId;
        }
        return null;
    }

    public void showTipPopup() {
        // An existing popup that is still showing is kept, so a second one is never stacked.
        if (clickPopup != null && clickPopup.isShowing()) {
            return;
        }
        clickPopup = new LoadingPopupWindow(this);
        // The y offset is twice message_bottom_height plus common_margin_dz2, in pixels. For
        // example, 48 and 8 give 104.
        float bottomHeight = getResources().getDimension(R.dimen.message_bottom_height) * 2 + getResources().getDimension(R.dimen.common_margin_dz2);
        clickPopup.showAtLocation(this.findViewById(R.id.chat_lay),
                Gravity.BOTTOM, 0, (int) bottomHeight);
        clickPopup.update();
    }


    public boolean handleBackKey() {
        // An open menu popup consumes the back press alone. Otherwise the keyboard and emoji panel
        // are hidden, the panel is reset only if the input is empty, and false lets the caller
        // continue.
        if (activeMenuPopup != null && activeMenuPopup.isShowing()) {
            activeMenuPopup.dismiss();
            return true;
        }

        ActionLogger.hideSoftInput(this);
        actionPopup.hide();

        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            resetInputPanel();
        }
        return false;
    }

    public void postDelayedRefresh() {
        // Sends message code 5 to uiHandler after 300 ms.
        uiHandler.sendEmptyMessageDelayed(5, 300);
    }

    public void updateAnnouncementBackground() {
        if (isFinishing()) {
            return;
        }
        titleBar.setAnnouncementBackgroup(TeamConfig.isGroupSearchEnabled() ? R.drawable.selector_nav_btn_search : R.drawable.selector_announcement_title);
    }

    public String getChatTargetId() {
        String chatTargetId = null;
        if (group != null) {
            // An empty participant list is reloaded through XTMessageDataHelper and stored back on
            // the group. The result stays null if the list is still empty.
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.eh(this.group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                chatTargetId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            chatTargetId = personDetail.id;
        } else {
            chatTargetId = userId;
        }
        return chatTargetId;
    }

    /**
     * With a group, the first participant is stored in the personId field and the method still
     * returns null. Only the personDetail path returns a value, and that value is oid, not id.
     */
    public String resolvePersonId() {
        if (group != null) {
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.eh(this.group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                personId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            return personDetail.oid;
        }
        return null;
    }

    public void resumeReceivingMessages() {
        AppLog.d("yzj-im", "ChatActivity resumeReceiveNewMsg, compensate = " + isPaused);
        // Set before the compensation check, so it is true after every resume.
        historyLoaded = true;
        // Runs only if reception was paused. isPaused is cleared even when there is no last synced
        // id, so a later resume does not fetch again.
        if (isPaused) {
            // 补拉暂停期间漏收的新消息
            String lastSyncMsgId = messageAdapter.getLastSyncedMsgId();
            AppLog.d("yzj-im", "ChatActivity resumeReceiveNewMsg, do compensate fetch, lastSyncMsgId = " + lastSyncMsgId);
            if (!TextUtils.isEmpty(lastSyncMsgId)) {
                chatSession.loadMessages(lastSyncMsgId, "new", 103);
            }
            isPaused = false;
        }
    }

    public void refreshTitle() {
        // The title is computed only while null, so a title from the arguments is kept. An empty
        // result then falls back to personDetail.name.
        if (title == null) title = group != null ? group.groupName : "";
        if (StringUtils2.isEmpty(title) && personDetail != null) {
            title = personDetail.name;
        }
        titleBar.setTopTitle(title);
        refreshChatTitle(group, personDetail, openProfileListener);
        if (TextUtils.equals("XT-10000", userId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            // The right button text is cleared only when both userId and publicId match.
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }

        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", userId)) {
                    //拨打官方客服热线
                    Uri uri = Uri.parse("tel:4000-000-000");
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);

                } else if (group != null && group.isPublicAccount()) {
                    openPublicInfo(personDetail);
                } else {
                    // Negative hasOpened is ruled out first, then bit 2 (value 4) decides the
                    // public case. For example, hasOpened 5 (binary 101) gives (5 >> 2) & 1 = 1,
                    // so public info opens; 3 (binary 011) gives 0, so chat settings open.
                    boolean isPublic = (personDetail != null) && (personDetail.hasOpened >= 0) && ((personDetail.hasOpened >> 2 & 1) == 1);
                    if (isPublic) {
                        openPublicInfo(personDetail);
                    } else {
                        // An empty groupId is passed as "" rather than as its current value.
                        openChatSetting(StringUtils2.isEmpty(groupId) ? "" : groupId, userId, false);
                    }

                }
            }
        });
        refreshTitleExtras();
    }

    public void showCollectionSuccess() {
        showBottomTag(getString(R.string.collection_succ),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebLauncher.startAppWithTitle(ChatActivity.this, MessageConstants.MY_ZONE_APP_ID, getString(R.string.my_zone));
                    }
                });
    }

    public void showNormalBottom() {
        // When shouldHideBottom is true, the bottom bar is hidden in normal mode and shown again
        // for the menu panel.
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        emojiLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
    }

    public void showMenuPanel() {
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }
        emojiLayout.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        aboveMenuLayout.setVisibility(View.GONE);

        menuLayout.setVisibility(View.VISIBLE);
        bottomButtonsLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        menuLayout.startAnimation(animation);
    }

    public boolean isMenuShowing() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    public void animateBottomTag() {
        // Leaves multi-select first. The tag hides itself again when the show animation ends.
        if (hasJoined) switchSelectMode(null);
        bottomTagLayout.setVisibility(View.VISIBLE);
        hideBottomPanels();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomTagLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomTagLayout.clearAnimation();
                bottomTagLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @descrption 获取封禁app消息
     */
    @Override
    public void onBlockedAppsLoaded(List<GroupAppInfo> list) {
        blockList = list;
        // The new list is always stored, but applying it waits while isLoading is true.
        if (!isLoading) {
            updateBlockedApps();
        }
    }

    public void toggleMultiSelect(RecMessageItem item, boolean multi) {
        if (messageAdapter != null) {
            // hasJoined holds multi-select mode and flips on each call, so two calls return to the
            // original mode.
            hasJoined = !hasJoined;
            messageAdapter.setMultiSelectMode(hasJoined, item);
            if (hasJoined) {
                showMenuPanel();
            } else {
                if (!multi) {
                    // multiSelectKept is cleared only when leaving multi-select with multi false.
                    multiSelectKept = false;
                }
                showNormalBottom();
            }
        }
    }

    @Override
    public void onSendMessage(SendMessageItem item) {
        sendMessage(item);
    }

    public void openGroupSetting(String groupId, String userId, boolean isSetName, String msgId) {
        // A blank msgId returns before the keyboard is hidden or anything is opened.
        if (StringUtils2.isBlank(msgId)) return;
        // save as important group
        ActionLogger.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(this, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isSetName);
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void switchBottomLayout(RecMessageItem rec, boolean flag) {
        // flag true leaves only bottomFrame visible. flag false restores the input, buttons and
        // extra layouts and hides bottomFrame.
        if (flag) {
            bottomInputLayout.setVisibility(View.GONE);
            bottomButtonsLayout.setVisibility(View.GONE);
            bottomExtraLayout.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.VISIBLE);
        } else {
            bottomInputLayout.setVisibility(View.VISIBLE);
            bottomButtonsLayout.setVisibility(View.VISIBLE);
            bottomExtraLayout.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.GONE);
        }
        // Always flips multi-select mode after switching layouts, whichever way flag points.
        toggleMultiSelect(rec, false);
    }
}
