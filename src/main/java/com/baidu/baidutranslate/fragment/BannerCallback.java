/*
 * Takes the result of a passage fetch and opens it in BannerWebFragment only when it is banner
 * data.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksBannerData;
import com.baidu.baidutranslate.util.ActivityJumper;

final class BannerCallback implements ActivityJumper.Callback {
    final Context context;

    BannerCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(DailyPicksData dailyPicksData) {
        // Other DailyPicksData types are dropped, and so is a failed fetch.
        if (dailyPicksData instanceof PicksBannerData) {
            BannerWebFragment.launch(this.context, (PicksBannerData) dailyPicksData);
        }
    }

    @Override
    public final void onFailure() {
    }
}
