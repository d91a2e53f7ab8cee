package com.melvarex.x.collect.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.intercepters.wifi.WifiIntercepter;
import com.melvarex.x.collect.interpolaters.wifi.WifiInterpolater;

/**
 * 采集服务的接口：透传参数、登记各类回调、发起场景定位与 POI 采集/查询/删除
 */
public interface ISWLocationService extends IInterface {

    abstract class Stub extends Binder implements ISWLocationService {

        private static final String DESCRIPTOR = "com.melvarex.x.collect.service.ISWLocationService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISWLocationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISWLocationService) {
                return (ISWLocationService) iin;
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
                case TRANSACTION_setPassThroughPassive: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setPassThroughPassive(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPassThroughCycle: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setPassThroughCycle(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setExtendParameterCycle: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setExtendParameterCycle(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPoiGroupId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setPoiGroupId(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCollect: {
                    data.enforceInterface(DESCRIPTOR);
                    ISWLocationServiceCollectCallback _arg0 = ISWLocationServiceCollectCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCollect(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCollect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCollect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDelete: {
                    data.enforceInterface(DESCRIPTOR);
                    ISWLocationServiceDeleteCallback _arg0 = ISWLocationServiceDeleteCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerDelete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDelete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterDelete();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    ISWLocationServiceQueryCallback _arg0 = ISWLocationServiceQueryCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerQuery(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterQuery();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCycle: {
                    data.enforceInterface(DESCRIPTOR);
                    ISWLocationServiceCycleCallback _arg0 = ISWLocationServiceCycleCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCycle(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCycle: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterCycle();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPassive: {
                    data.enforceInterface(DESCRIPTOR);
                    ISWLocationServicePassiveCallback _arg0 = ISWLocationServicePassiveCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerPassive(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterPassive: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterPassive();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerWifiIntercepter: {
                    data.enforceInterface(DESCRIPTOR);
                    WifiIntercepter _arg0 = WifiIntercepter.Stub.asInterface(data.readStrongBinder());
                    this.registerWifiIntercepter(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterWifiIntercepter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterWifiIntercepter();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerWifiInterpolater: {
                    data.enforceInterface(DESCRIPTOR);
                    WifiInterpolater _arg0 = WifiInterpolater.Stub.asInterface(data.readStrongBinder());
                    this.registerWifiInterpolater(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterWifiInterpolater: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterWifiInterpolater();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_passiveCall: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0 = data.createByteArray();
                    boolean _result = this.passiveCall(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_submitCollectData: {
                    data.enforceInterface(DESCRIPTOR);
                    CollectData _arg0 = data.readInt() != 0 ? CollectData.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.submitCollectData(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_queryCollectData: {
                    data.enforceInterface(DESCRIPTOR);
                    QueryData _arg0 = data.readInt() != 0 ? QueryData.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.queryCollectData(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteCollectData: {
                    data.enforceInterface(DESCRIPTOR);
                    DeleteData _arg0 = data.readInt() != 0 ? DeleteData.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.deleteCollectData(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearIntercepters: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearIntercepters();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISWLocationService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setPassThroughPassive(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    remote.transact(TRANSACTION_setPassThroughPassive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPassThroughCycle(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    remote.transact(TRANSACTION_setPassThroughCycle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setExtendParameterCycle(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    remote.transact(TRANSACTION_setExtendParameterCycle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPoiGroupId(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    remote.transact(TRANSACTION_setPoiGroupId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCollect(ISWLocationServiceCollectCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCollect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCollect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregisterCollect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDelete(ISWLocationServiceDeleteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerDelete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDelete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregisterDelete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerQuery(ISWLocationServiceQueryCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerQuery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterQuery() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregisterQuery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCycle(ISWLocationServiceCycleCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCycle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterCycle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unRegisterCycle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPassive(ISWLocationServicePassiveCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerPassive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterPassive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unRegisterPassive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerWifiIntercepter(WifiIntercepter wifiIntercepter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(wifiIntercepter != null ? wifiIntercepter.asBinder() : null);
                    remote.transact(TRANSACTION_registerWifiIntercepter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterWifiIntercepter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregisterWifiIntercepter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerWifiInterpolater(WifiInterpolater wifiInterpolater) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(wifiInterpolater != null ? wifiInterpolater.asBinder() : null);
                    remote.transact(TRANSACTION_registerWifiInterpolater, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterWifiInterpolater() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregisterWifiInterpolater, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean passiveCall(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_passiveCall, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean submitCollectData(CollectData collectData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (collectData != null) {
                                            _data.writeInt(1);
                                            collectData.writeToParcel(_data, 0);
                                        } else {
                                            _data.writeInt(0);
                                        }
                    remote.transact(TRANSACTION_submitCollectData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean queryCollectData(QueryData queryData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (queryData != null) {
                                            _data.writeInt(1);
                                            queryData.writeToParcel(_data, 0);
                                        } else {
                                            _data.writeInt(0);
                                        }
                    remote.transact(TRANSACTION_queryCollectData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deleteCollectData(DeleteData deleteData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deleteData != null) {
                                            _data.writeInt(1);
                                            deleteData.writeToParcel(_data, 0);
                                        } else {
                                            _data.writeInt(0);
                                        }
                    remote.transact(TRANSACTION_deleteCollectData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearIntercepters() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearIntercepters, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_setPassThroughPassive = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setPassThroughCycle = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setExtendParameterCycle = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setPoiGroupId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCollect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCollect = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerDelete = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unregisterDelete = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerQuery = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterQuery = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerCycle = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_unRegisterCycle = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_registerPassive = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_unRegisterPassive = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_registerWifiIntercepter = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_unregisterWifiIntercepter = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_registerWifiInterpolater = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unregisterWifiInterpolater = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_passiveCall = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_submitCollectData = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_queryCollectData = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_deleteCollectData = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_clearIntercepters = IBinder.FIRST_CALL_TRANSACTION + 22;
    }

    void setPassThroughPassive(String str) throws RemoteException;

    void setPassThroughCycle(String str) throws RemoteException;

    void setExtendParameterCycle(String str) throws RemoteException;

    void setPoiGroupId(String str) throws RemoteException;

    void registerCollect(ISWLocationServiceCollectCallback callback) throws RemoteException;

    void unregisterCollect() throws RemoteException;

    void registerDelete(ISWLocationServiceDeleteCallback callback) throws RemoteException;

    void unregisterDelete() throws RemoteException;

    void registerQuery(ISWLocationServiceQueryCallback callback) throws RemoteException;

    void unregisterQuery() throws RemoteException;

    void registerCycle(ISWLocationServiceCycleCallback callback) throws RemoteException;

    void unRegisterCycle() throws RemoteException;

    void registerPassive(ISWLocationServicePassiveCallback callback) throws RemoteException;

    void unRegisterPassive() throws RemoteException;

    void registerWifiIntercepter(WifiIntercepter wifiIntercepter) throws RemoteException;

    void unregisterWifiIntercepter() throws RemoteException;

    void registerWifiInterpolater(WifiInterpolater wifiInterpolater) throws RemoteException;

    void unregisterWifiInterpolater() throws RemoteException;

    boolean passiveCall(byte[] data) throws RemoteException;

    boolean submitCollectData(CollectData collectData) throws RemoteException;

    boolean queryCollectData(QueryData queryData) throws RemoteException;

    boolean deleteCollectData(DeleteData deleteData) throws RemoteException;

    void clearIntercepters() throws RemoteException;
}
