package com.galvonex.imsdk.manager.push;

import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.RobotManager;

/**
 * Robot manager of the Push back end.
 */
public class PushRobotManager extends RobotManager {
    public PushRobotManager(BaseYunIM im) {
        super(im);
    }
}
