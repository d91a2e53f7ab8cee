package com.dornemex.eas.eclite.model.rules;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

import org.json.JSONObject;

import java.util.Date;

/**
 * What may be done with a message, by its type and state: forwarding, sharing, collecting,
 * replying, withdrawing and copying.
 */
public class MessageRules {

    private static boolean isSent(RecMessageItem msg) {
        return msg.status != 3 && msg.status != 5;
    }

    private static boolean isFile(RecMessageItem msg) {
        return msg.msgType == 8 || msg.msgType == 10;
    }

    /**
     * Text, voice text, images, files, news and shares can be forwarded once sent; traceless and
     * encrypted (type 15) messages cannot.
     */
    public static boolean ifCanRelay(RecMessageItem msg) {
        if (msg == null || msg.traceless || !isSent(msg)) {
            return false;
        }
        switch (msg.msgType) {
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
                return true;
            default:
                return false;
        }
    }

    public static boolean ifCanShare(RecMessageItem msg) {
        return msg != null && isSent(msg) && !msg.traceless && (msg.msgType == 6 || msg.msgType == 7);
    }

    public static boolean isCanCollection(RecMessageItem msg) {
        return msg != null && isSent(msg) && !msg.traceless
                && (msg.msgType == 2 || msg.msgType == 3 || msg.msgType == 4 || msg.msgType == 6 || msg.msgType == 7 || isFile(msg));
    }

    public static boolean isCanMoveFile(RecMessageItem msg) {
        return msg != null && isSent(msg) && !msg.traceless && (msg.msgType == 4 || isFile(msg));
    }

    public static boolean isSupportReply(RecMessageItem msg) {
        return msg != null && isSent(msg) && !msg.traceless
                && (msg.msgType == 2 || msg.msgType == 4 || msg.msgType == 7 || isFile(msg));
    }

    /**
     * Text messages can be put in the schedule.
     */
    public static boolean isShowWorkPlan(RecMessageItem msg) {
        return msg != null && isSent(msg) && msg.msgType == 2 && !msg.traceless;
    }

    /**
     * A sent message can be withdrawn for the given number of minutes after it was sent.
     */
    public static boolean ifMsgCanWithdraw(RecMessageItem msg, int minutes) {
        if (msg == null || !isSent(msg) || msg.msgType == 9 || msg.msgType == 0) {
            return false;
        }
        Date sent = TimeStringParser.parseDate(msg.sendTime);
        return sent != null && System.currentTimeMillis() - sent.getTime() <= minutes * 60 * 1000L;
    }

    public static boolean isOriginalEmoji(RecMessageItem msg) {
        if (msg == null || !(msg.msgType == 4 || isFile(msg))) {
            return false;
        }
        FileMsgEntity file = new FileMsgEntity(msg);
        file.parseParam();
        return file.isOriginalEmoji();
    }

    /**
     * A voice message offers its text when it has none yet.
     */
    public static boolean isShowVoiceTrans(RecMessageItem msg) {
        return msg != null && msg.msgType == 3 && TextUtils.isEmpty(new VoiceMsgEntity(msg).recognizedText);
    }

    public static boolean isVoiceCanCopy(RecMessageItem msg) {
        return msg != null && msg.msgType == 3 && !TextUtils.isEmpty(new VoiceMsgEntity(msg).recognizedText);
    }

    /**
     * The text a message is copied or quoted as: its content, or for a share its title.
     */
    public static String getMsgContentForShowing(RecMessageItem msg) {
        if (msg.msgType == 3) {
            String text = new VoiceMsgEntity(msg).recognizedText;
            return text == null ? "" : text;
        }
        if (msg.msgType == 7 && !TextUtils.isEmpty(msg.paramJson)) {
            try {
                String title = new JSONObject(msg.paramJson).optString("title");
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg.content == null ? "" : msg.content;
    }
}
