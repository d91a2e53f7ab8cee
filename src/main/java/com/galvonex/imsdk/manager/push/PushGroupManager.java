package com.galvonex.imsdk.manager.push;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.GroupManager;

/**
 * Group manager of the Push back end.
 */
public class PushGroupManager extends GroupManager {
    public PushGroupManager(BaseYunIM im) {
        super(im);
    }
}
