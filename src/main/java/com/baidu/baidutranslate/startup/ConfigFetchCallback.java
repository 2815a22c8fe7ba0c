package com.baidu.baidutranslate.startup;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.DataStore;
import com.baidu.rp.lib.net.SimpleCallback;

final class ConfigFetchCallback extends SimpleCallback {
    final MainPresenter presenter;

    ConfigFetchCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The raw response string goes to showHumanTransCard, to DataStore.saveConfig when
     * statsManager exists, and to the update-response preference. Relies on presenter.settings,
     * which the constructor assigns.
     */
    @Override
    protected final void onSuccess(Object object) {
        String s = (String) object;
        super.onSuccess(s);
        presenter.settings.setShowHumanTransCard(s);
        if (!(presenter.statsManager == null)) {
            // 保存配置文件信息
            DataStore.saveConfig(presenter.currentContext(), s);
        }
        HumanTransConfig.getInstance();
        AppPreferences.getInstance(App.getAppContext()).setUpdateResponseInfo(s);
    }

    @Override
    protected final void onFailure(Throwable t) {
        super.onFailure(t);
    }
}
