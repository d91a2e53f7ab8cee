/*
 * Defines a Binder interface with two remote calls: get a name, and hand over a list of WifiItem2
 * scan entries. Stub is the receiving side: onTransact checks the interface token, unpacks
 * arguments, calls the abstract methods and writes the reply. Proxy is the calling side: it packs
 * arguments, sends them to the remote binder and reads the reply. asInterface chooses between
 * them, and both sides must use the same descriptor and transaction codes.
 */
package com.melvarex.x.collect.intercepters.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.WifiItem2;

import java.util.List;

public interface WifiIntercepter extends IInterface {

    abstract class Stub extends Binder implements WifiIntercepter {

        /**
         * Sent as the interface token by Proxy and checked by enforceInterface in onTransact.
         */
        private static final String DESCRIPTOR = "com.melvarex.x.collect.intercepters.wifi.WifiIntercepter";

        public Stub() {
            // Registering this object lets queryLocalInterface return it in the same process, so
            // asInterface skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an WifiIntercepter interface,
         * generating a proxy if needed.
         */
        public static WifiIntercepter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local Stub is used directly; any other binder, including one in another process,
            // is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof WifiIntercepter) {
                return (WifiIntercepter) iin;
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
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getName:
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getName();
                    // The no-exception header must come before the result so the proxy's
                    // readException can consume it before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;

                case TRANSACTION_intercept:
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt through WifiItem2.fromParcel; a list sent as null
                    // arrives as null.
                    List<WifiItem2> wifis = data.createTypedArrayList(WifiItem2.CREATOR);
                    this.intercept(wifis);
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WifiIntercepter {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getName() throws RemoteException {
                // Both parcels come from the pool and go back to it in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    remote.transact(TRANSACTION_getName, _data, _reply, 0);
                    // Rethrows on this side an exception the remote side wrote into the reply.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public void intercept(List<WifiItem2> wifis) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes each element with WifiItem2.writeToParcel, matching the
                    // createTypedArrayList read in onTransact.
                    _data.writeTypedList(wifis);
                    // intercept
                    remote.transact(TRANSACTION_intercept, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION; changing either value changes the wire protocol
         * between Stub and Proxy.
         */
        static final int TRANSACTION_getName = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_intercept = IBinder.FIRST_CALL_TRANSACTION + 1;

    }

    String getName() throws RemoteException;

    void intercept(List<WifiItem2> wifis) throws RemoteException;
}
