package com.melvenix.android.util.collector;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.util.FileTrackUtils;

/**
 * Counts sent and collected messages by type for the usage statistics.
 */
public class MessageCollector {

    public static void collect(String userId, SendMessageItem item) {
        FileTrackUtils.trackEventWithValue("msg_send", userId == null ? "group" : "single", String.valueOf(item.msgType));
    }

    public static void trackCollect(RecMessageItem item) {
        FileTrackUtils.trackEventWithValue("msg_collect", "type", String.valueOf(item.msgType));
    }
}
