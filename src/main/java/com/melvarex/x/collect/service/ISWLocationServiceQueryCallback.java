package com.melvarex.x.collect.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.QueryResponseData;

/**
 * 查询采集结果回调
 */
public interface ISWLocationServiceQueryCallback extends IInterface {

    abstract class Stub extends Binder implements ISWLocationServiceQueryCallback {

        private static final String DESCRIPTOR = "com.melvarex.x.collect.service.ISWLocationServiceQueryCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISWLocationServiceQueryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISWLocationServiceQueryCallback) {
                return (ISWLocationServiceQueryCallback) iin;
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
                case TRANSACTION_callbackQueryFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.callbackQueryFail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbackQuerySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    QueryResponseData _arg2 = data.readInt() != 0 ? QueryResponseData.CREATOR.createFromParcel(data) : null;
                    this.callbackQuerySuccess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISWLocationServiceQueryCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callbackQueryFail(int code, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    remote.transact(TRANSACTION_callbackQueryFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callbackQuerySuccess(int code, String message, QueryResponseData response) throws RemoteException {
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
                    remote.transact(TRANSACTION_callbackQuerySuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_callbackQueryFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_callbackQuerySuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void callbackQueryFail(int code, String message) throws RemoteException;

    void callbackQuerySuccess(int code, String message, QueryResponseData response) throws RemoteException;
}
