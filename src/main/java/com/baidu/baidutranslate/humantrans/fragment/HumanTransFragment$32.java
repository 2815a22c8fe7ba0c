/*
 * Receives the charge configuration response. The raw string goes straight to parseChargeConfig; a
 * failure does only what the superclass does.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;

final class HumanTransFragment$32 extends SimpleCallback {
    final HumanTransFragment fragment;

    HumanTransFragment$32(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 成功回调
     * @param paramObject
     */
    @Override
    protected final void onSuccess(Object paramObject) {
        // The cast assumes SimpleCallback delivers a String; any parsing or validation is left to
        // parseChargeConfig.
        String response = (String) paramObject;
        super.onSuccess(response);
        Logger.logInfo("charge 服务器取的时长费");
        this.fragment.parseChargeConfig(response);
    }

    @Override
    protected final void onFailure(Throwable throwable) {
        super.onFailure(throwable);
    }
}
