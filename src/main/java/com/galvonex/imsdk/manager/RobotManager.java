package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.BaseYunIM;

/**
 * Robot operations of one IM back end; each back end keeps the core it works for.
 */
public abstract class RobotManager {
    protected final BaseYunIM im;

    protected RobotManager(BaseYunIM im) {
        this.im = im;
    }
}
