/*
 * Defines a Binder interface of three calls that each return a string, with Stub as the
 * service-side dispatcher and Proxy as the client-side sender. asInterface returns a local object
 * of this type when one is found, and a Proxy otherwise. Each Proxy method writes the interface
 * token, sends a fixed transaction code and reads back a string. Stub.onTransact checks that token
 * and maps the same code to the matching method. The codes must agree on both sides: 1 is
 * getPackageName, 2 is getActivityName and 3 is anY.
 */
package com.sina.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {

    String getActivityName() throws RemoteException;

    String getPackageName() throws RemoteException;

    String anY() throws RemoteException;

    public abstract class Stub extends Binder implements RemoteSSO {

        public static RemoteSSO asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            } else {
                // A non-null local interface of this type is used directly; anything else is
                // wrapped in a Proxy that forwards calls across the binder.
                IInterface localInterface = binder.queryLocalInterface("com.sina.sso.RemoteSSO");
                return (RemoteSSO) (localInterface != null && localInterface instanceof RemoteSSO ? (RemoteSSO) localInterface : new Proxy(binder));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = null;
            String result;
            switch (code) {
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                case 1:
                    // enforceInterface throws when the caller's token differs from the descriptor,
                    // so the method is never reached.
                    data.enforceInterface("com.sina.sso.RemoteSSO");
                    result = this.getPackageName();
                    // writeNoException must precede the string, matching the Proxy's readException
                    // followed by readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 2:
                    data.enforceInterface("com.sina.sso.RemoteSSO");
                    result = this.getActivityName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.sina.sso.RemoteSSO");
                    result = this.anY();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // This code replies with the descriptor alone, without checking a token.
                case 1598968902:
                    descriptor = "com.sina.sso.RemoteSSO";
                    reply.writeString(descriptor);
                    return true;
            }
        }

        private static class Proxy implements RemoteSSO {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getActivityName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.sina.sso.RemoteSSO");
                    // Flags of 0 make the call synchronous, so the reply parcel is filled when
                    // transact returns.
                    this.mRemote.transact(2, data, reply, 0);
                    // readException rethrows an exception the remote side wrote, before any string
                    // is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getPackageName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.sina.sso.RemoteSSO");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String anY() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.sina.sso.RemoteSSO");
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
