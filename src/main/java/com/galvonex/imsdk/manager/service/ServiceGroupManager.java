package com.galvonex.imsdk.manager.service;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.GroupManager;

/**
 * Group manager of the Service back end.
 */
public class ServiceGroupManager extends GroupManager {
    public ServiceGroupManager(BaseYunIM im) {
        super(im);
    }
}
