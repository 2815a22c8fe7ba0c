/*
 * Handles the response of the config request that MainPresenter.initApp makes through
 * TranslateApi.checkUpdate. On success the raw response string is stored in three places: the
 * human-translation card setting, DataStore (only when the presenter holds one) and the
 * update-response preference. Failures are only passed up to SimpleCallback.
 */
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

    @Override
    protected final void onSuccess(Object object) {
        // A non-String result throws ClassCastException here, before anything is saved.
        String response = (String) object;
        super.onSuccess(response);
        presenter.settings.setShowHumanTransCard(response);
        if (!(presenter.statsManager == null)) {
            // 保存配置文件信息
            DataStore.saveConfig(presenter.currentContext(), response);
        }
        HumanTransConfig.getInstance();
        AppPreferences.getInstance(App.getAppContext()).setUpdateResponseInfo(response);
    }

    @Override
    protected final void onFailure(Throwable t) {
        super.onFailure(t);
    }
}
