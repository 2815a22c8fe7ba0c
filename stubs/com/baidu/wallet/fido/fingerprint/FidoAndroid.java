// Stand-in for the wallet SDK's FIDO fingerprint payment (FidoAndroid): registering a fingerprint needs the wallet's
// FIDO server, which can't be had, so no fingerprint is ever registered.
package com.baidu.wallet.fido.fingerprint;

import android.content.Context;

public final class FidoAndroid {
    /** Result of a registration. */
    public interface IFidoCallback {
        void onResult(int code, String message);
    }

    public static final int RESULT_OK = 0;
    public static final int RESULT_UNAVAILABLE = -1;
    private static final FidoAndroid INSTANCE = new FidoAndroid();
    private boolean hasPwd;

    private FidoAndroid() {
    }

    public static FidoAndroid getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered() {
        return false;
    }

    public synchronized void updateHasPwd(boolean has) {
        hasPwd = has;
    }

    public void register(Context context, IFidoCallback callback) {
        if (callback != null) {
            callback.onResult(RESULT_UNAVAILABLE, "");
        }
    }

    public void unregister(Context context, IFidoCallback callback) {
        if (callback != null) {
            callback.onResult(RESULT_OK, "");
        }
    }
}
