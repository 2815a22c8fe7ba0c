/*
 * Builds intents for QuickSearchActivity. getSearchIntent opens the plain search, and
 * getSearchResultIntent targets the same activity with the extra "mode" set to 1; otherwise the
 * two are identical.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.activity.QuickSearchActivity;
import com.baidu.baidutranslate.common.provider.IQuickSearchService;

@Route(name = "quick_search_service", path = "/main/quicksearch")
public class QuickSearchServiceImpl implements IQuickSearchService {
    @Override
    public void init(Context context) {}

    @Override
    public final Intent getSearchIntent(Context context, String pageFrom) {
        Intent intent = new Intent(context, QuickSearchActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing QuickSearchActivity in the task,
        // removing activities above it and delivering this intent to it instead of creating a
        // second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // page_from is added only when it is non-empty, so a null or empty value leaves the extra
        // absent.
        if (!TextUtils.isEmpty(pageFrom)) {
            intent.putExtra("page_from", pageFrom);
        }
        return intent;
    }

    @Override
    public final Intent getSearchResultIntent(Context context, String pageFrom) {
        Intent intent = new Intent(context, QuickSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("mode", 1);
        if (!TextUtils.isEmpty(pageFrom)) {
            intent.putExtra("page_from", pageFrom);
        }
        return intent;
    }
}
