package com.melvenix.android.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.imsdk.CommandHandler;
import com.galvonex.meeting.module.dispatch.PushDispatcher;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.ui.notification.NotificationFacade;
import com.melvenix.android.util.EventBus;

import org.json.JSONObject;

/**
 * The pushes of the IM connection, handed on the main thread to what listens for them: a new message
 * ({cmd: "newMsg", groupId, msgId, fromUserId, msgType, content, param}) changes its group and is
 * notified unless its chat is on top, a withdrawal (msgType 9) turns the withdrawn row in the chat,
 * and the meeting commands go to the meetings.
 */
public class ImCommandHandler implements CommandHandler {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImCommandHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(String cmd) {
        return "newMsg".equals(cmd) || "voicecall".equals(cmd) || "meetingSignalling".equals(cmd);
    }

    @Override
    public void handle(final String cmd, final String json) {
        final long receiveTime = System.currentTimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject push = new JSONObject(json);
                    if (!"newMsg".equals(cmd)) {
                        PushDispatcher.dispatchNotification(cmd, push, receiveTime);
                        return;
                    }
                    Group group = new Group();
                    group.groupId = push.optString("groupId");
                    group.updateFlag = push.optString("msgId");
                    if (push.optInt("msgType") == 9) {
                        RecMessageItem eventMsg = new RecMessageItem();
                        eventMsg.msgId = push.optString("msgId");
                        eventMsg.groupId = group.groupId;
                        eventMsg.fromUserId = push.optString("fromUserId");
                        eventMsg.msgType = 9;
                        eventMsg.content = push.optString("content");
                        eventMsg.paramJson = push.optString("param", null);
                        EventBus.post(new WithdrawMsgEvent(eventMsg));
                    } else {
                        NotificationFacade.getInstance().showPushNotification(context,
                                new PushMessage(3, json.getBytes("UTF-8")), group.groupId.hashCode(), true);
                    }
                    EventBus.post(new GroupChangeEvent(group));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
