/*
 * Send-message request for the default route. Both the annotation and the constructor set path
 * /send_msg, two retries, session required and send-only; the host comes from
 * BaseYunIM.emptyString.
 */
package com.galvonex.imsdk.mars.request.send;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.annotation.MarsRoute;
import com.galvonex.imsdk.model.MessageRecord;

@MarsRoute(host = "", path = "/send_msg", retryCount = 2, needSession = true, sendOnly = true)
public class SendMsgDefaultRequest extends SendMsgRequest {
    public SendMsgDefaultRequest(String groupId, String userId, YunMessage yunMessage, Callback<MessageRecord> callback) {
        super(groupId, userId, yunMessage, callback);
        setRoute(BaseYunIM.emptyString, "/send_msg");
        setRetryCount(2);
        setNeedSession(true);
        setSendOnly(true);
    }
}
