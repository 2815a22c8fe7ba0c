/*
 * Requests native ad items for one slot through PluginLoader and passes the result to one
 * AdLoadListener. The request starts inside the constructor, so creating an AdLoader is enough to
 * load. The listener gets exactly one of two outcomes: the non-empty item list, or null.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;

import com.baidu.baidutranslate.ItemWrapper;
import com.baidu.baidutranslate.PluginLoader;
import com.baidu.baidutranslate.RequestOptions;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

public final class AdLoader {
    private AdLoadListener listener;

    public AdLoader(Context context, String slotId, AdLoadListener listener) {
        this.listener = listener;
        // Both callbacks go to the listener that was passed in, so the callback does not depend on
        // the stored field.
        new PluginLoader(context, "YOUR_AD_APP_ID", slotId, new PluginLoader.LoadCallback() {

            @Override
            public final void onItems(List<ItemWrapper> itemWrapper) {
                // An empty list is reported as null, like a timeout. A timeout reports null, so null means
                // failure.
                if (itemWrapper.size() > 0) {
                    listener.onAdLoadFinished(itemWrapper);
                } else {
                    listener.onAdLoadFinished(null);
                }
            }

            @Override
            public final void onTimeout() {
                Logger.logInfo("onNativeFail");
                listener.onAdLoadFinished(null);
            }
        }).load(new RequestOptions.Builder().resetOrientation().build());
    }

    public interface AdLoadListener {
        void onAdLoadFinished(List<ItemWrapper> itemWrapper);
    }
}
