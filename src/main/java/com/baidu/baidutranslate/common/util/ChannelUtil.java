/*
 * Reports whether the channel from ActivityUtil is exactly beta or alpha; a null channel gives
 * false.
 */
package com.baidu.baidutranslate.common.util;

import com.baidu.rp.lib.util.ActivityUtil;

public final class ChannelUtil {

    public static boolean isBetaOrAlpha() {
        String channel = ActivityUtil.getChannel();
        return "beta".equals(channel) || "alpha".equals(channel);
    }
}
