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

    private final ARProxyManager proxyManager = new ARProxyManager();
    private final java.util.Map<FilterType, Object> filters = new java.util.HashMap<>();
    private String casePath;

    public DuMixController(Context context) {
    }

    public ARProxyManager getARProxyManager() {
        return proxyManager;
    }

    /** Filters are kept by key; nothing is drawn. */
    public void updateFilter(FilterType type, Object value) {
        filters.put(type, value);
    }

    public void loadCase(ARType type, String path, String caseId) {
        casePath = path;
    }

    public void clearCase() {
        casePath = null;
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
