/*
 * Handles the reply to the banner request fired in HumanTransMainFragment.onCreate: a reply stores
 * the parsed picks on the fragment and redraws its list, and a failure hides the list.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.view.View;

import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.rp.lib.http.AsyncCallback;

/**
 * 活动列表请求回调
 */
final class ActivityListCallback extends AsyncCallback {
    private final HumanTransMainFragment fragment;

    ActivityListCallback(HumanTransMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onSuccess(Object response) {
        String result = (String) response;
        super.onSuccess(result);
        // A reply that arrives after the fragment is detached is dropped, so views that may be
        // gone are never touched.
        if (!fragment.isAdded()) {
            return;
        }

        fragment.activities = JsonResponseParser.parseFilteredPicks(result);
        fragment.updateActivities();
    }

    @Override
    protected final void onFailure(Throwable t) {
        super.onFailure(t);
        if (!fragment.isAdded()) {
            return;
        }
        fragment.activityList.setVisibility(View.GONE);
    }
}
