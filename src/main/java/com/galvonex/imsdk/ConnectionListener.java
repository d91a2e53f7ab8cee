package com.galvonex.imsdk;

import android.os.RemoteException;

/**
 * State of the IM connection, as reported by the back end in use.
 */
public interface ConnectionListener {
    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onConnectionStatusChanged(int status, int longLink) throws RemoteException;
}
