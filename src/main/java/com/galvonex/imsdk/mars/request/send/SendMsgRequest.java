/*
 * Base for send-message requests. fillParams builds the JSON payload for a group and/or a single
 * user. At completion, onFinish passes responseObject through parseResponse, then sends success to
 * onSuccess, which parses a SendMsgResult, and failure to onError. Both paths turn the reply into
 * a MessageRecord for the caller's callback before finish runs. These requests use send priority,
 * and MarsServiceProxy.addTask queues them even before login.
 */
package com.galvonex.imsdk.mars.request.send;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.request.base.BaseMarsRequest;
import com.galvonex.imsdk.model.MessageRecord;
import com.galvonex.imsdk.request.SendMsgResult;
import com.galvonex.networksdk.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.util.NetworkTextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SendMsgRequest extends BaseMarsRequest {
    private Callback<MessageRecord> callback;
    private String userId, groupId;
    private YunMessage msg;

    public SendMsgRequest(String groupId, String userId, YunMessage yunMessage,
                          Callback<MessageRecord> callback) {
        super(new JSONObject(), new JSONObject());
        this.priority = PRIORITY_SEND;
        this.groupId = groupId;
        this.userId = userId;
        this.msg = yunMessage;
        this.callback = callback;
    }

    /**
     * On failure the server supplies no group id, so the record keeps the original message's
     * groupId along with the error code and message. On success the group id, client id, server
     * id, send time and sequence number all come from the result.
     */
    private MessageRecord buildResult(Response<SendMsgResult> response, YunMessage msg) {
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setMsg(msg);
        if (!response.isSuccess()) {
            messageRecord.setSuccess(false);
            messageRecord.setErrorCode(response.getError().getErrorCode());
            messageRecord.setErrorMsg(response.getError().getErrorMessage());
            messageRecord.setGroupId(msg.groupId);
        } else {
            messageRecord.setSuccess(true);
            messageRecord.setGroupId(response.getResult().groupId);
            messageRecord.setClientMsgId(response.getResult().clientMsgId);
            messageRecord.setMsgId(response.getResult().msgId);
            messageRecord.setSendTime(response.getResult().sendTime);
            messageRecord.setSeqNo(response.getResult().seqNo);
        }
        return messageRecord;
    }

    /**
     * groupId and toUserId are each added only when non-empty, so both may appear. clientMsgId
     * reuses msg.msgId when set. Otherwise a new random UUID is made on every call, so repeated
     * calls give different ids.
     */
    @Override
    public void  fillParams(JSONObject jsonObject) {
        try {
            if (!TextUtils.isEmpty(groupId)) {
                jsonObject.put("groupId", this.groupId);
            }
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("toUserId", this.userId);
            }
            jsonObject.put("content", msg.content);
            jsonObject.put("msgLen", msg.msgLen);
            jsonObject.put("msgType", msg.msgType);
            jsonObject.put("param", msg.param);
            jsonObject.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
            jsonObject.put("useMS", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject responseObject) {

    }

    /**
     * errorCode may be a number or a numeric string; an empty string keeps 0. "error" wins over
     * "errorMessage", and a blank error on failure becomes a resource string. For example,
     * {"success":false,"errorCode":"1002","error":""} gives a ServerException with code 1002 and
     * data "". A missing "success" field, a non-numeric code or a null json throws, and the
     * exception becomes a NetworkException error.
     */
    public Response<String> parseResponse(JSONObject json) {
        try {
            boolean success = json.getBoolean("success");
            // errorCode不一定是int
            int errorCode = 0;
            Object errorCodeValue = json.opt("errorCode");
            if (errorCodeValue != null) {
                if (!(errorCodeValue instanceof String)
                        || !((String) errorCodeValue).isEmpty()) {
                    errorCode = Integer.valueOf(errorCodeValue.toString());
                }
            }
            String error = null;
            if (json.has("error")) {
                error = json.getString("error");
            } else if (json.has("errorMessage")) {
                error = json.getString("errorMessage");
            }
            if (!success) {
                if (NetworkTextUtils.isBlank(error)) {
                    error = ResourceUtils.getString(R.string.ext_265);
                }
            }
            // isNull is also true for a missing key, so an absent "data" field becomes "" rather
            // than failing.
            String data = json.isNull("data") ? "" : json.optString("data");
            if (!success) {
                throw new ServerException(errorCode, error, data);
            } else {
                return Response.success(data);
            }
        } catch (ServerException se) {
            return Response.error(se);
        } catch (Exception e) {
            return Response.error(new NetworkException(e));
        }
    }


    /**
     * Without a callback the reply is never parsed, but finish(errCode) always runs. A null or
     * malformed responseObject reaches onError through the NetworkException from parseResponse.
     */
    @Override
    public void onFinish(int errType, int errCode) {
        if (callback != null) {
            Response<String> response = this.parseResponse(responseObject);
            if (response.isSuccess()) {
                this.onSuccess(response.getResult());
            } else {
                this.onError(response.getError().getErrorCode(),response.getError().getErrorMessage());
            }
        }
        finish(errCode);
    }

    /**
     * Wraps the code and message in a new ServerException so buildResult reads them back. It is
     * only reached from onFinish after the callback null check.
     */
    public void onError(int code, String message) {
        Response<SendMsgResult> response = Response.error(new ServerException(code, message));
        callback.onResult(buildResult(response, msg));
    }

    /**
     * data is the raw "data" string from parseResponse. It is "" when the server sent none, and
     * SendMsgResult.parse receives it unchanged.
     */
    public void onSuccess(String data) {
        SendMsgResult result = new SendMsgResult();
        result.parse(data);
        callback.onResult(buildResult(Response.success(result), msg));
    }


}
