// Stand-in for the wallet SDK's passport account-normalisation step (PassUtil): sign-in is a plain stand-in, so
// normalisation never completes and the callback is told so at once.
package com.baidu.wallet.core.utils;

import android.content.Context;

import java.util.Map;

public final class PassUtil {
    private PassUtil() {
    }

    public static class PassNormalize {
        /** True when the account was normalised; the stand-in never normalises. */
        public boolean onNormalize(Context context, int type, Map<String, String> extra) {
            return false;
        }
    }

    public static void passNormalized(Context context, String msg, int type, PassNormalize callback) {
        if (callback != null) {
            callback.onNormalize(context, type, null);
        }
    }
}
