/*
 * Carries a translation result string from the service back to a bound client over Binder. The
 * service side holds a Proxy that writes the interface token and the string into a parcel and
 * makes a blocking transact. The client's Stub checks the token in onTransact, reads the string
 * and calls its own onResult. asInterface chooses between the two depending on whether the binder
 * is local.
 */
package com.baidu.baidutranslate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * aidl回调: 离线翻译结果(JSON)回传给绑定的客户端. 写法同 aidl 工具生成的 Stub/Proxy.
 */
public interface ITranslateCallback extends IInterface {

    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements ITranslateCallback {
        private static final String DESCRIPTOR = "com.baidu.baidutranslate.aidl.ITranslateCallback";
        /**
         * Stub and Proxy must agree on this code. The service interface numbers its own calls
         * separately.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITranslateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the object itself is returned, so calls skip parcelling.
            // Otherwise a Proxy wraps the remote binder.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITranslateCallback) {
                return (ITranslateCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResult) {
                // Throws SecurityException when the incoming parcel doesn't start with this
                // descriptor's token.
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readString());
                // Writes the success header that readException on the proxy side expects.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITranslateCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // Flags 0 make this a blocking two-way call, and the caller waits until the
                    // other side's onResult returns.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows here an exception that the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
