/*
 * Handles the fetch for DailyPicksDetailFragment.openPicksByIdCallback. On success it adds
 * goToNewCommentArea=1 to the article URL and opens it with openPicks; on fallback it opens the
 * detail page with only the id, which then shows its retry view.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.UrlUtils;
import com.baidu.baidutranslate.util.ActivityJumper;

final class PicksOpenCallback implements ActivityJumper.JumpCallback {

    final Context context;
    final Long picksId;
    /**
     * Fixed at true, so onLoaded adds the parameter on every load.
     */
    final boolean appendCommentArea = true;

    PicksOpenCallback(Context context, Long picksId) {
        this.context = context;
        this.picksId = picksId;
    }

    @Override
    public void onLoaded(DailyPicksData data) {
        if (appendCommentArea) {
            data.setUrl(UrlUtils.appendQueryParam(data.getUrl(), "goToNewCommentArea", "1"));
        }
        DailyPicksDetailFragment.openPicks(context, data);
    }

    @Override
    public void onFallback() {
        Bundle bundle = new Bundle();
        bundle.putLong("picksId", picksId);
        IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
    }
}
