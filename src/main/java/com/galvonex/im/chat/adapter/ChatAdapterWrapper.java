package com.galvonex.im.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dailog.ChatMessageMenu;
import com.dornemex.eas.eclite.model.rules.MessageRules;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.util.StringUtils2;
import com.renhe.yzj.R;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.im.chat.adapter.base.typed.card.BusinessCardAdapter;
import com.galvonex.im.chat.adapter.base.typed.reply.ReplyImageAdapter;
import com.galvonex.im.chat.adapter.base.typed.reply.ReplyLinkAdapter;
import com.galvonex.im.chat.adapter.base.typed.voice.VoiceMsgAdapter;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.adapter.click.BusinessCardClickHelper;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder;
import com.galvonex.im.chat.adapter.click.ChatContext;
import com.galvonex.im.chat.adapter.click.FileClickHelper;
import com.galvonex.im.chat.adapter.click.ImageClickHelper;
import com.galvonex.im.chat.adapter.click.LinkMsgListenerHolder;
import com.galvonex.im.chat.adapter.click.NewsClickHelper;
import com.galvonex.im.chat.adapter.click.RedPacketClick;
import com.galvonex.im.chat.adapter.click.ShareMsgClickHelper;
import com.galvonex.im.chat.adapter.click.SmartDocumentClick;
import com.galvonex.im.chat.adapter.click.TracelessMsgListenerHolder;
import com.galvonex.im.chat.adapter.click.UnknownMsgListenerHolder;
import com.galvonex.im.chat.adapter.click.VideoMsgListenerHolder;
import com.galvonex.im.chat.adapter.listener.merge.MergeMsgListener;
import com.galvonex.im.chat.adapter.listener.redpaper.RedPaperClickListener;
import com.galvonex.im.chat.adapter.listener.system.SystemMsgListener;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.adapter.typed.AppShareMsgAdapter;
import com.galvonex.im.chat.adapter.typed.CallMsgAdapter;
import com.galvonex.im.chat.adapter.typed.FileMsgAdapter;
import com.galvonex.im.chat.adapter.typed.ImageMsgAdapter;
import com.galvonex.im.chat.adapter.typed.ImageTextMsgAdapter;
import com.galvonex.im.chat.adapter.typed.JrmfRpMsgAdapter;
import com.galvonex.im.chat.adapter.typed.MergeMsgAdapter;
import com.galvonex.im.chat.adapter.typed.MultiImageTextMsgAdapter;
import com.galvonex.im.chat.adapter.typed.RedPacketMsgAdapter;
import com.galvonex.im.chat.adapter.typed.SmartDocumentAdapter;
import com.galvonex.im.chat.adapter.typed.SystemMsgAdapter;
import com.galvonex.im.chat.adapter.typed.TextLinkMsgAdapter;
import com.galvonex.im.chat.adapter.typed.TextMsgAdapter;
import com.galvonex.im.chat.adapter.typed.TracelessMsgAdapter;
import com.galvonex.im.chat.adapter.typed.UnknownMsgAdapter;
import com.galvonex.im.chat.adapter.typed.VideoMsgAdapter;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The chat list. It keeps the messages in send-time order, each as the entity of its type, and
 * hands every row to the typed adapter of that type; row 0 is the loading header. It also keeps
 * the multi-select state and the proximity sensor that moves voice playback to the earpiece.
 */
public class ChatAdapterWrapper implements BaseRecyclerAdapter.DataSource {

    /**
     * Told when the multi-select choice changes.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<RecMessageItem> items);
    }

    private static final int PAGE_SIZE = 20;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    public final AtomicBoolean isLoading = new AtomicBoolean(false);
    public List<RecMessageItem> mMessages = new ArrayList<>();

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ChatItemModel itemModel;
    private final LoadingHeader loadingHeader;
    private final List<BaseRecyclerAdapter> typedAdapters = new ArrayList<>();
    private final Set<RecMessageItem> selected = new LinkedHashSet<>();
    private final ListAdapter listAdapter = new ListAdapter();
    private SelectionListener selectionListener;
    private boolean multiSelectMode;
    private boolean publicAccountMode;
    private String jumpMsgId;
    private String firstUnreadMsgId;
    private SensorManager sensorManager;
    private SensorEventListener proximityListener;

    public ChatAdapterWrapper(ChatActivity activity, String groupId, String publicId, String userId,
                              PersonDetail personDetail, Group group, boolean isAtTop, String extraParam) {
        this.activity = activity;
        itemModel = new ChatItemModel(groupId, group, publicId, userId, personDetail);
        // A long press on a bubble opens the message menu for the message the row tagged it with.
        itemModel.longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatMessageMenu menu = new ChatMessageMenu(ChatAdapterWrapper.this.activity);
                menu.setGroup(itemModel.group);
                menu.setRecMsg((RecMessageItem) v.getTag());
                menu.showMessageMenu(v);
                return true;
            }
        };
        publicAccountMode = !TextUtils.isEmpty(publicId);
        ChatContext chatContext = new ChatContext(activity, this, itemModel);
        AudioPlayerManager.getInstance().init(chatContext);
        createTypedAdapters(chatContext);

        loadingHeader = new LoadingHeader(activity);
        recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setStackFromEnd(!isAtTop);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * The order of this list is the view-type index of each message kind, see typeIndexOf.
     */
    private void createTypedAdapters(final ChatContext chatContext) {
        CallMsgListenerHolder.CallMsgListener callListener = new CallMsgListenerHolder(chatContext).callMsgListener;
        typedAdapters.add(new SystemMsgAdapter(activity, new SystemMsgListener() {
            @Override
            public void onLinkClick(String url) {
                WebLauncher.startUrl(activity, url);
            }
        }));
        typedAdapters.add(new TextMsgAdapter(activity, callListener));
        typedAdapters.add(new VoiceMsgAdapter(activity, AudioPlayerManager.getInstance()));
        typedAdapters.add(new ImageMsgAdapter(activity, new ImageClickHelper(chatContext).imageClickListener));
        typedAdapters.add(new ImageTextMsgAdapter(activity, new NewsClickHelper(chatContext).newsMsgListener));
        typedAdapters.add(new MultiImageTextMsgAdapter(activity, new NewsClickHelper(chatContext).newsMsgListener));
        typedAdapters.add(new AppShareMsgAdapter(activity, new ShareMsgClickHelper(chatContext).shareClickListener));
        typedAdapters.add(new FileMsgAdapter(activity, new FileClickHelper(chatContext).fileClickListener));
        typedAdapters.add(new VideoMsgAdapter(activity, new VideoMsgListenerHolder(chatContext).videoMsgListener));
        typedAdapters.add(new JrmfRpMsgAdapter(activity, new RedPaperClickListener<View, JrmfRpMsgEntity>() {
            @Override
            public void onClick(View view, JrmfRpMsgEntity entity) {
                RedPacketMsgEntity packet = new RedPacketMsgEntity(entity);
                packet.parseParam();
                new RedPacketClick(chatContext).callback.onClick(packet);
            }
        }));
        typedAdapters.add(new TracelessMsgAdapter(activity, new TracelessMsgListenerHolder(chatContext).tracelessMsgListener));
        typedAdapters.add(new CallMsgAdapter(activity, callListener));
        typedAdapters.add(new RedPacketMsgAdapter(activity, new RedPacketClick(chatContext).callback));
        typedAdapters.add(new MergeMsgAdapter(activity, new MergeMsgListener() {
            @Override
            public void onClick(MergeMsgEntitiy entity) {
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).showFullScreenText(entity.content);
                }
            }
        }));
        typedAdapters.add(new TextLinkMsgAdapter(activity, new LinkMsgListenerHolder(chatContext).linkMsgListener));
        typedAdapters.add(new SmartDocumentAdapter(activity, new SmartDocumentClick(chatContext).callback));
        typedAdapters.add(new ReplyImageAdapter(activity, callListener));
        typedAdapters.add(new ReplyLinkAdapter(activity, callListener));
        typedAdapters.add(new BusinessCardAdapter(activity, new BusinessCardClickHelper(chatContext).businessCardClickListener));
        typedAdapters.add(new UnknownMsgAdapter(activity, new UnknownMsgListenerHolder(chatContext).unknownMsgListener));
        for (BaseRecyclerAdapter adapter : typedAdapters) {
            adapter.setDataSource(this);
        }
    }

    /**
     * The message as the entity its row binds.
     */
    private static RecMessageItem toEntity(RecMessageItem item) {
        switch (item.msgType) {
            case 0:
            case 9:
                return item instanceof SystemMsgEntity ? item : new SystemMsgEntity(item);
            case 2:
                if (item.isReplyMsg() && !TextUtils.isEmpty(item.replyImgUrl)) {
                    return item instanceof ReplyImageMsgEntity ? item : new ReplyImageMsgEntity(item);
                }
                if (item.isReplyMsg() && !TextUtils.isEmpty(item.replyURI)) {
                    return item instanceof ReplyLinkMsgEntity ? item : new ReplyLinkMsgEntity(item);
                }
                return item instanceof TextMsgEntity ? item : new TextMsgEntity(item);
            case 3:
                return item instanceof VoiceMsgEntity ? item : new VoiceMsgEntity(item);
            case 4:
                return item instanceof ImageMsgEntity ? item : new ImageMsgEntity(item);
            case 5:
                return item instanceof TextLinkMsgEntity ? item : new TextLinkMsgEntity(item);
            case 6:
                if (item instanceof ImageTextMsgEntity) {
                    return item;
                }
                ImageTextMsgEntity news = new ImageTextMsgEntity(item);
                return news.attaches.size() > 1 ? new MultiImageTextMsgEntitiy(item) : news;
            case 7:
                if (item instanceof AppShareMsgEntity) {
                    return item;
                }
                AppShareMsgEntity share = new AppShareMsgEntity(item);
                share.parseParam();
                return "card".equals(share.appName) ? new BusinessCardMsgEntity(item) : share;
            case 8:
            case 10:
            case 15:
                if (item instanceof FileMsgEntity) {
                    return item;
                }
                if (item.isVideoMsg()) {
                    return new VideoMsgEntity(item);
                }
                FileMsgEntity file = new FileMsgEntity(item);
                file.parseParam();
                return item.isImg || ImageUitls.isImageExt(file.ext) ? new ImageMsgEntity(item) : file;
            case 11:
                return item instanceof MergeMsgEntitiy ? item : new MergeMsgEntitiy(item);
            case 12:
                return item instanceof SmartDocumentEntity ? item : new SmartDocumentEntity(item);
            case 13:
                return item instanceof JrmfRpMsgEntity ? item : new JrmfRpMsgEntity(item);
            case 14:
                return item instanceof TracelessMsgEntity ? item : new TracelessMsgEntity(item);
            case 16:
                return item instanceof YZJCallMsgEntity ? item : new YZJCallMsgEntity(item);
            case 19:
                return item instanceof RedPacketMsgEntity ? item : new RedPacketMsgEntity(item);
            default:
                return item instanceof UnKnowMsgEntitiy ? item : new UnKnowMsgEntitiy(item);
        }
    }

    private static int typeIndexOf(RecMessageItem entity) {
        Class<?>[] order = {SystemMsgEntity.class, TextMsgEntity.class, VoiceMsgEntity.class, ImageMsgEntity.class,
                ImageTextMsgEntity.class, MultiImageTextMsgEntitiy.class, AppShareMsgEntity.class, FileMsgEntity.class,
                VideoMsgEntity.class, JrmfRpMsgEntity.class, TracelessMsgEntity.class, YZJCallMsgEntity.class,
                RedPacketMsgEntity.class, MergeMsgEntitiy.class, TextLinkMsgEntity.class, SmartDocumentEntity.class,
                ReplyImageMsgEntity.class, ReplyLinkMsgEntity.class, BusinessCardMsgEntity.class, UnKnowMsgEntitiy.class};
        for (int i = 0; i < order.length; i++) {
            if (order[i] == entity.getClass()) {
                return i;
            }
        }
        return order.length - 1;
    }

    // ---- data source of the typed adapters: message index, null outside the list

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mMessages.size() ? mMessages.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public int getCount() {
        return mMessages.size();
    }

    // ---- messages

    /**
     * Reads the newest page of the chat from the local cache.
     */
    public List<RecMessageItem> getInitMessages(String groupId, String lastMsgSendTime) {
        List<RecMessageItem> list = MsgCacheItem.loadMessages(groupId, lastMsgSendTime, PAGE_SIZE);
        List<RecMessageItem> result = new ArrayList<>();
        for (RecMessageItem item : list) {
            result.add(toEntity(item));
        }
        return result;
    }

    public void setCurrentMessages(List<RecMessageItem> list) {
        mMessages = new ArrayList<>();
        for (RecMessageItem item : list) {
            mMessages.add(toEntity(item));
        }
        sortMessages();
        notifyDataSetChanged();
        if (jumpMsgId != null) {
            jumpToMsg(jumpMsgId);
            jumpMsgId = null;
        } else {
            scrollToBottom();
        }
    }

    public void setMessages(List<RecMessageItem> list) {
        setCurrentMessages(list);
    }

    /**
     * Server messages merge into the list; a message already shown is replaced by the server's
     * copy.
     */
    public void onFetchMsgSucc(List<RecMessageItem> newMessages, String msgId, int msgNo, boolean haveMoreMsg) {
        boolean atBottom = layoutManager.findLastVisibleItemPosition() >= mMessages.size() - 1;
        for (RecMessageItem item : newMessages) {
            RecMessageItem old = findMessageById(item.msgId);
            if (old != null) {
                mMessages.set(mMessages.indexOf(old), toEntity(item));
            } else {
                mMessages.add(toEntity(item));
            }
        }
        sortMessages();
        isLoading.set(false);
        setLoadingState(LoadingHeader.State.Idle);
        notifyDataSetChanged();
        if (atBottom) {
            scrollToBottom();
        }
    }

    public void addMessage(RecMessageItem item) {
        mMessages.add(toEntity(item));
        notifyDataSetChanged();
        scrollToBottom();
    }

    public void updateMessage(RecMessageItem oldItem, RecMessageItem newItem) {
        int index = mMessages.indexOf(oldItem);
        if (index < 0) {
            return;
        }
        mMessages.set(index, toEntity(newItem));
        notifyItemChanged(index);
    }

    /**
     * Replaces the message and keeps the selection pointing at the new copy.
     */
    public void updateMessageInAllLists(RecMessageItem oldItem, RecMessageItem newItem) {
        RecMessageItem entity = toEntity(newItem);
        int index = mMessages.indexOf(oldItem);
        if (index >= 0) {
            mMessages.set(index, entity);
        }
        if (selected.remove(oldItem)) {
            selected.add(entity);
        }
        sortMessages();
        notifyDataSetChanged();
    }

    public void removeMessage(RecMessageItem item) {
        if (mMessages.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the messages from the list only; the selection stays until multi-select ends.
     */
    public void removeMessages(List<RecMessageItem> items) {
        mMessages.removeAll(items);
        notifyDataSetChanged();
    }

    public RecMessageItem findMessageById(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (RecMessageItem item : mMessages) {
            if (msgId.equals(item.msgId)) {
                return item;
            }
        }
        return null;
    }

    public RecMessageItem getMessageById(String msgId) {
        return findMessageById(msgId);
    }

    public RecMessageItem findMatchingMessage(RecMessageItem item) {
        return mMessages.contains(item) ? item : findMessageById(item.msgId);
    }

    public RecMessageItem getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    /**
     * The newest message that came from the server, where a later fetch continues.
     */
    public String getLastSyncedMsgId() {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            RecMessageItem item = mMessages.get(i);
            if (!TextUtils.isEmpty(item.msgId) && !StringUtils2.isTempMsgId(item.msgId)) {
                return item.msgId;
            }
        }
        return null;
    }

    /**
     * A time for a new local message: now, or just after the newest message if that is later.
     */
    public Date getNextSendDate() {
        long now = System.currentTimeMillis();
        RecMessageItem last = getLastMessage();
        Date lastDate = last == null ? null : TimeStringParser.parseDate(last.sendTime);
        if (lastDate != null && lastDate.getTime() >= now) {
            return new Date(lastDate.getTime() + 1000);
        }
        return new Date(now);
    }

    /**
     * A cleared unread state: every sent message counts as read by all.
     */
    public void markAllSent() {
        itemModel.unreadCounts.clear();
        notifyDataSetChanged();
    }

    public void refreshMessageList() {
        notifyDataSetChanged();
    }

    public void refreshGroupState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                itemModel.refreshUnreadCounts();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void sortMessages() {
        Collections.sort(mMessages, new Comparator<RecMessageItem>() {
            @Override
            public int compare(RecMessageItem a, RecMessageItem b) {
                String ta = a.sendTime == null ? "" : a.sendTime;
                String tb = b.sendTime == null ? "" : b.sendTime;
                return ta.compareTo(tb);
            }
        });
    }

    // ---- voice playback state, reported by AudioPlayerManager

    /**
     * status 4 playing, 1 idle; position and duration in ms.
     */
    public void setAudioProgress(int status, long position, long duration, String msgId) {
        RecMessageItem item = findMessageById(msgId);
        if (!(item instanceof VoiceMsgEntity)) {
            return;
        }
        VoiceMsgEntity voice = (VoiceMsgEntity) item;
        voice.status = status;
        voice.curPositionTime = position;
        voice.durationTime = duration;
        listAdapter.notifyItemChanged(mMessages.indexOf(item) + 1, "progress");
    }

    public void setAudioStatus(int status, String msgId) {
        RecMessageItem item = findMessageById(msgId);
        if (item == null) {
            return;
        }
        item.status = status;
        listAdapter.notifyItemChanged(mMessages.indexOf(item) + 1, "progress");
    }

    // ---- upload state of files and videos, reported while they are sent

    /**
     * A video being compressed shows a spinner; once compressed its upload starts at progress.
     */
    public void updateFileCompressState(int progress, boolean compressing, String msgId) {
        RecMessageItem item = findMessageById(msgId);
        if (item instanceof VideoMsgEntity) {
            ((VideoMsgEntity) item).bCompressing = compressing;
            ((VideoMsgEntity) item).percent = progress;
            notifyItemChanged(mMessages.indexOf(item));
        }
    }

    public void updateFileProgress(int progress, String msgId) {
        RecMessageItem item = findMessageById(msgId);
        if (item instanceof FileMsgEntity) {
            ((FileMsgEntity) item).percent = progress;
            notifyItemChanged(mMessages.indexOf(item));
        }
    }

    // ---- group and people

    public void setGroup(Group group) {
        itemModel.group = group;
        if (group != null) {
            itemModel.groupId = group.groupId;
            itemModel.groupType = group.groupType;
            itemModel.status = group.status;
            itemModel.headerUrl = group.headerUrl;
        }
    }

    public void updateGroup(Group group) {
        setGroup(group);
        notifyDataSetChanged();
    }

    public void setGroupId(String groupId) {
        itemModel.groupId = groupId;
    }

    public void setPersonDetailMap(HashMap map) {
        itemModel.setPersonMap(map);
    }

    public HashMap getPersonDetailMap() {
        return itemModel.getPersonMap();
    }

    public void setPublicAccountMode(boolean publicAccountMode) {
        this.publicAccountMode = publicAccountMode;
    }

    public void setFirstUnreadMsgId(String msgId) {
        firstUnreadMsgId = msgId;
    }

    // ---- scrolling

    public void scrollToBottom() {
        recyclerView.scrollToPosition(mMessages.size());
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition() - 1;
    }

    /**
     * The keyboard pushes the list up; the newest message stays in view.
     */
    public void showTitleBar() {
        if (getLastVisiblePosition() >= mMessages.size() - 2) {
            scrollToBottom();
        }
    }

    /**
     * Without the input bar the list reaches the bottom edge.
     */
    public void showTimeDecoration() {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
    }

    /**
     * The list opens at this message once the messages are set.
     */
    public void enterJumpMode(String msgId) {
        jumpMsgId = msgId;
    }

    /**
     * Scrolls to the message and lets its row flash once.
     */
    public void jumpToMsg(String msgId) {
        RecMessageItem item = findMessageById(msgId);
        if (item == null) {
            return;
        }
        itemModel.displayName = msgId;
        int index = mMessages.indexOf(item);
        layoutManager.scrollToPositionWithOffset(index + 1, 0);
        notifyItemChanged(index);
    }

    public void setLoadingState(LoadingHeader.State state) {
        loadingHeader.setState(state);
    }

    // ---- multi-select

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setMultiSelectMode(boolean multiSelectMode, RecMessageItem item) {
        this.multiSelectMode = multiSelectMode;
        selected.clear();
        if (multiSelectMode && item != null) {
            selected.add(item);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    private void toggleSelected(RecMessageItem item) {
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifySelection();
        notifyItemChanged(mMessages.indexOf(item));
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedMessages());
        }
    }

    public List<RecMessageItem> getSelectedMessages() {
        return new ArrayList<>(selected);
    }

    public List<RecMessageItem> getSelectedForwardMsgs() {
        List<RecMessageItem> list = new ArrayList<>();
        for (RecMessageItem item : selected) {
            if (MessageRules.ifCanRelay(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public List<RecMessageItem> getSelectedSecondaryMsgs() {
        List<RecMessageItem> list = new ArrayList<>();
        for (RecMessageItem item : selected) {
            if (MessageRules.isCanCollection(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean hasNonForwardableSelected() {
        return getSelectedForwardMsgs().size() < selected.size();
    }

    public boolean hasNonSavableSelected() {
        return getSelectedSecondaryMsgs().size() < selected.size();
    }

    // ---- proximity sensor: near the ear, voice plays through the earpiece

    public void registerSensor() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            return;
        }
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        final float range = sensor.getMaximumRange();
        proximityListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                boolean near = event.values[0] < range;
                audioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(!near);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(proximityListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterSensor() {
        if (sensorManager != null && proximityListener != null) {
            sensorManager.unregisterListener(proximityListener);
        }
        proximityListener = null;
    }

    public void onDestroy() {
        unregisterSensor();
        selected.clear();
    }

    // ---- list notifications, by message index

    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int index) {
        if (index >= 0) {
            listAdapter.notifyItemChanged(index + 1);
        }
    }

    /**
     * Row 0 is the loading header; row n is message n - 1, drawn by the typed adapter of its kind.
     * The view type keeps the kind and the side: kind * 4 + side + 1, side -1 left, 0 middle, 1
     * right.
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mMessages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            RecMessageItem item = mMessages.get(position - 1);
            int side = item.isMiddle || item instanceof SystemMsgEntity ? 0 : item.isLeftShow() ? -1 : 1;
            return typeIndexOf(item) * 4 + side + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = loadingHeader.getView();
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new RecyclerView.ViewHolder(header) {
                };
            }
            BaseRecyclerAdapter adapter = typedAdapters.get(viewType / 4);
            return adapter.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType % 4 - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                return;
            }
            final RecMessageItem item = mMessages.get(position - 1);
            itemModel.clickListener = multiSelectMode ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelected(item);
                }
            } : null;
            typedAdapters.get(getItemViewType(position) / 4).onBindViewHolder(holder, item, itemModel);
            holder.itemView.setActivated(multiSelectMode && selected.contains(item));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position == 0 || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            RecMessageItem item = mMessages.get(position - 1);
            typedAdapters.get(getItemViewType(position) / 4).onBindViewHolder(holder, item, position - 1, payloads.get(0));
        }
    }
}
