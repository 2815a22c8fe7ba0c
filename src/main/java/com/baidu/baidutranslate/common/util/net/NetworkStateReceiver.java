/*
 * Forwards each connectivity broadcast to the NetworkStateManager singleton, passing only the
 * context; the intent itself is never read.
 */
package com.baidu.baidutranslate.common.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态变化广播, 交给 NetworkStateManager 更新并通知监听者
 */
public final class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateManager.getInstance().updateNetworkState(context);
    }
}
