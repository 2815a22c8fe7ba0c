/*
 * Forwards lifecycle events from a LifecycleOwner to the wrapped JSBridge, mapping ON_RESUME,
 * ON_PAUSE and ON_DESTROY to its onResume, onPause and onDestroy.
 */
package com.baidu.baidutranslate.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class JSBridge_LifecycleAdapter implements GeneratedAdapter {

    final JSBridge bridge;

    JSBridge_LifecycleAdapter(JSBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event,
                  boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // ON_ANY deliveries are ignored; only the three specific events reach the bridge.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger, the call goes ahead only if approveCall allows it; without a logger
            // the bridge is called directly.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                bridge.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                bridge.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                bridge.onDestroy();
            }
            return;
        }
    }
}
