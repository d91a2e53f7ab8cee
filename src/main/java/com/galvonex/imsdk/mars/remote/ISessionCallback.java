package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called by the Mars service when a session opens (code 0) or fails, and when the link state changes.
 */
public interface ISessionCallback extends IInterface {
    int onOpenSession(int sessionCode, String dns) throws RemoteException;

    void onSessionChanged(int cmd, int reason) throws RemoteException;

    abstract class Stub extends Binder implements ISessionCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
