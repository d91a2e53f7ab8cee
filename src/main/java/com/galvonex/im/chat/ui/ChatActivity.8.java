package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.dao.ChatCacheDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.event.FetchFailedEvent;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.state.ChatStateStore;
import com.renhe.yzj.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.helper.MessageHelper;
import com.galvonex.im.chat.info.ChatInfoProvider;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.im.msgcache.model.ChatCacheInfo;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.redpacket.RedPacketBuilder;
import com.galvonex.redpacket.RedPacketInfo;
import com.galvonex.ui.contract.CallView;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {

    private String title;
    private String groupId;
    private String publicId;
    private String userId;
    private Group group;
    private PersonDetail personDetail;

    private ImageView tagImage;
    private ChatViewModel chatViewModel;
    private boolean initialized = false;
    private String chatTargetId;
    private RelativeLayout chatLayout;
    private int groupUnreadCount = 0;

    private ChatAdapterWrapper messageAdapter;
    private FrameLayout bottomButtonsLayout;
    private FrameLayout bottomFrame;
    private FrameLayout bottomExtraLayout;
    private ImageView shareImage;
    private ImageView mediaImage;
    private TextView nameTextView;
    private List<GroupAppInfo> blockList = new ArrayList<>();
    private FrameLayout bottomInputLayout;
    private EditText inputEditText;
    private int inputMode = -1;
    private ImageButton emojiButton;
    private String cameraImagePath = "";
    private Handler uiHandler = null;
    private String mFeatureName = "";
    private String lastUrl = "";
    private double mLat = 0;
    private double mLon = 0;
    private ChatBannerBean bannerBean;
    private ChatBannerBean pendingBanner;
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> personDetails;

    private boolean atMemberOpened = false;

    /**
     * Nothing happens outside a group chat. A group that is loaded must be of type 2. While the
     * group is still null, the mention is inserted anyway.
     */
    public void mentionUser(String title, String id) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (group != null && group.groupType != 2) {
            // mentions only apply to groups of type 2
            return;
        }
        focusInput();
        PersonDetail personDetail = new PersonDetail();
        personDetail.wbUserId = id;
        personDetail.name = title;
        List<PersonDetail> personDetails = new ArrayList<>(1);
        personDetails.add(personDetail);
        MarkBlockHelper.insertMentions(inputEditText, this, personDetails);
    }

    /**
     * A public account opened without a known person takes its first participant as the person.
     * The participant ids are loaded from the database only once per group object. The web menu is
     * hidden only when that person is in pub safe mode.
     */
    public void openWebPage(String url, String title) {
        if (group != null && group.isPublicAccount() && personDetail == null) {
            if (group.paticipantIds == null) {
                group.paticipantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
            }
            if (group.paticipantIds != null) {
                personDetail = PersonDao.getInstance().getPersonByCode(group.paticipantIds.get(0));
            }
        }

        boolean isShowMenu = !(personDetail != null && personDetail.isPubSafeMode());
        WebLauncher.start(this,
                new WebParams.WebParamsBuilder()
                        .setUrl(url)
                        .setTitle(title)
                        .setShowMenu(isShowMenu)
        );
    }

    @Override
    public void updateAtBadge(boolean isAtForMe) {
        BadgeView at = (BadgeView) emojiButton.getTag();
        if (at == null) {
            at = new BadgeView(this, emojiButton);

            at.setBadgePosition(2);
            emojiButton.setTag(at);
        }
        if ((isAtForMe && HybridSupport.getFlag("first_manager_group_app") && group != null && group.isGroupManagerIsMe()) ||
                (isAtForMe && chatViewModel != null && chatViewModel.hasBlockedItems(blockList))) {
            at.show(9, 2, 2);
        } else {
            at.hide();
        }
    }

    @Override
    public void onMessageClick(final RecMessageItem item) {
        switchBottomLayout(item, false);
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public void setMentionDetails(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    /**
     * Shows a toast when a message fetch fails.
     */
    @com.i.b.h
    public void fetchMsgFailed(FetchFailedEvent event) {
        ToastUtils.show(this, getString(R.string.toast_58));
    }

    /**
     * The current chat id is cleared on every exit, even before the screen is initialized. Only an
     * initialized chat returns a result. That result always carries unreadCount 0, plus the last
     * message id and send time when a message exists.
     */
    @Override
    public void finish() {
        ChatStateStore.setCurrentChatId("");
        if (!initialized) {
            super.finish();
            return;
        }
        final Intent data = new Intent();
        data.putExtra("groupId", groupId);
        data.putExtra("groupName", title);
        data.putExtra("unreadCount", 0);
        RecMessageItem lastMessageItem = messageAdapter.getLastMessage();
        if (lastMessageItem != null) {
            data.putExtra("lastMessageId", lastMessageItem.msgId);
            data.putExtra("lastMessageSendTime", lastMessageItem.sendTime);
        }
        setResult(RESULT_OK, data);
        ActionLogger.logClose(this);
        super.finish();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Only NOTICE and WORKFLOW banners are tracked. Any other type is ignored.
     */
    @Override
    public void onBannerDismissed(String type) {
        if (TextUtils.equals(type, "NOTICE")) {
            bannerBean = null;
        } else if (TextUtils.equals(type, "WORKFLOW")) {
            pendingBanner = null;
        }
    }

    @Override
    public void showDialogWithMessage(String message) {
        Dialog dialog = DialogUtils.createShownTwoButtonDialogSimple(this, title, message, getString(R.string.i_know_tips),
                new MyDialogBase.DialogButtonListener() {

                    @Override
                    public void onClick(View v) {
                        FileTrackUtils.trackEvent("signin_nol_photo");
                        HybridSupport.setSignInTipRead(false);
                    }
                }, true, true);
        if (null != dialog) {
            // Only the first ACTION_DOWN of a back press dismisses and logs the cancel, so holding
            // the key logs once. Returning false leaves the key unconsumed.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog1, int i, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (event.getRepeatCount() == 0) {
                                dialog1.dismiss();
                                FileTrackUtils.trackEvent("signin_nol_cancel");
                            }
                        }
                    }
                    return false;

                }
            });
        }
    }

    @Override
    public void showShortToast(String message) {
        ToastUtils.show(this, message, 1);
    }

    public boolean isChatNormal() {
        return group != null && group.isChatNormal();
    }

    public void refreshMessage(RecMessageItem item) {
        chatViewModel.refreshMessage(item);
    }

    public void sendAndShowTip(SendMessageItem item) {
        showTipPopup();
        sendItem(item);
    }

    /**
     * Receiving resumes before anything else. Unread tips are computed only when more history
     * exists, the chat is a group, and at least 10 messages are unread. sendPendingItems() also
     * runs only when hasMoreMessage is true.
     */
    public void onLoadFinished(boolean hasMoreMessage) {
        resumeReceivingMessages();
        if (hasMoreMessage) {
            if (!TextUtils.isEmpty(groupId) && groupUnreadCount >= 10) {
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatCacheInfo cacheInfo = ChatCacheDao.getCacheInfo(groupId);
                        if (cacheInfo == null) {
                            return;
                        }
                        // The cache lookup runs on the database thread. Its result is applied on
                        // the UI thread. With 12 unread messages the offset passed is 11. An empty
                        // id means the offset is outside the cached start..end range, and no tip
                        // is shown.
                        final String rmId = MsgCacheItem.getOffsetMsgIdInRange(groupId, cacheInfo.startMsgId, cacheInfo.endMsgId, groupUnreadCount - 1);
                        if (TextUtils.isEmpty(rmId)) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatTargetId = rmId;
                                showUnreadTips(groupUnreadCount);
                            }
                        });
                    }
                });
            }
            sendPendingItems();
        }
    }

    public void setShareEnabled(boolean enabled) {
        // Enabling also swaps the button drawable and the name colour, so the look follows the
        // enabled state.
        bottomFrame.setEnabled(enabled);
        bottomInputLayout.setEnabled(enabled);
        shareImage.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        nameTextView.setTextColor(enabled ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
    }

    public void setCollectionEnabled(boolean enabled) {
        bottomExtraLayout.setEnabled(enabled);
        mediaImage.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    public void setTagEnabled(boolean enabled) {
        bottomButtonsLayout.setEnabled(enabled);
        tagImage.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);

    }

    public void sendItem(SendMessageItem item) {
        sendMessageItem(item, false);
    }

    public void notifyDataSetChanged() {
        // Skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        messageAdapter.notifyDataSetChanged();
    }

    public void openGroupSettingPage(String groupId, String userId, boolean canChangeBack) {
        ActionLogger.logClose(this);
        Intent intent = new Intent();
        intent.setClass(this, GroupSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", canChangeBack);
        // The result comes back as request code 0 in onActivityResult.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // group settings page
            case 0:
                if (RESULT_OK == resultCode) {
                    if (messageAdapter == null) return;
                    messageAdapter.setPublicAccountMode(false);
                    String _newGroupId = "";
                    if (data.hasExtra("groupId")) {
                        _newGroupId = data.getStringExtra("groupId");
                    }
                    // Quitting the group closes the chat with the new group id as the result.
                    if (data.getBooleanExtra("QuitGroup", false)) {

                        Intent intent = new Intent();
                        intent.putExtra("NewGroupId", _newGroupId);
                        setResult(RESULT_OK, intent);
                        ActionLogger.logClose(ChatActivity.this);
                        finish();
                    } else {
                        boolean hasChatFiles = false;
                        boolean deleteAll = false;
                        boolean markAllAsRead = false;
                        if (data.hasExtra("MarkAllAsRead")) {
                            markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                        }
                        if (data.hasExtra("DeleteAll")) {
                            deleteAll = data.getBooleanExtra("DeleteAll", false);
                        }

                        if (data.hasExtra("hasChatFiles")) {
                            hasChatFiles = data.getBooleanExtra("hasChatFiles", false);
                        }

                        if (!StringUtils2.isEmpty(_newGroupId) && !_newGroupId.equals(groupId)) {
                            Intent intent = new Intent();
                            intent.putExtra("NewGroupId", _newGroupId);
                            setResult(RESULT_OK, intent);
                            ActionLogger.logClose(ChatActivity.this);
                            // super.finish() is called directly so the result holding NewGroupId
                            // is not replaced by the groupId result that this class's finish()
                            // builds for an initialized chat. Execution does not return here, so
                            // the delete, read and reload steps below still run.
                            super.finish();
                            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                        }
                        if (deleteAll) {
                            // 清空记录
                            messageAdapter.setMessages(new LinkedList<RecMessageItem>());
                        }
                        if (markAllAsRead) {
                            messageAdapter.markAllSent();
                        }
                        if (hasChatFiles) {
                            chatViewModel.handleResult(data);
                        }
                        //重新拉取群组
                        if (group != null) {
                            // The group is reloaded off the UI thread. The field is reassigned
                            // there, and the title, adapter and background are refreshed on the UI
                            // thread. A null reload still reaches chatViewModel.setGroup(null) but
                            // skips the UI refresh.
                            IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Group newGroup = Cache.loadGroup(group.groupId);
                                    group = newGroup;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (chatViewModel != null) chatViewModel.setGroup(group);
                                            if (group != null) {
                                                title = group.groupName;
                                                refreshChatTitle(group, personDetail, openProfileListener);
                                                messageAdapter.setGroup(group);

                                                // A watermark is applied for safe-mode groups, for a
                                                // custom team watermark, or for public accounts.
                                                // Every other group gets the plain chat background.
                                                if (group != null &&
                                                        (group.isSafeMode()
                                                                || TeamConfig.isCustomWatermark()
                                                                || group.isPublicAccount())) {
                                                    WaterMarkUtil.applyDefaultWatermarkToContext(ChatActivity.this, chatLayout);
                                                } else {
                                                    chatLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                break;
            case 8:
                if (RESULT_OK == resultCode) {
                    chatViewModel.handleResult(data);
                }
                break;
            case 45:
                if (RESULT_OK == resultCode) {
                    if (data != null && data.getBooleanExtra("hasUnreaderUserChange", false)) {
                        if (messageAdapter != null) {
                            messageAdapter.refreshGroupState();
                        }
                    }
                }
                break;
            // picked image
            case 1:
                if (RESULT_OK == resultCode) {
                    if (data == null || data.getData() == null) return;
                    String path = CameraUtil.getPathFromUri(this, data.getData());
                    // Picked image paths go through the photo filter. Any other picked content is
                    // sent from its Uri.
                    if (StringUtils2.isImagePath(path)) {
                        openPhotoFilter(this, path);
                    } else {
                        sendFromUri(data.getData(), false);
                    }
                }
                break;
            // camera
            case 2:
                if (RESULT_OK == resultCode) {
                    cameraImagePath = Cache.getLastCameraImgFileName();
                    String path = ImageUtils.getImageFile(cameraImagePath).toString();
                    // The media scanner broadcast makes the new camera file visible to other apps
                    // before it is sent.
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(ImageUtils.getImageFile(cameraImagePath));
                    i.setData(uri);
                    sendBroadcast(i);
                    // Pending handler messages with what 2 are dropped before a picked or captured
                    // image is sent.
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    sendLocalPath(path, false);
                }
                break;
            case 3:
                if (RESULT_OK != resultCode) return;
                if (data == null) return;
                //关注或取消关注
                if ((personDetail != null) && !TextUtils.isEmpty(personDetail.id) && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                    if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                        personDetail.subscribe = data.getIntExtra("subscribe", 0);
                        PersonDao.getInstance().savePerson(personDetail, false);
                    }
                    return;
                }

                // Any other person result with a non-empty userId closes the chat and hands the
                // new user to the caller. hasOpened defaults to true when absent.
                String _newUserId = "";
                if (data.hasExtra("userId")) {
                    _newUserId = data.getStringExtra("userId");
                }
                if (StringUtils2.isEmpty(_newUserId)) return;

                Intent intent = new Intent();
                intent.putExtra("NewUserId", _newUserId);
                intent.putExtra("header", data.getStringExtra("header"));
                intent.putExtra("title", data.getStringExtra("title"));
                intent.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                intent.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                setResult(RESULT_OK, intent);
                ActionLogger.logClose(ChatActivity.this);
                // super.finish() is used for the same reason as in the group settings case: this
                // class's finish() would overwrite the NewUserId result with its own groupId
                // result.
                super.finish();
                break;
            case 4:
                if (RESULT_OK == resultCode) {
                    chatViewModel.handleResult(data);
                }
                break;
            // picked image urls
            case 5:
                if (RESULT_OK == resultCode) {
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    // Only the thumb URL of the first selected image is sent. The others are
                    // ignored.
                    ArrayList<?> images = (ArrayList<?>) data.getSerializableExtra("sl");
                    if (images != null && images.size() > 0) {
                        String path = ((ImageUrl) images.get(0)).getThumbUrl();
                        sendLocalPath(path, false);
                    }
                }
                break;
            case 18:
                if (RESULT_OK == resultCode && data != null && data.getExtras() != null) {
                    RecMessageItem msg = (RecMessageItem) data.getExtras().getSerializable("msg");
                    String content = data.getExtras().getString("content");
                    // The original message is updated before the edited copy is sent.
                    updateMessageItem(msg, true);
                    sendItem(MessageHelper.createSendItem(msg, content));
                }
                break;
            // red packet
            case 102:
                if (Activity.RESULT_OK == resultCode) {
                    // Both sides of a single chat get the same id whichever of them sends. For
                    // example, ids "a1" and "b2" give "a1-b2" from either side. The id stays null
                    // when the group or either id is missing.
                    String packetGroupId = null;
                    if (!TextUtils.isEmpty(groupId)) {
                        if (group != null) {
                            packetGroupId = group.groupId;
                        }
                    } else if (personDetail != null) {
                        String myId = Me.get().id;
                        String otherId = personDetail.id;
                        if (!TextUtils.isEmpty(myId) && !TextUtils.isEmpty(otherId)) {
                            // single chats join both ids, the smaller one first
                            packetGroupId = myId.compareTo(otherId) <= 0 ? myId + "-" + otherId : otherId + "-" + myId;
                        }
                    }

                    //构建红包对象
                    RedPacketBuilder builder = new RedPacketBuilder();
                    RedPacketInfo packetInfo = builder.build(packetGroupId, data);

                    JSONObject json = new JSONObject();
                    // A JSONException only skips the remaining puts. The message is still sent
                    // with whatever fields were already added.
                    try {
                        json.put("redId", packetInfo.redId);
                        json.put("redMessage", packetInfo.redMessage);
                        json.put("redName", packetInfo.redName);
                        json.put("redAmount", packetInfo.redAmount);
                        json.put("redNumber", packetInfo.redNumber);
                        json.put("redType", packetInfo.redType);
                        json.put("senderOpenId", Me.get().getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SendMessageItem messageItem = new SendMessageItem();
                    messageItem.content = String.format(getString(R.string.ext_535), packetInfo.redMessage);
                    messageItem.msgType = 19;
                    messageItem.param = json.toString();

                    sendItem(messageItem);
                }
                break;
            case 30:
                if (data == null) {
                    return;
                }
                // The fields are reset first, so a missing location yields zero coordinates and
                // empty strings. A blank address falls back to the feature name. This request code
                // is handled whatever the resultCode; only null data aborts.
                KDLocation location = (KDLocation) data.getSerializableExtra("location");
                mLat = 0;
                mLon = 0;
                mFeatureName = "";
                lastUrl = "";
                if (location != null) {
                    mFeatureName = location.getFeatureName();
                    lastUrl = location.getAddress();
                    if (CameraUtil.isBlank(lastUrl)) {
                        lastUrl = mFeatureName;
                    }
                    mLat = location.getLatitude();
                    mLon = location.getLongitude();
                }
                startMobileSignRemark(mLat, mLon, mFeatureName, lastUrl);
                break;
            case 19:
                if (data == null) return;
                if (chatViewModel == null) {
                    return;
                }
                // Unlike request 30, a blank address is not replaced by the feature name here. The
                // local lastUrl shadows the field of the same name.
                KDLocation loc = (KDLocation) data.getSerializableExtra("location");
                String lastUrl = "";
                String featureName = "";
                double lat = 0;
                double lon = 0;
                if (loc != null) {
                    lastUrl = loc.getAddress();
                    featureName = loc.getFeatureName();
                    lat = loc.getLatitude();
                    lon = loc.getLongitude();
                }
                String picId = (String) data.getSerializableExtra("picid");
                chatViewModel.signWithLocation(lat, lon, featureName, lastUrl, picId);
                break;
            case 31:
                if (data == null) return;
                if (chatViewModel == null) {
                    return;
                }
                chatViewModel.handleSelectResult(data);
                break;
            // edited text message
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("text");
                    final List<MarkBlock> markBlocks = data.getParcelableArrayListExtra("mark_blocks");
                    if (!TextUtils.isEmpty(text)) {
                        sendTextMessage(text, markBlocks, false);
                    }
                }
                // Pending mentions are cleared whether the edit was confirmed or cancelled.
                clearAtMembers();
                break;
            // media picker
            case 10:
            // Request codes 10 and 104 share the media picker handling.
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    List list = (List) CollectionUtils2.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    sendMediaFiles(isOrigin, list);
                }
                break;
            // file picker
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    sendFiles(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            // picked members to mention
            case 100:
                // The picker-open flag is reset on every return, including a cancel, so the member
                // picker can be opened again.
                atMemberOpened = false;
                if (resultCode == Activity.RESULT_OK) {
                    inputMode = -1;
                    setInputMode(0, true);
                    if (data != null) {
                        MarkBlockHelper.insertMentionsFromIntent(inputEditText, this, data);
                    }
                }
                break;
            // recorded video
            case 13:
                if (data != null && resultCode == RESULT_OK) {
                    String path = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // The thumbnail path is derived from the video path. For example, /x/v.mp4
                    // gives /x/v.jpg. Size and duration default to 0 when the extras are absent.
                    sendVideoMessage(path, path.replace(".mp4", ".jpg"), data.getLongExtra("intent_the_size_of_video", 0),
                            data.getIntExtra("intent_the_time_of_video", 0), new Bundle());
                }
                break;
            // group app list
            case 15:
                // The app list is requested whatever the resultCode. This case falls through into
                // default, which only breaks.
                ChatInfoProvider provider = new ChatInfoProvider();
                provider.setGroup(group);
                provider.setPublicId(publicId);
                provider.setUserId(userId);

                if (chatViewModel == null) break;
                chatViewModel.getAppList(provider);
            default:
                break;
        }
    }
}
