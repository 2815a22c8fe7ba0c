/*
 * Reads the travel-mode country by asking IFeedTravelSentenceProvider, found through ARouter, for
 * its travel sentence.
 */
package com.baidu.baidutranslate.router.feed;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.feed.IFeedTravelSentenceProvider;

/**
 * 旅游模式所在国家.
 */
public final class CountryProvider {

    private CountryProvider() {
    }

    /**
     * @return 旅游模式下的定位国家; 非旅游模式或没有提供者时为 null
     */
    public static String getCountry(Context context) {
        IFeedTravelSentenceProvider provider = ARouter.getInstance().navigation(IFeedTravelSentenceProvider.class);
        // A missing provider gives null rather than an exception.
        return provider == null ? null : provider.getTravelSentence(context);
    }
}
