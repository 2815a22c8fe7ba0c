package com.baidu.baidutranslate.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PassageCollectWidget_LifecycleAdapter implements GeneratedAdapter {
    final PassageCollectWidget receiver;

    PassageCollectWidget_LifecycleAdapter(PassageCollectWidget passageCollectWidget) {
        this.receiver = passageCollectWidget;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Forwards ON_RESUME to receiver.onResume and ON_PAUSE to receiver.onPause. The call for
        // ON_ANY returns at once. When a logger is given, it decides whether the call may run.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.receiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.receiver.onPause();
            }
        }
    }
}
