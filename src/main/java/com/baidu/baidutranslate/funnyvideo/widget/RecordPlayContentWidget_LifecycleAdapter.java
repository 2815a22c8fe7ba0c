/*
 * Forwards lifecycle events to a RecordPlayContentWidget: ON_DESTROY calls release and ON_PAUSE
 * calls onPause, matching its annotated methods, and every other event or onAny dispatch is
 * ignored.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RecordPlayContentWidget_LifecycleAdapter implements GeneratedAdapter {
    final RecordPlayContentWidget owner;

    RecordPlayContentWidget_LifecycleAdapter(RecordPlayContentWidget recordPlayContentWidget) {
        this.owner = recordPlayContentWidget;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Each call goes through only with no logger or when approveCall has not yet seen that
            // name and type, so release runs at most once per logger.
            if (!hasLogger || logger.approveCall("release", 1)) {
                this.owner.release();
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
