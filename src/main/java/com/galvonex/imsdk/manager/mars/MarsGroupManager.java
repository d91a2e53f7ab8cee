package com.galvonex.imsdk.manager.mars;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.GroupManager;

/**
 * Group manager of the Mars back end.
 */
public class MarsGroupManager extends GroupManager {
    public MarsGroupManager(BaseYunIM im) {
        super(im);
    }
}
