/*
 * Send-message request whose route comes only from its annotation's host and path /send_msg, with
 * two retries, session required and send-only. Everything else is inherited.
 */
package com.galvonex.imsdk.mars.request.send;

import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.annotation.MarsRoute;
import com.galvonex.imsdk.model.MessageRecord;

@MarsRoute(host = "staging-host.example", path = "/send_msg", retryCount = 2, needSession = true, sendOnly = true)
public class SendMsgDevRequest extends SendMsgRequest {
    public SendMsgDevRequest(String groupId, String userId, YunMessage yunMessage, Callback<MessageRecord> callback) {
        super(groupId, userId, yunMessage, callback);
    }
}
