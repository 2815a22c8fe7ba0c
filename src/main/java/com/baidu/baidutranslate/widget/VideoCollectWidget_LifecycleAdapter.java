/*
 * Lifecycle adapter that forwards lifecycle events to a VideoCollectWidget. Only ON_RESUME is
 * acted on, by calling the widget's onResume. Calls with isAny set and all other events do
 * nothing.
 */
package com.baidu.baidutranslate.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class VideoCollectWidget_LifecycleAdapter implements GeneratedAdapter {
    final VideoCollectWidget widget;

    VideoCollectWidget_LifecycleAdapter(VideoCollectWidget widget) {
        this.widget = widget;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean isAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (isAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Without a logger the call always happens; with one, approveCall decides, so a call
            // already made for the same method name and flag can be skipped.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                widget.onResume();
            }
            return;
        }
    }
}
