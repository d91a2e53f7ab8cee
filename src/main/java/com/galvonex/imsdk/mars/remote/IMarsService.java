package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.galvonex.imsdk.mars.request.base.MarsTask;

/**
 * Binder interface of MarsServiceNative. The service runs in the app's process, so asInterface
 * hands back the service's own Stub.
 */
public interface IMarsService extends IInterface {
    int send(MarsTask task, Bundle properties) throws RemoteException;

    void setForeground(int foreground) throws RemoteException;

    void registerPushCallback(IPushCallback callback) throws RemoteException;

    void registerSessionCallback(ISessionCallback callback) throws RemoteException;

    void setAccountInfo(long uin, String userName) throws RemoteException;

    void openSession(String productId, String openToken, String userAgent, String clientId, String longLinkHost,
                     int longLinkPort, int shortLinkPort, String extra) throws RemoteException;

    void closeSession() throws RemoteException;

    long getSessionId() throws RemoteException;

    int getPid() throws RemoteException;

    abstract class Stub extends Binder implements IMarsService {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.IMarsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IMarsService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
