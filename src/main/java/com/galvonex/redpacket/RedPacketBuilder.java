package com.galvonex.redpacket;

import android.content.Intent;

/**
 * Reads the packet the red-packet page returned.
 */
public class RedPacketBuilder {

    public RedPacketInfo build(String groupId, Intent data) {
        RedPacketInfo info = new RedPacketInfo();
        info.redId = data.getStringExtra("redId");
        info.redMessage = data.getStringExtra("redMessage");
        info.redName = data.getStringExtra("redName");
        info.redAmount = data.getStringExtra("redAmount");
        info.redNumber = data.getStringExtra("redNumber");
        info.redType = data.getStringExtra("redType");
        return info;
    }
}
