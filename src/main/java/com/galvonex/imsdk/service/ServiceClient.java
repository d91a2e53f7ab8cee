package com.galvonex.imsdk.service;

import android.content.Context;
import android.os.RemoteException;

import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the basic IM back end (ServiceIMCore): keeps the token, device and user agent, the command
 * handlers and the listeners, and reports the connection when it is configured or logged out.
 */
public class ServiceClient {
    public static ServiceClient instance;

    public ConnectionListener connectionListener;
    public final List<CommandHandler> commandHandlers = new CopyOnWriteArrayList<>();
    private final List<ServiceListener> serviceListeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private boolean debugMode;
    private String openToken;
    private String deviceId;
    private String userAgent;

    private ServiceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ServiceClient(context);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void updateConfig(String openToken, String deviceId, String userAgent, boolean connect) {
        this.openToken = openToken;
        this.deviceId = deviceId;
        this.userAgent = userAgent;
        if (connect) {
            for (ServiceListener listener : serviceListeners) {
                listener.onServiceStateChanged(0);
            }
            try {
                if (connectionListener != null) {
                    connectionListener.onConnected();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void addServiceListener(ServiceListener listener) {
        if (!serviceListeners.contains(listener)) {
            serviceListeners.add(listener);
        }
    }

    public boolean containsConnectionListener(ConnectionListener listener) {
        return connectionListener == listener;
    }

    public boolean containsCommandHandler(CommandHandler handler) {
        return commandHandlers.contains(handler);
    }

    /**
     * Requests of this client are made and answered at once, so none is left to cancel; the command
     * handlers stop receiving.
     */
    public void cancelAll() {
        commandHandlers.clear();
    }

    public void logout(boolean clearMeta) {
        if (clearMeta) {
            openToken = null;
            deviceId = null;
            userAgent = null;
        }
        for (ServiceListener listener : serviceListeners) {
            listener.onServiceStateChanged(1);
        }
        try {
            if (connectionListener != null) {
                connectionListener.onDisconnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
