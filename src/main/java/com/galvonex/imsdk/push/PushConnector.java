package com.galvonex.imsdk.push;

import android.os.RemoteException;

/**
 * Connects and disconnects the push back end and tells PushClient's listener. A connect needs a token.
 */
public class PushConnector {
    private static boolean connected;

    public static void connect() {
        PushClient client = PushClient.getInstance();
        if (client.openToken == null || client.openToken.isEmpty()) {
            return;
        }
        connected = true;
        try {
            if (client.connectionListener != null) {
                client.connectionListener.onConnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void disconnect(boolean notify) {
        if (!connected) {
            return;
        }
        connected = false;
        PushClient client = PushClient.getInstance();
        try {
            if (notify && client.connectionListener != null) {
                client.connectionListener.onDisconnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        disconnect(true);
        PushClient.getInstance().openToken = null;
        PushClient.getInstance().commandHandlers.clear();
    }
}
