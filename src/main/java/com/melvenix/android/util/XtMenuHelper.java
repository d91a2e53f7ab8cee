package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.XtMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menus of the red packet light app (app 10137): for a person, for a group of some size, and
 * its home.
 */
public class XtMenuHelper {

    private static final String RED_PACKET_APP_ID = "10137";

    private static XtMenu menu(String url) {
        try {
            return XtMenu.parse(new JSONObject().put("type", "lightapp").put("appid", RED_PACKET_APP_ID)
                    .put("url", url).put("name", "red packet"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static XtMenu getRedPacketMenu() {
        return menu(UrlUtils.buildUrl("redpacket/index.html"));
    }

    public static XtMenu forPerson(String personId) {
        return menu(UrlUtils.buildUrl("redpacket/index.html?type=person&personId=" + personId));
    }

    public static XtMenu forGroup(String groupId, int memberCount) {
        return menu(UrlUtils.buildUrl("redpacket/index.html?type=group&groupId=" + groupId + "&count=" + memberCount));
    }
}
