package com.galvonex.im.chat.convert;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.rules.MessageRules;
import com.galvonex.domain.MeetingEvents;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds outgoing messages: the reply to a message, and a recorded voice message.
 */
public class MessageFactory {

    /**
     * A text message replying to rec, carrying who and what is quoted; an image or share quote
     * also keeps its picture or link.
     */
    public static SendMessageItem build(RecMessageItem rec, HashMap<String, MeetingEvents> personMap) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.replyMsgId = rec.msgId;
        item.replyPersonId = rec.fromUserId;
        item.replyType = rec.msgType;
        MeetingEvents known = personMap == null ? null : personMap.get(rec.fromUserId);
        PersonDetail person = known == null ? Cache.getPersonById(rec.fromUserId) : null;
        item.replyPersonName = known != null ? known.name : person != null ? person.name : rec.nickname;
        item.replySummary = MessageRules.getMsgContentForShowing(rec);
        if (rec.msgType == 4) {
            FileMsgEntity image = new FileMsgEntity(rec);
            image.parseParam();
            item.replyImgUrl = YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(image.fileId, "w280");
        } else if (rec.msgType == 7) {
            AppShareMsgEntity share = new AppShareMsgEntity(rec);
            share.parseParam();
            item.replyTitle = share.title;
            item.replyURI = share.webpageUrl;
        }
        return item;
    }

    /**
     * A voice message of the recorded file; recognized text travels in the param.
     */
    public static SendMessageItem createVoiceMessage(String path, String text, int msgLen, String msgId) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 3;
        item.msgId = msgId;
        item.msgLen = msgLen;
        item.localPath = path;
        item.filePath = new ArrayList<>();
        item.filePath.add(path);
        item.content = SendMessageItem.VOICE_NORMAL_CONTENT;
        if (!TextUtils.isEmpty(text)) {
            try {
                item.param = new JSONObject().put("text", text).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
