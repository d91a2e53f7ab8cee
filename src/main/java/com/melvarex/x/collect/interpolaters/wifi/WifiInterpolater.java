package com.melvarex.x.collect.interpolaters.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.WifiItem2;
import java.util.List;

/**
 * 客户端提供的补充 Wi-Fi 数据，服务端采集时取用
 */
public interface WifiInterpolater extends IInterface {

    abstract class Stub extends Binder implements WifiInterpolater {

        private static final String DESCRIPTOR = "com.melvarex.x.collect.interpolaters.wifi.WifiInterpolater";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WifiInterpolater asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof WifiInterpolater) {
                return (WifiInterpolater) iin;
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
                case TRANSACTION_interpolate: {
                    data.enforceInterface(DESCRIPTOR);
                    List<WifiItem2> _result = this.interpolate();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WifiInterpolater {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public List<WifiItem2> interpolate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<WifiItem2> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_interpolate, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(WifiItem2.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_interpolate = IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    List<WifiItem2> interpolate() throws RemoteException;
}
