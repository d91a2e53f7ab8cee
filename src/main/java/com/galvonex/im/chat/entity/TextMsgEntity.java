package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MarkBlock;

import org.json.JSONObject;

import java.util.List;

/**
 * A text message (type 2). The param may carry mention blocks and, for a forward, the original
 * sender, group and send time.
 */
public class TextMsgEntity extends RecMessageItem {

    public List<MarkBlock> markBlocks;
    public String forwardPersonName;
    public String forwardGroupName;
    public String forwardSendTime;
    public long forwardSendTimestamp;

    public TextMsgEntity() {
    }

    public TextMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }

    public void parseParam() {
        if (paramJson == null || paramJson.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            markBlocks = MarkBlockHelper.fromJSONArray(json.optJSONArray("desc"));
            JSONObject forward = json.optJSONObject("mergeForwardInfo");
            if (forward == null) {
                forward = json;
            }
            forwardPersonName = forward.optString("forwardPersonName", null);
            forwardGroupName = forward.optString("forwardGroupName", null);
            forwardSendTime = forward.optString("forwardSendTime", null);
            forwardSendTimestamp = forward.optLong("forwardSendTimestamp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The quoted text of the message replied to.
     */
    public String getMsgReplyForShowing() {
        return replySummary == null ? "" : replySummary;
    }

    public String getReplyPersonName() {
        return replyPersonName == null ? "" : replyPersonName;
    }
}
