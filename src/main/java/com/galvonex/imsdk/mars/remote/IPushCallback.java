package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called by the Mars service for every push it receives on the long link.
 */
public interface IPushCallback extends IInterface {
    boolean onNotify(int cmdId, byte[] buffer) throws RemoteException;

    abstract class Stub extends Binder implements IPushCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
