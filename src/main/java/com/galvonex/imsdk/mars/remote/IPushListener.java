package com.galvonex.imsdk.mars.remote;

import android.os.RemoteException;

/**
 * Receives the pushes of one cmd id, registered with MarsServiceProxy.registerPushListener.
 */
public interface IPushListener {
    void onPush(InnerPushMessage message) throws RemoteException;
}
