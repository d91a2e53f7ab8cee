package com.galvonex.im.chat.entity.voice;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.EntityCopier;

import org.json.JSONObject;

/**
 * A voice message (types 3 and 4). msgLen is its length in seconds; curPositionTime and
 * durationTime (ms) follow playback; type 4 carries the recognized text.
 */
public class VoiceMsgEntity extends RecMessageItem {

    public String recognizedText;
    public long curPositionTime;
    public long durationTime;

    public VoiceMsgEntity() {
    }

    public VoiceMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
        if (paramJson != null) {
            try {
                recognizedText = new JSONObject(paramJson).optString("text", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the sender of a transcribed voice message that has been sent may fix the text.
     */
    public boolean isCanFix() {
        return !isLeftShow() && recognizedText != null && status != 3;
    }
}
