package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.BaseYunIM;

/**
 * Message operations of one IM back end; each back end keeps the core it works for.
 */
public abstract class MessageManager {
    protected final BaseYunIM im;

    protected MessageManager(BaseYunIM im) {
        this.im = im;
    }
}
