package com.galvonex.imsdk.manager.service;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.RobotManager;

/**
 * Robot manager of the Service back end.
 */
public class ServiceRobotManager extends RobotManager {
    public ServiceRobotManager(BaseYunIM im) {
        super(im);
    }
}
