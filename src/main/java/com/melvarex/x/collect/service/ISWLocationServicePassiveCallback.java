package com.melvarex.x.collect.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.LocationData;

/**
 * 场景（被动）定位结果回调
 */
public interface ISWLocationServicePassiveCallback extends IInterface {

    abstract class Stub extends Binder implements ISWLocationServicePassiveCallback {

        private static final String DESCRIPTOR = "com.melvarex.x.collect.service.ISWLocationServicePassiveCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISWLocationServicePassiveCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISWLocationServicePassiveCallback) {
                return (ISWLocationServicePassiveCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_callbackPassiveFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.callbackPassiveFail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbackPassiveSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    LocationData _arg2 = data.readInt() != 0 ? LocationData.CREATOR.createFromParcel(data) : null;
                    this.callbackPassiveSuccess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISWLocationServicePassiveCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callbackPassiveFail(int code, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    remote.transact(TRANSACTION_callbackPassiveFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callbackPassiveSuccess(int code, String message, LocationData locationData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    if (locationData != null) {
                                            _data.writeInt(1);
                                            locationData.writeToParcel(_data, 0);
                                        } else {
                                            _data.writeInt(0);
                                        }
                    remote.transact(TRANSACTION_callbackPassiveSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_callbackPassiveFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_callbackPassiveSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void callbackPassiveFail(int code, String message) throws RemoteException;

    void callbackPassiveSuccess(int code, String message, LocationData locationData) throws RemoteException;
}
