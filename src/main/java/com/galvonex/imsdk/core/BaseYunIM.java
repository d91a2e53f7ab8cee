/*
 * Holds the one process-wide IM core and picks which subclass to build on first access from two
 * static switches: useMarsImpl selects YunIMMars, otherwise useBasicImpl selects ServiceIMCore,
 * otherwise PushIMCore is built. The switches must be set before the first getInstance call,
 * because once instance is non-null later changes are ignored. Subclasses fill the shared manager
 * fields lazily and store the context, debug flag and host URL here.
 */
package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.core.impl.PushIMCore;
import com.galvonex.imsdk.core.impl.ServiceIMCore;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.manager.FileManager;
import com.galvonex.imsdk.manager.GroupManager;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.manager.RobotManager;

public abstract class BaseYunIM implements IMCore {
    protected static BaseYunIM instance;

    public MessageManager messageManager;
    public GroupManager groupManager;
    public RobotManager robotManager;
    public FileManager fileManager;
    public static String emptyString = "";
    public Context context;
    public boolean debugMode;
    public static boolean useThirdImpl;
    public static boolean useBasicImpl;
    public static boolean useMarsImpl;
    public String hostUrl;

    /**
     * Does nothing by default; YunIMMars overrides it to pass the foreground flag to its Mars
     * service proxy.
     */
    public void setLongConnection(boolean foreground) {
    }


    public static BaseYunIM getInstance() {
        if (instance == null) {
            // 按开关选择实现：Mars 优先，其次 Service，默认 Push
            if (useMarsImpl) {
                createMarsImpl();
            } else if (useBasicImpl) {
                createBasicImpl();
            } else {
                createDefaultImpl();
            }
        }
        return instance;
    }

    private static void createDefaultImpl() {
        // The null test is repeated under the lock so that two threads which both passed the
        // unlocked test in getInstance still build only one core.
        synchronized (PushIMCore.class) {
            if (instance == null) {
                instance = new PushIMCore();
            }
        }
    }

    private static void createBasicImpl() {
        synchronized (ServiceIMCore.class) {
            if (instance == null) {
                instance = new ServiceIMCore();
            }
        }
    }

    private static void createMarsImpl() {
        synchronized (YunIMMars.class) {
            if (instance == null) {
                instance = new YunIMMars();
            }
        }
    }
}
