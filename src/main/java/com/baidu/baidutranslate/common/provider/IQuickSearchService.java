/*
 * ARouter provider contract that builds Intents for the search screen and for the search-result
 * screen.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 快搜服务
 */

public interface IQuickSearchService extends IProvider {
    Intent getSearchIntent(Context context, String from);
    Intent getSearchResultIntent(Context context, String result);
}
