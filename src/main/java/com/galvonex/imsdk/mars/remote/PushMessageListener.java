package com.galvonex.imsdk.mars.remote;

import com.melvenix.android.domain.PushMessage;

/**
 * Push listener of the IM core; each push from the proxy arrives in onReceive.
 */
public abstract class PushMessageListener implements IPushListener {
    public abstract void onReceive(PushMessage pushMessage);

    @Override
    public void onPush(InnerPushMessage message) {
        onReceive(new PushMessage(message.cmdId, message.buffer));
    }
}
