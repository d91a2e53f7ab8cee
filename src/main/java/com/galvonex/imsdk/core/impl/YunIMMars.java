/*
 * IM core over the Mars service proxy. init (or setMarsListener, which calls it) gives the proxy
 * the context and the shared account and registers two callbacks. Pushed buffers are parsed as
 * UTF-8 JSON and dispatched by their "cmd" field to the single CommandHandler, and session events
 * update connectType and notify the single ConnectionListener. login opens a session only when the
 * state is Disonnected and moves it to Connecting. The session callback then sets Connected or
 * Disonnected, and logout, logout2 and disconnect reset the state to Disonnected. setConfig,
 * setDebugMode and cancelAll do nothing here.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.core.ConnectConfig;
import com.galvonex.imsdk.manager.FileManager;
import com.galvonex.imsdk.manager.GroupManager;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.manager.RobotManager;
import com.galvonex.imsdk.manager.mars.MarsFileManager;
import com.galvonex.imsdk.manager.mars.MarsGroupManager;
import com.galvonex.imsdk.manager.mars.MarsMessageManager;
import com.galvonex.imsdk.manager.mars.MarsRobotManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.PushMessageListener;
import com.galvonex.imsdk.mars.remote.SessionListener;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.galvonex.imsdk.service.ServiceListener;
import com.galvonex.logsdk.AppLog;
import com.melvenix.android.domain.PushMessage;

import java.util.Random;

import org.json.JSONObject;

public class YunIMMars extends BaseYunIM {
    /**
     * Lock shared by login, logout and the false branch of logout2, so a login cannot interleave
     * with a session close.
     */
    private final Object object = new Object();
    private long connectStartTime;

    private MarsServiceProxy marsService = MarsServiceProxy.getInstance();
    /**
     * Only one command handler is kept; addEventListener replaces the previous one rather than
     * adding to it.
     */
    private CommandHandler msgHandler;

    /**
     * The message is dropped silently when no handler is set or when the message or its buffer is
     * null; otherwise it is dispatched by "cmd", which optString turns into "" when absent.
     * Example: buffer {"cmd":"auth","a":1} calls handle("auth", the re-serialized JSON) only if
     * canHandle("auth") is true. Bad JSON or a throwing handler is printed and swallowed.
     */
    private PushMessageListener receiveCallback = new PushMessageListener() {
        @Override
        public void onReceive(PushMessage pushMessage) {
            try {
                if (msgHandler == null) {
                    return;
                }
                if (pushMessage == null) {
                    return;
                }
                if (pushMessage.buffer == null) {
                    return;
                }
                JSONObject buf = new JSONObject(new String(pushMessage.buffer, "utf-8"));
                final String cmdName = buf.optString("cmd");
                if (msgHandler.canHandle(cmdName)) {
                    msgHandler.handle(cmdName, buf.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Always answers 0, even when handleSession throws a RemoteException.
     */
    private SessionListener sessionCallback = new SessionListener() {

        @Override
        public int onOpenSession(int errType, String jsonMsgPacket) {
            try {
                handleSession(errType, jsonMsgPacket);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public void onConnectionStatusChanged(int status, int longLink) {
            if (connectionListener != null) {
                try {
                    connectionListener.onConnectionStatusChanged(status, longLink);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * errType 0 sets Connected and calls onConnected. Any other value sets Disonnected and calls
     * onDisconnected; for errType 2, sendAuth runs first. Example: errType 2 with packet
     * {"uid":"u1"} delivers {"uid":"u1","cmd":"auth"} to the handler, then calls onDisconnected.
     */
    private void handleSession(int errType, String jsonMsgPacket) throws RemoteException {
        if (errType == 0) {
            connectType = ConnectType.Connected;
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        } else {
            connectType = ConnectType.Disonnected;
            if (errType == 2) {
                sendAuth(jsonMsgPacket);
            }
            if (connectionListener != null) {
                connectionListener.onDisconnected();
            }
        }
    }

    /**
     * Nothing is sent out. The packet gets "cmd" set to "auth", overwriting any existing value,
     * and is fed back into receiveCallback under the same push id 3, so it reaches msgHandler only
     * if that handler accepts "auth".
     */
    private void sendAuth(String jsonMsgPacket) {
        try {
            JSONObject packet = new JSONObject(jsonMsgPacket);
            packet.put("cmd", "auth");
            receiveCallback.onReceive(new PushMessage(3, packet.toString().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every YunIMMars shares one account: a random int seeded from the current time in
     * whole seconds, plus the name "anonymous", fixed when the class loads.
     */
    private static AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo(new Random(System.currentTimeMillis() / 1000).nextInt(), "anonymous");

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public void setMarsListener(Context context, MarsServiceConfig marsListener) {
        init(context);
        marsService.setServiceConfig(marsListener);
    }

    @Override
    public void setConfig(@NonNull ConnectConfig config) {
    }

    @Override
    public void addServiceListener(ServiceListener listener) {
        marsService.setConnectListener(listener);
    }

    @Override
    public MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MarsMessageManager(this);
        }
        return messageManager;
    }

    @Override
    public GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new MarsGroupManager(this);
        }
        return groupManager;
    }

    @Override
    public RobotManager getRobotManager() {
        if (robotManager == null) {
            robotManager = new MarsRobotManager(this);
        }
        return robotManager;
    }

    @Override
    public FileManager getFileManager() {
        if (fileManager == null) {
            fileManager = new MarsFileManager();
        }
        return fileManager;
    }

    /**
     * Destroys the Mars service without taking the lock and marks the state Disonnected, so a
     * later login opens a new session.
     */
    public void disconnect() {
        marsService.destroyService();
        connectType = ConnectType.Disonnected;
    }


    /**
     * Calls made while the state is Connected or Connecting return early. The state becomes
     * Connecting inside the lock and before openSession, so a second caller waiting on the lock
     * sees it and returns. The service and session config are handed to the proxy before the
     * session opens.
     */
    @Override
    public void login(ConnectConfig config) {
        AppLog.writeCategory("yzj-im", "YunIMMars login, method start");
        synchronized (object) {
            if (connectType == ConnectType.Connected || connectType == ConnectType.Connecting) {
                AppLog.writeCategory("yzj-im", "YunIMMars login, connType is " + (connectType == null ? "" : connectType.name()) + ", do nothing, return");
                return;
            }
            AppLog.writeCategory("yzj-im", "YunIMMars login, do open session, set connType to connecting");
            connectStartTime = SystemClock.elapsedRealtime();
            hostUrl = config.getHost() + "/";
            connectType = ConnectType.Connecting;
            marsService.setServiceConfig(config.getMarsListener());
            marsService.setSessionConfig(config);
            marsService.openSession();
        }
    }

    enum ConnectType {
        Connecting,
        Connected,
        Disonnected
    }

    private ConnectType connectType = ConnectType.Disonnected;

    @Override
    public void setLongConnection(boolean foreground) {
        if (marsService != null) {
            marsService.setForeground(foreground);
        }
    }

    /**
     * The next login sets the service and session config again from its ConnectConfig, so clearing
     * them here does not prevent reconnecting.
     */
    public void logout() {
        synchronized (object) {
            connectType = ConnectType.Disonnected;
            marsService.closeSession();
            marsService.setServiceConfig((MarsServiceConfig) null);
            marsService.setSessionConfig(null);
        }
    }

    private ConnectionListener connectionListener = null;

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void addEventListener(CommandHandler listener) {
        this.msgHandler = listener;
    }

    @Override
    public void cancelAll() {
    }

    /**
     * Hands the proxy the context and the shared account, then registers receiveCallback under
     * push id 3 and sessionCallback as the session listener.
     */
    @Override
    public void init(Context context) {
        marsService.setContext(context);
        marsService.accountInfo = accountInfo;
        this.context = context;
        marsService.registerPushListener(3, receiveCallback);
        marsService.setSessionListener(sessionCallback);
    }

    @Override
    public void logout2(boolean isClearMeta) {
        // true logs out and clears the service and session config; false only closes the session.
        if (isClearMeta) {
            logout();
        } else {
            // Takes the same lock as login, so the state reset and the session close happen
            // together; the stored configs are kept.
            synchronized (object) {
                connectType = ConnectType.Disonnected;
                marsService.closeSession();
            }
        }
    }
}
