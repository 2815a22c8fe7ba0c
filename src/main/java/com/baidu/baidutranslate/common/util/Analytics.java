package com.baidu.baidutranslate.common.util;

import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;

/**
 * Counts an analytics event for pages that hold no context at hand.
 */
public final class Analytics {

    public static void onEvent(String eventId, String label) {
        StatService.onEvent(BaseApplication.getAppContext(), eventId, label);
    }
}
