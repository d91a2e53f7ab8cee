/*
 * Send-message request addressed by a literal IP host in its annotation, with path /send_msg, two
 * retries, session required and send-only. Everything else is inherited.
 */
package com.galvonex.imsdk.mars.request.send;

import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.annotation.MarsRoute;
import com.galvonex.imsdk.model.MessageRecord;

@MarsRoute(host = "203.0.113.10", path = "/send_msg", retryCount = 2, needSession = true, sendOnly = true)
public class SendMsgIpRequest extends SendMsgRequest {
    public SendMsgIpRequest(String groupId, String userId, YunMessage yunMessage, Callback<MessageRecord> callback) {
        super(groupId, userId, yunMessage, callback);
    }
}
