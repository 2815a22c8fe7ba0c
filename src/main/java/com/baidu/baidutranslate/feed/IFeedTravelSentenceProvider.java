/*
 * ARouter provider contract returning one travel sentence, or a list of them chosen by a string
 * key.
 */
package com.baidu.baidutranslate.feed;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface IFeedTravelSentenceProvider extends IProvider {
    String getTravelSentence(Context context);

    List<String> getTravelSentences(Context context, String key);
}
