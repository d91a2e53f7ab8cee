package com.galvonex.im.chat.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.event.bus.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.event.AnnouncementRefreshEvent;
import com.melvenix.android.event.MsgUnreadChangedEvent;
import com.melvenix.android.event.PersonStatusChangeEvent;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.ChatPageView;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.CurrentGroupHolder;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.event.AppListRequestEvent;
import com.galvonex.im.chat.event.ExtendUpdateEvent;
import com.galvonex.im.chat.event.NewAnnouncementEvent;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.chat.event.SyncNotActiveEvent;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.im.chat.helper.ChatGroupHelper;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.im.loader.ChatMessageLoader;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.MediaPickerHelper;
import com.galvonex.ui.iview.IChatView;
import com.galvonex.utils.dialog.DialogUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import org.apache.commons.io.IOUtils;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, IChatView {

    private String groupId;
    private boolean hasNewAnnouncement;
    private Group group;
    public ChatMessageLoader chatSession;
    /**
     * Starts true; while false, new-message fetches from group changes are postponed.
     */
    private boolean historyLoaded = true;
    private ChatAdapterWrapper messageAdapter;
    private String personId;
    private boolean isPaused = false;
    /**
     * Set when the first send in this screen created the one-to-one group locally.
     */
    private boolean isLocalGroupCreated = false;
    private String publicId;
    private String title;
    private String userId;
    private GroupChangeEvent dataManager;

    private String msgId;

    private ChatViewModel chatViewModel;

    /**
     * Non-static, so each handler reads and updates this activity's current group, ids and
     * adapter.
     */
    private class ChatEventSubscriber {
        @Subscribe
        public void onSendMsgEvent(SendMsgEvent event) {
            AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent start, thread name = " + Thread.currentThread().getName());
            if (event == null) {
                return;
            }
            if (event.getResponse() == null) {
                return;
            }
            SendMessageResponse response = event.getResponse();
            SendMessageItem item = response.getSendMessageItem();
            if (!isCurrentChat(item.toUserId, item.groupId, item.publicId)) {
                return;
            }
            // 判断是否时第一次对某人发消息
            if (group == null) {
                AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话");

                group = new Group();
                group.groupId = response.getGroupId();
                group.groupName = title;
                group.groupType = 1;
                group.paticipantIds.add(userId);
                ChatGroupHelper.saveGroup(group);
                if (messageAdapter != null) {
                    messageAdapter.updateGroup(group);
                }
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }
                chatSession.setGroupCreated(true);
                isLocalGroupCreated = true;
            }

            if (!ActionLogger.isActivityFinishing(ChatActivity.this)) {
                if (!response.isOk()) {
                    String error = response.getError();
                    // A dialog is shown for the event error code and for every failed type 9
                    // message. An empty error text falls back to a fixed string. runOnUiThread
                    // shows it on the main thread, whichever thread delivered the event.
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == response.getErrorCode() || item.msgType == 9) {
                        final String errorMessage = TextUtils.isEmpty(error) ? getString(R.string.ext_491) : error;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.createHighConfirmDialog(ChatActivity.this, null, errorMessage, CollectionUtils2.getString(R.string.sure), null);
                            }
                        });
                    }
                } else {
                    // A successful type 9 send posts a group change, which onGroupChangeEvent in
                    // this same subscriber also receives.
                    if (item.msgType == 9) {
                        EventBus.post(new GroupChangeEvent());
                    }
                }
            }

            // Type 9 messages never touch the message list; only their dialog and group change
            // above apply.
            if (item.msgType == 9) {
                return;
            }

            RecMessageItem findItem = messageAdapter.findMessageById(item.msgId);
            // A failed send only marks a message already in the list (status 5). The server's
            // error text is kept just for codes meant to be shown to the user.
            if (!response.isOk()) {
                if (findItem != null) {
                    findItem.status = 5;
                    if (MessageConstants.isShowFailReason(response.getErrorCode())) {
                        findItem.sendFailErrorMsg = response.getError();
                    }
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(findItem));
                }
            } else if (item.msgType != 9) {
                RecMessageItem rec = item.changeToRec(response);
                rec.syncFlag = 0;
                String log;
                // A successful send replaces the pending local item with the server copy, or
                // appends it when no pending item exists.
                if (findItem != null) {
                    messageAdapter.setGroupId(response.getGroupId());
                    messageAdapter.updateMessageInAllLists(findItem, rec);
                    log = "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem";
                } else {
                    messageAdapter.addMessage(rec);
                    log = "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify";
                }
                AppLog.debugReportQuiet("yzj-im", log);
            }

            if (!ActionLogger.isActivityFinishing(ChatActivity.this)) {
                // 没有groupid 从response中取
                if (!StringUtils2.isBlank(response.getGroupId())) {
                    groupId = response.getGroupId();
                    CurrentGroupHolder.setCurrentGroupId(groupId);
                }
                // Without a public id the group comes from the regular cache; with one, from the
                // public-account cache.
                if (StringUtils2.isBlank(publicId)) {
                    group = Cache.loadGroup(groupId);
                } else {
                    group = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }
                messageAdapter.setGroupId(groupId);
                // Scrolls only when the last visible position is already the final index: with 20
                // items, position 19 gives 19 > 18 and scrolls, while 18 does not, so a user
                // reading older messages is not pulled down.
                boolean needScroll = messageAdapter.getLastVisiblePosition() > messageAdapter.getCount() - 2;
                if (needScroll) {
                    scrollToBottom();
                }
            }
            AppLog.debugReportQuiet("yzj-im", "ChatActivity onSendMsgEvent end");
        }

        @Subscribe
        public void onGroupChangeEvent(GroupChangeEvent dsc) {
            AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent start, thread name = " + Thread.currentThread().getName()
                    + ", isForeground = " + MelvenixApplication.isForeground() + ", receiveNewMsg = " + historyLoaded);
            // Events for another group are ignored. Events without a group, or arriving before
            // this chat has an id, go through.
            if (dsc.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(dsc.group.groupId)) {
                AppLog.debugReportQuiet("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s），do nothing return", dsc.group.groupId, groupId));
                return;
            }
            if (MelvenixApplication.isForeground() == false) {
                // handled once the app is back in the foreground
                dataManager = dsc;
            } else {
                boolean isOldGroupChanged;
                // A null group on either side throws here and is treated as changed, so a missing
                // local or event group always forces a fetch of new messages.
                try {
                    isOldGroupChanged = !TextUtils.equals(dsc.group.updateFlag, group.updateFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                    isOldGroupChanged = true;
                }
                if (isOldGroupChanged) {
                    String lastSyncMsgId = messageAdapter.getLastSyncedMsgId();
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + lastSyncMsgId);
                    // With no synced message to start from, new messages are fetched only for a
                    // group created in this screen; otherwise nothing is loaded.
                    if (!TextUtils.isEmpty(lastSyncMsgId)) {
                        if (historyLoaded) {
                            chatSession.loadMessages(lastSyncMsgId, "new", 103);
                        } else {
                            // fetch is postponed until new messages may be received
                            AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                            // The fetch is not retried here; this flag records that one is owed
                            // while history is still loading.
                            isPaused = true;
                        }
                    } else {
                        if (isLocalGroupCreated) {
                            chatSession.loadMessages("", "new", 400);
                        }
                    }
                } else {
                    AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
                }
                // Group details are refreshed only when the event names this chat's group.
                // Public-account chats read from their own cache.
                if (dsc.group != null && TextUtils.equals(dsc.group.groupId, groupId)) {
                    Group tmpGroup = null;
                    if (TextUtils.isEmpty(publicId)) {
                        tmpGroup = XTMessageDataHelper.queryGroup(dsc.group.groupId, null, false);
                    } else {
                        tmpGroup = PublicGroupCacheItem.loadGroup(dsc.group.groupId);
                    }
                    updateGroupInfo(tmpGroup, true);
                }
            }

            AppLog.debugReportQuiet("yzj-im", "ChatActivity onGroupChangeEvent end");
        }

        @Subscribe
        public void getAppList(AppListRequestEvent appListReqEvent) {
            appListReqEvent.setGroup(group);
            appListReqEvent.setPublicId(publicId);
            appListReqEvent.setUserId(userId);
            chatViewModel.getAppList(appListReqEvent);
        }

        @Subscribe
        public void updateGroupApp(UpdateGroupAppEvent event) {
            if (chatViewModel == null) {
                return;
            }
            event.setGroup(group);
            chatViewModel.updateGroupApp(event);
        }

        @Subscribe
        public void doExtendUpdateEvent(ExtendUpdateEvent extendUpdate) {
            if (chatViewModel == null) {
                return;
            }
            // Extension updates apply only to a normal chat with a known group id.
            if (group == null || TextUtils.isEmpty(group.groupId)) {
                return;
            }
            if (!group.isChatNormal()) {
                return;
            }
            chatViewModel.updateExtend(group.groupId, extendUpdate.getExtendUpdateTime());
        }

        @Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            if (isFinishing()) {
                return;
            }
            //单聊同步联系人数据后，刷新下用户状态
            if (group != null && group.groupType == 1) {
                shouldHideBottom(group);
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe
        public void onSyncNotAcitiveEvent(SyncNotActiveEvent event) {
            if (isFinishing()) {
                return;
            }
            titleBar.showNotActiveTip();
        }

        @Subscribe
        public void onStatusChangeEvent(PersonStatusChangeEvent event) {
            // Status is refreshed only in a one-to-one chat and only for the person shown in it.
            if (group != null && group.groupType == 1
                    && !TextUtils.isEmpty(personId) && personId.equals(event.personId)) {
                updatePersonStatus(personId);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }

        @Subscribe
        public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
            if (event == null || event.getEventMsg() == null || TextUtils.isEmpty(event.getEventMsg().paramJson)) {
                return;
            }
            final EventMsgEntity eventEntity = new EventMsgEntity(event.getEventMsg());
            // The lookup runs in run() and the result is applied in onSuccess. A failure is
            // ignored, leaving the list unchanged.
            AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
                RecMessageItem targetItem = null;

                @Override
                public void run(Object result) throws AbsException {
                    targetItem = messageAdapter.findMessageById(eventEntity.withdrawMsgId);
                }

                @Override
                public void onSuccess(Object result) {
                    if (targetItem == null) {
                        return;
                    }
                    // If the withdrawn voice message (type 3) is the one playing, playback is
                    // paused before the item is removed or replaced.
                    if (targetItem.msgType == 3
                            && TextUtils.equals(AudioPlayerManager.getInstance().getCurrentMsgId(), targetItem.msgId)
                            && !isFinishing()) {
                        if (AudioPlayerManager.getInstance().isPlaying()) {
                            AudioPlayerManager.getInstance().onPause();
                        }
                    }

                    // "delete" removes the message. Any other type turns it in place into a
                    // centred system entry (type 0) showing the event's text.
                    if (TextUtils.equals("delete", eventEntity.withdrawMsgType)) {
                        messageAdapter.removeMessage(targetItem);
                    } else {
                        int index = messageAdapter.mMessages.indexOf(targetItem);
                        // A message found by id but no longer in the displayed list is left as it
                        // is.
                        if (index == -1) {
                            return;
                        }
                        targetItem.msgType = 0;
                        targetItem.content = event.getEventMsg().content;
                        targetItem.paramJson = event.getEventMsg().paramJson;
                        targetItem.isMiddle = true;
                        SystemMsgEntity systemMsgEntity = new SystemMsgEntity(targetItem);
                        // Exceptions from replacing or redrawing the entry are swallowed, so a
                        // failed swap leaves the old row displayed.
                        try {
                            messageAdapter.mMessages.set(index, systemMsgEntity);
                            messageAdapter.notifyItemChanged(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Object result, AbsException error) {
                }
            });

        }

        @Subscribe
        public void onMsgUnreadChanged(MsgUnreadChangedEvent event) {
            // A chat without a group id refreshes on every unread change. Otherwise it refreshes
            // only when the event lists this group.
            if (TextUtils.isEmpty(groupId)
                    || (event.groupIds != null && event.groupIds.contains(groupId))
                    ) {
                if (null != messageAdapter) {
                    messageAdapter.refreshGroupState();
                }
            }
        }

        @Subscribe
        public void refreshAnnouncement(AnnouncementRefreshEvent event) {
            if (event.isNeedRefresh()) {
                loadAnnouncement();
            }
        }

        @Subscribe
        public void showNewAnnouncement(NewAnnouncementEvent event) {
            // Only the flag is set here; nothing is shown yet.
            hasNewAnnouncement = true;
        }

    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive. Every
     * case is skipped once the activity has been collected.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        WeakHandler(ChatActivity activity) {
            this.activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            ChatActivity activity = activityRef.get();
            switch (msg.what) {
                case 2:
                    FileTrackUtils.traceEvent("msg_send", "快捷发图");
                    String path = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(path));
                    InputStream inputStream = null;
                    File tmpFile = null;
                    try {
                        // The image is compressed into one fixed private file, decoded for the
                        // thumbnail and deleted in finally, so each quick-send preview reuses and
                        // removes the same path. The original path goes into the view tag for the
                        // click handler.
                        tmpFile = CollectionUtils2.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(activity, uri, tmpFile, 100, 100, 60, false);
                        // If compression left no file, nothing is shown. The finally block still
                        // closes the stream and deletes the file.
                        if (!tmpFile.exists()) {
                            AppLog.d("SHOW_QUICK_IMAGE", "file no exists");
                            return;
                        }
                        inputStream = new FileInputStream(tmpFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ImageView quickImageView = (ImageView) activity.findViewById(R.id.quick_imageView);
                        quickImageView.setImageBitmap(bitmap);
                        quickImageView.setTag(path);
                        quickImageView.setOnClickListener(activity.mediaClickListener);
                        final View quickImagelayout = activity.findViewById(R.id.quick_image_layout);
                        quickImagelayout.setVisibility(View.VISIBLE);
                        // 设置上升的动画
                        Animation inAnimation = AnimationUtils.loadAnimation(
                                activity, R.anim.popwindow_in_from_buttom);
                        quickImagelayout.startAnimation(inAnimation);
                    } catch (Exception e) {
                        AppLog.d("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {

                        IOUtils.closeQuietly(inputStream);
                        if (tmpFile != null) {
                            tmpFile.delete();
                        }

                    }
                    break;
                case 3:
                    // The layout is hidden only when the slide-out animation ends, so it stays
                    // visible while it animates.
                    final View quickImagelayout = activity.findViewById(R.id.quick_image_layout);

                    Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
                        }
                    });
                    quickImagelayout.startAnimation(inAnimation);
                    break;
                case 5:
                    // True only when a group is loaded and it is an external group.
                    boolean showFetchingAnim = !(activity.group == null || !activity.group.isExtGroup());
                    activity.titleBar.setFetchingMode(0, showFetchingAnim);
                    break;
                case 6:
                    showFetchingAnim = !(activity.group == null || !activity.group.isExtGroup());
                    activity.titleBar.setFetchingMode(8, showFetchingAnim);
                    break;
                case 19:
                    activity.messageAdapter.notifyDataSetChanged();
                    break;
                case 20:
                    activity.refreshChatView();
                    break;
                case 10001:
                    activity.messageAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
            }
        }
    }

    private View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Earlier hide requests are dropped first, so only one slide-out is queued before the
            // original image is previewed with request code 104.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String path = (String) view.getTag();
            int requestCode = 104;
            MediaPickerHelper.previewImage(
            		ChatActivity.this, path, requestCode);

        }
    };

}
