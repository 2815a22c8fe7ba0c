/*
 * Forwards lifecycle events to an ActivityLifeObserver, calling its onResume on ON_RESUME and its
 * onPause on ON_PAUSE; onAny dispatches and all other events are ignored.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ActivityLifeObserver_LifecycleAdapter implements GeneratedAdapter {
    final ActivityLifeObserver owner;

    ActivityLifeObserver_LifecycleAdapter(ActivityLifeObserver activityLifeObserver) {
        this.owner = activityLifeObserver;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // A null logger means no duplicate check; otherwise approveCall records the name and
            // type and refuses a second call of the same method for that logger.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.owner.onResume();
                return;
            }
            return;
        }
        if (event != Lifecycle.Event.ON_PAUSE) {
            return;
        }
        if (!hasLogger || logger.approveCall("onPause", 1)) {
            this.owner.onPause();
        }
    }
}
