/*
 * Defines the Binder interface a client uses to reach the offline translation service: register a
 * callback, send a request as an Intent, and unregister. Each call made through the Proxy is
 * parcelled with the descriptor token and a transaction code. It blocks until the service's Stub
 * has run the matching method in onTransact. None of the calls returns a value, so the result
 * string reaches the client through the ITranslateCallback it registered.
 */
package com.baidu.baidutranslate.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * aidl接口: 客户端注册回调并发送翻译请求(Intent: query/from/to). 写法同 aidl 工具生成的 Stub/Proxy.
 */
public interface ITranslateService extends IInterface {

    void request(Intent intent) throws RemoteException;

    void registCallback(ITranslateCallback cb) throws RemoteException;

    void unregistCallback() throws RemoteException;

    abstract class Stub extends Binder implements ITranslateService {
        private static final String DESCRIPTOR = "com.baidu.baidutranslate.aidl.ITranslateService";
        /**
         * The three codes run on from FIRST_CALL_TRANSACTION, and both Stub and Proxy switch on
         * them, so both sides of the connection must use the same values.
         */
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregistCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process yields the service object itself, and a remote one yields
         * a Proxy. A null binder gives null.
         */
        public static ITranslateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITranslateService) {
                return (ITranslateService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_request:
                    data.enforceInterface(DESCRIPTOR);
                    // This mirrors the proxy: a leading int of 0 means a null Intent, and any
                    // other value means an Intent parcel follows.
                    request(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A callback from another process arrives as a binder and is wrapped in an
                    // ITranslateCallback proxy. A null binder gives a null callback.
                    registCallback(ITranslateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregistCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregistCallback();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the framework's own codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITranslateService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void request(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null Intent travel, and the Stub reads that flag
                    // first.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The call blocks until the service's request method has returned on its side.
                    remote.transact(TRANSACTION_request, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registCallback(ITranslateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback's binder is sent, not the object, and the receiver turns it
                    // back into an interface with asInterface. A null callback is sent as a null
                    // binder.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(TRANSACTION_registCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregistCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is sent, because this call names no callback.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregistCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
