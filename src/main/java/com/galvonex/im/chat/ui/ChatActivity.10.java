package com.galvonex.im.chat.ui;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.ChatPageView;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EmojiHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.MsgResultParser;
import com.dornemex.eas.eclite.message.RecallMsgRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkClient;
import com.dornemex.eas.eclite.ui.callback.ResponseCallback;
import com.renhe.yzj.R;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.ui.view.CallView;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.WaterMarkUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.k;
import io.reactivex.l;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatPageView, MarkBlockHelper.MentionHost, CallView {

    private String publicId;
    private ChatAdapterWrapper messageAdapter;
    private String groupId;
    private String userId;
    private Group group;
    private TextView fullScreenContent;
    private RelativeLayout bannerLayout;
    private String msgId;

    public void showFullScreenText(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The stub exists only until its first inflate, so later calls find null here and reuse
        // the inflated layout.
        ViewStub vs = (ViewStub) findViewById(R.id.view_stub);
        if (vs != null) {
            vs.inflate();
        }

        // Listeners are attached only once, the first time the views are looked up.
        if (fullScreenContent == null) {
            bannerLayout = findViewById(R.id.full_screen_layout);
            fullScreenContent = findViewById(R.id.full_screen_content);
            fullScreenContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Returns false so that the long press also reaches the selectable text's own handling
            // after the copy.
            fullScreenContent.setOnLongClickListener(v -> {
                CollectionUtils2.copyText(ChatActivity.this, fullScreenContent.getText().toString());
                return false;
            });
            // Tapping the dark area outside the text dismisses the full-screen view.
            bannerLayout.setOnClickListener(view -> bannerLayout.setVisibility(View.GONE));
            // A touch released within 300 ms of going down counts as a tap: it hides the banner
            // and consumes the event. Slower touches return false so that long-click copy and text
            // selection still run.
            fullScreenContent.setOnTouchListener(new View.OnTouchListener() {

                private long downTime = 0;
                private long tapTimeout = 300L;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - downTime < tapTimeout) {
                                bannerLayout.setVisibility(View.GONE);
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            break;
                    }
                    return false;
                }
            });
        }

        // Groups in safe mode, groups with a custom team watermark, public-account groups, and
        // single chats (no group but a userId) get the default watermark. Every other chat is
        // given a transparent one, so a watermark from an earlier call does not stay on the reused
        // banner.
        if (group != null && (group.isSafeMode() ||
                TeamConfig.isCustomWatermark() || group.isPublicAccount())
                || (group == null && !TextUtils.isEmpty(userId))) {  //如果是特殊群，或者单聊
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.fc6));
            WaterMarkUtil.applyDefaultWatermark(this, bannerLayout);
        } else {
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            WaterMarkUtil.applyWatermark(this, bannerLayout, "", "",
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.transparent));
        }

        // Bracketed tokens without whitespace, matched as short as possible, such as "[abc]", are
        // turned into emoji spans.
        SpannableString message = EmojiHelper.toEmojiSpannable(MelvenixApplication.getContext(), s, "\\[\\S*?\\]");
        fullScreenContent.setText(message);
        bannerLayout.setVisibility(View.VISIBLE);
        fullScreenContent.setTextIsSelectable(true);
    }


    public void deleteMessage(RecMessageItem item) {
        if (item == null) {
            return;
        }
        final DeleteMsgRequest request = new DeleteMsgRequest();
        request.setGroupId(groupId);
        request.setMsgId(item.msgId);
        request.setPublicId(publicId);
        // Local data changes only after the server confirms the delete; on error the message stays
        // and the error is shown.
        NetworkClient.send(request, new MsgResultParser(), new ResponseCallback<NetResponse>() {

            @Override
            public void handleResponse(NetResponse response) {
                if (response.isOk()) {
                    FileTrackUtils.trackEvent("msg_del");
                    AsyncRunner.runAsync(new l<Boolean>() {
                        @Override
                        public void subscribe(k<Boolean> emitter) throws Exception {
                            boolean result = false;
                            try {
                                // Temporary ids are never written to the cache or database, so
                                // only the list entry needs removing. The result is still true.
                                if (!StringUtils2.isTempMsgId(item.msgId)) {
                                    MsgCacheItem.delete(groupId, item);
                                    getDataHelper().removeMessageFromDb(groupId, item.msgId, false);
                                }
                                result = true;
                            } catch (Exception e) {
                                AppLog.logError("ChatActivity", "deleteMsg: " + e.getMessage());
                            }
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // The row is dropped only if the local delete did not throw.
                            if (aBoolean) {
                                messageAdapter.removeMessage(item);
                            }
                        }
                    });


                } else {
                    ToastUtils.show(MelvenixApplication.getContext(), response.getError());
                }
            }
        });
    }

    public void recallMessage(final RecMessageItem item) {
        if (item == null) {
            return;
        }
        // The local copy is deleted in the background and the row is removed right away, before
        // the recall request is sent. The server's answer does not change either step.
        AsyncExecutor.execute(null,
                new AsyncExecutor.RequestCallback<String>() {
                    @Override
                    public void onFailure(String request, AbsException exception) {
                    }

                    @Override
                    public void onSucceeded(String result) {
                    }

                    @Override
                    public void run(String request) throws AbsException {
                        try {
                            if (!StringUtils2.isTempMsgId(item.msgId)) {
                                MsgCacheItem.delete(groupId, item);
                                getDataHelper().removeMessageFromDb(groupId, item.msgId, false);
                            }
                        } catch (Exception e) {
                            AppLog.logError("ChatActivity", "deleteMsg: " + e.getMessage());
                        }
                    }
                });
        messageAdapter.removeMessage(item);


        RecallMsgRequest recallMsgRequest = new RecallMsgRequest();
        recallMsgRequest.groupId = groupId;
        recallMsgRequest.msgId = item.msgId;

        NetworkClient.send(recallMsgRequest, new MsgResultParser(), new ResponseCallback<NetResponse>() {
            @Override
            public void handleResponse(NetResponse response) {
                // the recall result is not shown to the user
                response.isOk();
            }
        });
    }

    public void openImagePreview(RecMessageItem item) {
        if (item == null) return;
        if (item instanceof FileMsgEntity) {
            FileMsgEntity msg = ((FileMsgEntity) item);
            if (msg.isOriginalEmoji()) {//原来就是愚人表情，不可以预览大图
                return;
            }
        }
        // Database queries run on the DB pool; the viewer is launched back on the UI thread.
        IMSdkUtils.getDbThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                //查询大图预览
                List<RecMessageItem> preItems = null;
                List<RecMessageItem> nextItems = null;
                // At most 24 earlier and 25 later image messages are loaded around the tapped one,
                // so 24 + 1 + 25 = 50 images at most. Without a groupId or sendTime, only the
                // tapped item is shown.
                if (!TextUtils.isEmpty(item.groupId) && !TextUtils.isEmpty(item.sendTime)) {
                    preItems = MsgCacheItem.queryImageMsgsBeforeTime(item.groupId, item.sendTime, 24);
                    nextItems = MsgCacheItem.queryImageMsgsAfterTime(item.groupId, item.sendTime, 25);
                }

                List<RecMessageItem> allItems = new ArrayList<>();
                if (preItems != null) {
                    // The earlier batch is reversed and placed before the tapped item; the later
                    // batch follows it.
                    Collections.reverse(preItems);
                    allItems.addAll(preItems);
                }
                allItems.add(item);
                if (nextItems != null) {
                    allItems.addAll(nextItems);
                }

                ArrayList imageInfos = new ArrayList<>();
                final int position = collectImageInfos(item.msgId, allItems, imageInfos);
                // If the tapped message is not among the collected images, no viewer is opened.
                if (position != -1) {
                    final ArrayList imageList = imageInfos;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean tag = group != null && !group.isExtGroup();
                            MultiImagesFrameActivity.launchWithGroup(ChatActivity.this, publicId, imageList, position, tag, groupId);
                        }
                    });
                }
            }
        });

    }

    public void resendMessage(RecMessageItem item) {
        SendMessageItem sendMessageItem = SendMessageItem.changeFromRecMessageItem(item);
        if (sendMessageItem == null) {
            return;
        }

        boolean mPicFlag = false;
        String oriPath = "";
        boolean isSendOri = false;
        // Type 4, or type 8 with "ftype" 1, is treated as an image. If "param" cannot be parsed,
        // ftype stays -1 and the message is resent as-is.
        if (item.msgType == 4) {
            mPicFlag = true;
        } else if (item.msgType == 8 && !TextUtils.isEmpty(sendMessageItem.param)) {
            int ftype = -1;
            try {
                ftype = new JSONObject(sendMessageItem.param).optInt("ftype", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ftype == 1) {
                mPicFlag = true;
            }
        }
        // Only when the local compressed file is gone is the original path read back. oriPath is
        // set before getBoolean, so a missing "sendOriginImg" still re-sends from oriPath with
        // isSendOri false.
        if (mPicFlag && (TextUtils.isEmpty(sendMessageItem.localPath) || !(new File(sendMessageItem.localPath).exists()))) {//本地压缩图不存在，重新读取压缩
            try {
                if (!TextUtils.isEmpty(sendMessageItem.param)) {
                    JSONObject obj = new JSONObject(sendMessageItem.param);
                    oriPath = obj.optString("oriPath");
                    isSendOri = obj.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The image is re-encoded from the original file and keeps the same msgId. Otherwise the
        // stored item is resent to the current group or user.
        if (!TextUtils.isEmpty(oriPath)) {
            sendImageInBackground(oriPath, isSendOri, sendMessageItem.msgId);
        } else {
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;
            sendMessageItem(sendMessageItem, true);
        }
        FileTrackUtils.trackEvent("msg_resend");

    }


    public boolean canSelectMessage(RecMessageItem item) {
        return true;
    }


}
