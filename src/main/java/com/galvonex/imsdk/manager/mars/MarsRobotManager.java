package com.galvonex.imsdk.manager.mars;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.RobotManager;

/**
 * Robot manager of the Mars back end.
 */
public class MarsRobotManager extends RobotManager {
    public MarsRobotManager(BaseYunIM im) {
        super(im);
    }
}
