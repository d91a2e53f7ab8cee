package com.melvarex.x.collect.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.CollectResponseData;

/**
 * 采集结果回调（服务端到客户端）
 */
public interface ISWLocationServiceCollectCallback extends IInterface {

    abstract class Stub extends Binder implements ISWLocationServiceCollectCallback {

        private static final String DESCRIPTOR = "com.melvarex.x.collect.service.ISWLocationServiceCollectCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISWLocationServiceCollectCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISWLocationServiceCollectCallback) {
                return (ISWLocationServiceCollectCallback) iin;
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
                case TRANSACTION_callbackCollectFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.callbackCollectFail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbackCollectSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    CollectResponseData _arg2 = data.readInt() != 0 ? CollectResponseData.CREATOR.createFromParcel(data) : null;
                    this.callbackCollectSuccess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISWLocationServiceCollectCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callbackCollectFail(int code, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    remote.transact(TRANSACTION_callbackCollectFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callbackCollectSuccess(int code, String message, CollectResponseData response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    if (response != null) {
                                            _data.writeInt(1);
                                            response.writeToParcel(_data, 0);
                                        } else {
                                            _data.writeInt(0);
                                        }
                    remote.transact(TRANSACTION_callbackCollectSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_callbackCollectFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_callbackCollectSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void callbackCollectFail(int code, String message) throws RemoteException;

    void callbackCollectSuccess(int code, String message, CollectResponseData response) throws RemoteException;
}
