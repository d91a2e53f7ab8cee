package com.galvonex.im.chat.entity;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;

/**
 * Message texts and rules by message type (0 and 1 system notices, 14 traceless) and direction
 * (1 sent from this device).
 */
public class MessageConstants {

    public static final String TRACELESS_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_273);
    public static final String IMAGE_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_275);
    public static final String FILE_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_276);

    /**
     * The light app of the user's own zone.
     */
    public static final String MY_ZONE_APP_ID = "10104";

    public static boolean isSendDirection(int direction) {
        return direction == 1;
    }

    /**
     * System notices (types 0 and 1) have no menu.
     */
    public static boolean supportLongClick(int msgType) {
        return msgType != 0 && msgType != 1;
    }

    /**
     * System notices are not highlighted when jumped to.
     */
    public static boolean skipHighlight(int msgType) {
        return msgType == 0 || msgType == 1;
    }

    /**
     * Server refusals (positive error codes) carry a reason worth showing; network failures do not.
     */
    public static boolean isShowFailReason(int errorCode) {
        return errorCode > 0;
    }
}
