/*
 * Send-message request that declares no route annotation. Its constructor sets host, path
 * /send_msg, two retries, a required session and send-only through setters.
 */
package com.galvonex.imsdk.mars.request.send;

import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.model.MessageRecord;

public class SendMsgEntryRequest extends SendMsgRequest {
    public SendMsgEntryRequest(String groupId, String userId, YunMessage yunMessage, Callback<MessageRecord> callback) {
        super(groupId, userId, yunMessage, callback);
        setRoute("main-host.example", "/send_msg");
        setRetryCount(2);
        setNeedSession(true);
        setSendOnly(true);
    }
}
