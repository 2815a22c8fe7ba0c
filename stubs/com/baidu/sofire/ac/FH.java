// Stand-in for the maker's security SDK entry (com.baidu.sofire, not served): there is no
// security service here, so it hands out no device token and no signature.
package com.baidu.sofire.ac;

import android.content.Context;

public final class FH {

    /** The security service's device token for a user; empty, there is no service. */
    public static String gzfi(Context context, String uid, int appId) {
        return "";
    }

    /** The security service's signature of a payload; empty, there is no service. */
    public static String xgz(Context context, String payload) {
        return "";
    }
}
