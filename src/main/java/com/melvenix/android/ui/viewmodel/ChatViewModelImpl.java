package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.MsgResultParser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkClient;
import com.dornemex.eas.eclite.ui.callback.ResponseCallback;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.im.chat.model.ChatInfoProvider;
import com.galvonex.im.chat.presenter.ChatBannerPresenter;
import com.galvonex.im.chat.presenter.GroupAppPresenter;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.contract.ChatPageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Group apps and banners go through GroupAppPresenter and ChatBannerPresenter; messages the model
 * makes go back to the screen to be sent.
 */
public class ChatViewModelImpl implements ChatViewModel {

    /**
     * Voice recording stops at 60 s; the last 10 s are counted down.
     */
    private static final int MAX_RECORD_SECONDS = 60;
    private static final int COUNTDOWN_SECONDS = 10;

    private ChatPageView view;
    private Activity activity;
    private Group group;
    private String groupId;
    private String userId;
    private GroupAppPresenter appPresenter;
    private ChatBannerPresenter bannerPresenter;

    @Override
    public void onCreate() {
    }

    @Override
    public void attachView(ChatPageView view) {
        this.view = view;
        appPresenter = new GroupAppPresenter(view);
        bannerPresenter = new ChatBannerPresenter(view);
    }

    @Override
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void setIds(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public void updateGroup(Group group) {
        this.group = group;
        if (group != null) {
            bannerPresenter.checkBannerUpdate(group.groupId, group.extendUpdateTime);
        }
    }

    @Override
    public void onResume() {
        if (group != null) {
            bannerPresenter.checkBannerUpdate(group.groupId, group.extendUpdateTime);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        view = null;
        activity = null;
    }

    @Override
    public void getAppList(ChatInfoProvider provider) {
        appPresenter.getAppList(provider);
    }

    @Override
    public void updateGroupApp(UpdateGroupAppEvent event) {
        appPresenter.updateGroupApp(event);
    }

    @Override
    public void refreshApp(GroupAppInfo app) {
        appPresenter.updateRedTimestamp(app);
    }

    @Override
    public boolean hasBlockedItems(List<GroupAppInfo> apps) {
        return appPresenter.hasNewApp(apps);
    }

    /**
     * Opens the light app with the chat it was opened from in its query.
     */
    @Override
    public void openApp(GroupAppInfo app, String groupId, String personId, int groupType, int memberCount) {
        Uri uri = Uri.parse(app.getAppUrl());
        String query = "groupId=" + (groupId == null ? "" : groupId) + "&personId=" + (personId == null ? "" : personId)
                + "&groupType=" + groupType + "&memberCount=" + memberCount;
        String url = uri.getQueryParameter("urlparam");
        url = TextUtils.isEmpty(url) ? null : url + (url.contains("?") ? "&" : "?") + query;
        WebLauncher.startAppWithUrl(activity, uri.getQueryParameter("appid"), url);
    }

    @Override
    public void updateExtend(String groupId, String extendUpdateTime) {
        bannerPresenter.checkBannerUpdate(groupId, extendUpdateTime);
    }

    /**
     * Text shared into the chat from another app is sent once the chat is open.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            view.onSendMessage(newItem(2, text, null));
        }
    }

    /**
     * Files picked in the file screens come back as "select_files".
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleResult(Intent data) {
        Serializable files = data == null ? null : data.getSerializableExtra("select_files");
        if (files instanceof List) {
            sendFiles((List<KdFileInfo>) files);
        }
    }

    /**
     * The place of a check-in from the chat, back from the remark screen.
     */
    @Override
    public void handleSelectResult(Intent data) {
        signWithLocation(data.getDoubleExtra("mobile_sign_latitude", 0), data.getDoubleExtra("mobile_sign_longitude", 0),
                data.getStringExtra("mobile_sign_feature_name"), data.getStringExtra("mobile_sign_address"), null);
    }

    @Override
    public void sendFiles(List<KdFileInfo> files) {
        for (KdFileInfo file : files) {
            JSONObject param = new JSONObject();
            try {
                param.put("file_id", file.getFileId());
                param.put("name", file.getFileName());
                param.put("ext", file.getFileExt());
                param.put("size", String.valueOf(file.getFileLength()));
                param.put("ftype", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            view.onSendMessage(newItem(8, file.getFileName(), param.toString()));
        }
    }

    /**
     * Shares the place in the chat as a location card that opens the map.
     */
    @Override
    public void signWithLocation(double latitude, double longitude, String featureName, String address, String picId) {
        String url = new Uri.Builder().scheme("cloudhub").authority("sharelocation")
                .appendQueryParameter("lat", String.valueOf(latitude))
                .appendQueryParameter("lon", String.valueOf(longitude))
                .appendQueryParameter("featurename", featureName == null ? "" : featureName)
                .appendQueryParameter("address", address == null ? "" : address).build().toString();
        JSONObject param = new JSONObject();
        try {
            param.put("title", featureName);
            param.put("content", address);
            param.put("webpageUrl", url);
            param.put("thumbUrl", picId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.onSendMessage(newItem(7, featureName, param.toString()));
    }

    /**
     * Tells the customer-service account which page the user came from (an event message).
     */
    @Override
    public void sendCustomerServiceEvent(String groupId, String userId, String eventData, Activity activity) {
        SendMessageItem item = newItem(9, "", null);
        item.groupId = groupId;
        item.toUserId = userId;
        item.param = "{'eventKey':'customerService','eventData':" + JSONObject.quote(eventData) + "}";
        view.onSendMessage(item);
    }

    /**
     * A message with a link opens it.
     */
    @Override
    public void onMessageClick(RecMessageItem msg, Activity activity, String groupId) {
        if (TextUtils.isEmpty(msg.paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(msg.paramJson);
            String url = param.optString("webpageUrl", param.optString("url"));
            if (!TextUtils.isEmpty(url)) {
                WebLauncher.startUrl(activity, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshMessage(final RecMessageItem msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.insertOrUpdate(msg.groupId, msg, false);
            }
        }).start();
    }

    /**
     * Deletes each message on the server; the local copy goes once the server agreed.
     */
    @Override
    public void deleteMessages(List<RecMessageItem> msgs, final String groupId, Activity activity, String publicId) {
        for (final RecMessageItem msg : msgs) {
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.setGroupId(groupId);
            request.setMsgId(msg.msgId);
            request.setPublicId(publicId);
            NetworkClient.send(request, new MsgResultParser(), new ResponseCallback<NetResponse>() {
                @Override
                public void handleResponse(NetResponse response) {
                    if (response.isOk()) {
                        MsgCacheItem.delete(groupId, msg);
                    } else if (view != null) {
                        view.showShortToast(response.getError());
                    }
                }
            });
        }
    }

    @Override
    public int getCountdownSeconds(int recordedSeconds) {
        int left = MAX_RECORD_SECONDS - recordedSeconds;
        return left <= COUNTDOWN_SECONDS ? Math.max(left, 0) : -1;
    }

    private SendMessageItem newItem(int msgType, String content, String param) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = msgType;
        item.content = content;
        item.msgLen = content == null ? 0 : content.length();
        item.param = param;
        return item;
    }
}
