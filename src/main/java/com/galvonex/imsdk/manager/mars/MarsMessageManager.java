package com.galvonex.imsdk.manager.mars;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.request.send.SendMsgDefaultRequest;
import com.galvonex.imsdk.model.MessageRecord;

/**
 * Message manager of the Mars back end: messages go out as send_msg tasks of the proxy.
 */
public class MarsMessageManager extends MessageManager {
    public MarsMessageManager(BaseYunIM im) {
        super(im);
    }

    public void sendMessage(String groupId, String userId, YunMessage message, Callback<MessageRecord> callback) {
        MarsServiceProxy.getInstance().addTask(new SendMsgDefaultRequest(groupId, userId, message, callback));
    }
}
