/*
 * Contract shared by the push, service and Mars IM cores. Callers configure a core with init,
 * setConfig or login, register connection and command listeners, obtain the message, group, robot
 * and file managers, and finish with logout2. Which of these steps actually act depends on the
 * backend, and several are empty in some of them.
 */
package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.manager.FileManager;
import com.galvonex.imsdk.manager.GroupManager;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.manager.RobotManager;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.galvonex.imsdk.service.ServiceListener;

public interface IMCore {
    void setDebugMode(boolean debugMode);

    void setMarsListener(Context context, MarsServiceConfig listener);

    void setConfig(ConnectConfig config);

    void addServiceListener(ServiceListener listener);

    MessageManager getMessageManager();

    GroupManager getGroupManager();

    RobotManager getRobotManager();

    FileManager getFileManager();

    void login(ConnectConfig config);

    void setConnectionListener(ConnectionListener listener);

    void addEventListener(CommandHandler listener);

    void cancelAll();

    void init(Context context);

    void logout2(boolean type);
}
