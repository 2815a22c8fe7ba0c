/*
 * Opens the daily picks detail page by reading the DailyPicksData stored under
 * "extra_picks_item_click" and handing it to DailyPicksDetailFragment.openPicks.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.provider.IDailyPicksDetailService;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;

@Route(name = "daily_picks_detail_service", path = "/main/daily_picks_detail")
public class DailyPicksDetailServiceImpl implements IDailyPicksDetailService {
    @Override
    public final void openDetail(Context context, Bundle bundle) {
        // The bundle must not be null; if the key is absent, openPicks receives null.
        DailyPicksData picksData = bundle.getParcelable("extra_picks_item_click");
        DailyPicksDetailFragment.openPicks(context, picksData);
    }

    @Override
    public void init(Context context) {

    }
}
