package com.galvonex.redpacket;

import android.app.Activity;
import android.net.Uri;

import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.util.UrlUtils;

/**
 * Opens the red-packet page to make a packet for a group or a person; the page returns the packet with the request code.
 */
public class RedPacketHelper {

    public void sendGroupRedPacket(Activity activity, String groupId, int memberCount, int requestCode) {
        String url = Uri.parse(UrlUtils.buildUrl("redpacket/send")).buildUpon()
                .appendQueryParameter("groupId", groupId)
                .appendQueryParameter("memberCount", String.valueOf(memberCount)).build().toString();
        WebLauncher.startUrlWithTitleForResult(activity, url, null, requestCode);
    }

    public void sendPersonalRedPacket(Activity activity, String wbUserId, int requestCode) {
        String url = Uri.parse(UrlUtils.buildUrl("redpacket/send")).buildUpon()
                .appendQueryParameter("toUserId", wbUserId).build().toString();
        WebLauncher.startUrlWithTitleForResult(activity, url, null, requestCode);
    }
}
