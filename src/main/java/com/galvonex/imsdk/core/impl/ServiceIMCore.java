/*
 * IM core that forwards to the static ServiceClient.instance. init stores the context and calls
 * ServiceClient.init. Every other forwarding method first checks that instance and silently skips
 * the call while it is null, so listeners or config given before the client exists are dropped.
 * setConfig still records hostUrl, and setDebugMode still records the flag, in either case.
 * Managers are created lazily and cached; login, setMarsListener and setLongConnection do nothing
 * in this backend.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.core.ConnectConfig;
import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.manager.FileManager;
import com.galvonex.imsdk.manager.GroupManager;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.manager.RobotManager;
import com.galvonex.imsdk.manager.service.ServiceFileManager;
import com.galvonex.imsdk.manager.service.ServiceGroupManager;
import com.galvonex.imsdk.manager.service.ServiceMessageManager;
import com.galvonex.imsdk.manager.service.ServiceRobotManager;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.galvonex.imsdk.service.ServiceClient;
import com.galvonex.imsdk.service.ServiceListener;

public class ServiceIMCore extends BaseYunIM {
    @Override
    public void setDebugMode(boolean debugMode) {
        if (ServiceClient.instance != null) {
            ServiceClient.instance.setDebugMode(debugMode);
        }
        this.debugMode = debugMode;
    }

    @Override
    public void setMarsListener(Context context, MarsServiceConfig listener) {
    }

    @Override
    public void setConfig(@NonNull ConnectConfig config) {
        if (ServiceClient.instance != null) {
            // The token, device id and user agent reach the client only when it exists, while the
            // host below is stored regardless.
            ServiceClient.instance.updateConfig(config.getOpenToken(), config.getDeviceId(),
                    config.getUserAgent(), true);
        }
        hostUrl = config.getHost() + "/";
    }

    @Override
    public void addServiceListener(ServiceListener listener) {
        if (ServiceClient.instance != null) {
            ServiceClient.instance.addServiceListener(listener);
        }
    }

    @Override
    public MessageManager getMessageManager() {
        // Cached after the first call; the getter is not synchronized.
        if (messageManager == null) {
            messageManager = new ServiceMessageManager(this);
        }
        return messageManager;
    }

    @Override
    public GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new ServiceGroupManager(this);
        }
        return groupManager;
    }

    @Override
    public RobotManager getRobotManager() {
        if (robotManager == null) {
            robotManager = new ServiceRobotManager(this);
        }
        return robotManager;
    }

    @Override
    public FileManager getFileManager() {
        if (fileManager == null) {
            fileManager = new ServiceFileManager();
        }
        return fileManager;
    }

    @Override
    public void login(ConnectConfig config) {
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        if (ServiceClient.instance != null) {
            // connectionListener is a single field, so this replaces any earlier listener. The
            // write is skipped when containsConnectionListener reports this listener as already
            // present.
            if (!ServiceClient.instance.containsConnectionListener(listener)) {
                ServiceClient.instance.connectionListener = listener;
            }
        }
    }

    @Override
    public void addEventListener(CommandHandler listener) {
        if (ServiceClient.instance != null) {
            // Unlike the connection listener, handlers accumulate in a list, and the contains
            // check keeps the same handler from being appended twice.
            if (!ServiceClient.instance.containsCommandHandler(listener)) {
                ServiceClient.instance.commandHandlers.add(listener);
            }
        }
    }

    @Override
    public void cancelAll() {
        if (ServiceClient.instance != null) {
            ServiceClient.instance.cancelAll();
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        ServiceClient.init(context);
    }

    @Override
    public void logout2(boolean isClearMeta) {
        // The flag is passed straight to ServiceClient.logout; with no client, nothing happens.
        if (ServiceClient.instance != null) {
            ServiceClient.instance.logout(isClearMeta);
        }
    }

    @Override
    public void setLongConnection(boolean foreground) {
    }

}
