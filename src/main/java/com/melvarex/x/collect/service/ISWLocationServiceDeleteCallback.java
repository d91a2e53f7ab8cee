package com.melvarex.x.collect.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.DeleteResponseData;

/**
 * 删除采集结果回调
 */
public interface ISWLocationServiceDeleteCallback extends IInterface {

    abstract class Stub extends Binder implements ISWLocationServiceDeleteCallback {

        private static final String DESCRIPTOR = "com.melvarex.x.collect.service.ISWLocationServiceDeleteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISWLocationServiceDeleteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISWLocationServiceDeleteCallback) {
                return (ISWLocationServiceDeleteCallback) iin;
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
                case TRANSACTION_callbackDeleteFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.callbackDeleteFail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbackDeleteSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    DeleteResponseData _arg2 = data.readInt() != 0 ? DeleteResponseData.CREATOR.createFromParcel(data) : null;
                    this.callbackDeleteSuccess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISWLocationServiceDeleteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callbackDeleteFail(int code, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    remote.transact(TRANSACTION_callbackDeleteFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callbackDeleteSuccess(int code, String message, DeleteResponseData response) throws RemoteException {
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
                    remote.transact(TRANSACTION_callbackDeleteSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_callbackDeleteFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_callbackDeleteSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void callbackDeleteFail(int code, String message) throws RemoteException;

    void callbackDeleteSuccess(int code, String message, DeleteResponseData response) throws RemoteException;
}
