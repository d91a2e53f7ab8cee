package com.galvonex.imsdk.manager.push;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.MessageManager;

/**
 * Message manager of the Push back end.
 */
public class PushMessageManager extends MessageManager {
    public PushMessageManager(BaseYunIM im) {
        super(im);
    }
}
