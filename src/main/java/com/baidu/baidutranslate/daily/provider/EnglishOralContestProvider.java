/*
 * Exposes the oral-contest module under the ARouter path /utils/english_oral_contest by forwarding
 * each query and action to the OralContestManager instance from getInstance(). init is empty, so
 * the provider keeps no state of its own.
 */
package com.baidu.baidutranslate.daily.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider;
import com.baidu.baidutranslate.daily.webbridge.OralContestManager;

import org.json.JSONObject;

/**
 * 英语口语测试模块信息获取实现类
 *
 */

@Route(path = "/utils/english_oral_contest")
public class EnglishOralContestProvider implements IEnglishOralContestProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public final boolean isContestActive() {
        return OralContestManager.getInstance().isArrived();
    }

    @Override
    public final void startContest() {
        OralContestManager.getInstance().startContest();
    }

    @Override
    public final void submitResult(JSONObject callBack) {
        // The JSON object is passed to the manager unchanged; nothing is parsed or checked here.
        OralContestManager.getInstance().setData(callBack);

    }
}
