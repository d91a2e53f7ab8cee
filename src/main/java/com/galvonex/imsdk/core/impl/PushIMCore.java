/*
 * IM core built on the PushClient singleton and the static PushConnector. init gives PushClient
 * the context, and setDebugMode and the listener setters forward to PushClient. setConfig stores
 * the open token, derives hostUrl and immediately starts the connection. Managers are created
 * lazily on first request and cached in BaseYunIM's fields; the message, group and robot managers
 * receive this core. login, cancelAll, setMarsListener, addServiceListener and setLongConnection
 * do nothing here, so connecting happens through setConfig rather than through login.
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
import com.galvonex.imsdk.manager.push.PushFileManager;
import com.galvonex.imsdk.manager.push.PushGroupManager;
import com.galvonex.imsdk.manager.push.PushMessageManager;
import com.galvonex.imsdk.manager.push.PushRobotManager;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.galvonex.imsdk.push.PushClient;
import com.galvonex.imsdk.push.PushConnector;
import com.galvonex.imsdk.service.ServiceListener;

public class PushIMCore extends BaseYunIM {
    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        PushClient.getInstance().setDebug(this.debugMode);
    }

    @Override
    public void setMarsListener(Context context, MarsServiceConfig listener) {
    }

    @Override
    public void setConfig(@NonNull ConnectConfig config) {
        PushClient.getInstance().setOpenToken(config.getOpenToken());
        // A slash is appended to the host: host "api" becomes "api/", and a null host becomes the
        // text "null/".
        hostUrl = config.getHost() + "/";
        // This runs after the token has been handed to PushClient, and every setConfig call
        // triggers it again.
        PushConnector.connect();
    }

    @Override
    public void addServiceListener(ServiceListener listener) {
    }

    @Override
    public MessageManager getMessageManager() {
        // The getter is not synchronized; the first caller creates the manager and later calls
        // return that same object, and the group and robot getters follow the same pattern.
        if (messageManager == null) {
            messageManager = new PushMessageManager(this);
        }
        return messageManager;
    }

    @Override
    public GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new PushGroupManager(this);
        }
        return groupManager;
    }

    @Override
    public RobotManager getRobotManager() {
        if (robotManager == null) {
            robotManager = new PushRobotManager(this);
        }
        return robotManager;
    }

    @Override
    public FileManager getFileManager() {
        if (fileManager == null) {
            fileManager = new PushFileManager();
        }
        return fileManager;
    }

    @Override
    public void login(ConnectConfig config) {
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        PushClient.getInstance().setConnectionListener(listener);
    }

    @Override
    public void addEventListener(CommandHandler listener) {
        PushClient.getInstance().addCommandHandler(listener);
    }

    @Override
    public void cancelAll() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
        PushClient.getInstance().setContext(context);
    }

    @Override
    public void logout2(boolean isClearMeta) {
        // true clears through PushConnector.clear; false calls disconnect(true) and does no
        // clearing.
        if (isClearMeta) {
            PushConnector.clear();
        } else {
            PushConnector.disconnect(true);
        }
    }

    @Override
    public void setLongConnection(boolean foreground) {
    }
}
