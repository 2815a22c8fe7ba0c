/*
 * Forwards lifecycle events to the wrapped view holder: ON_PAUSE runs its onPause and ON_DESTROY
 * runs its onDestroy, while every other event and the any-event pass do nothing.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HumanTransResultViewHolder_LifecycleAdapter implements GeneratedAdapter {
    final HumanTransResultViewHolder holder;

    HumanTransResultViewHolder_LifecycleAdapter(HumanTransResultViewHolder obj) {
        this.holder = obj;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger, approveCall lets each method name run once per dispatched event;
            // without a logger the call always goes through.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.holder.onPause();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            this.holder.onDestroy();
        }
    }
}
