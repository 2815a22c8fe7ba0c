// Stand-in for the ad SDK's native ad loader (the maker's ad SDK, not served): a plain stand-in that has
// no ads to give, so every load ends as unfilled (onTimeout) on the main thread.
package com.baidu.baidutranslate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class PluginLoader {

    public interface LoadCallback {
        void onItems(List<ItemWrapper> items);

        void onTimeout();
    }

    private final LoadCallback callback;

    public PluginLoader(Context context, String appId, String slotId, LoadCallback callback) {
        this.callback = callback;
    }

    public void load(RequestOptions options) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onTimeout);
        }
    }
}
