package com.baidu.baidutranslate.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.IHumanTransProvider;
import com.baidu.baidutranslate.settings.config.HumanTransSettings;

@Route(path = "/human_trans/human_trans_service")
public class IHumanTransServiceImpl implements IHumanTransProvider {
    @Override
    public final boolean isEnabled() {
        // Settings are initialised on every call, so the enabled flag is read only after loading.
        HumanTransSettings.init();
        return HumanTransSettings.isEnabled();
    }

    @Override
    public void init(Context context) {

    }
}
