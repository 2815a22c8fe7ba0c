/*
 * Publishes a human-translation provider under a router path; its enabled flag comes from the
 * static config check, and init does nothing.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.IHumanTransProvider;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;

@Route(path = "/human_trans/human_trans_service")
public class IHumanTransServiceImpl implements IHumanTransProvider {
    @Override
    public final boolean isEnabled() {
        // The singleton is fetched first and its return value discarded; the enabled check itself
        // is a static call.
        HumanTransConfig.getInstance();
        return HumanTransConfig.isHumanTransEnabled();
    }

    @Override
    public void init(Context context) {

    }
}
