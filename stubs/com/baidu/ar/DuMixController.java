// Stand-in for the AR engine SDK's controller (DuMix AR SDK, not served): its licence check asks a
// licence server that can't be reached, so every licence is refused and no feature is granted.
package com.baidu.ar;

import android.content.Context;

import com.baidu.ar.callback.ICallbackWith;

import java.util.ArrayList;
import java.util.List;

public class DuMixController {

    /** The failure code for a licence the engine does not accept. */
    public static final int AUTH_REFUSED = -1;

    public DuMixController(Context context) {
    }

    /**
     * Checks a licence: the granted feature codes are returned (none here) and the failure
     * callback gets the refusal code.
     */
    public List<Integer> checkAuth(byte[] license, ICallbackWith success, ICallbackWith failure) {
        if (failure != null) {
            failure.run(AUTH_REFUSED);
        }
        return new ArrayList<>();
    }
}
