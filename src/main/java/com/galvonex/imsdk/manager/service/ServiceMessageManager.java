package com.galvonex.imsdk.manager.service;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.MessageManager;

/**
 * Message manager of the Service back end.
 */
public class ServiceMessageManager extends MessageManager {
    public ServiceMessageManager(BaseYunIM im) {
        super(im);
    }
}
