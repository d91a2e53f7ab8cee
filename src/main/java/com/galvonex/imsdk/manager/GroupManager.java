package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.BaseYunIM;

/**
 * Group operations of one IM back end; each back end keeps the core it works for.
 */
public abstract class GroupManager {
    protected final BaseYunIM im;

    protected GroupManager(BaseYunIM im) {
        this.im = im;
    }
}
