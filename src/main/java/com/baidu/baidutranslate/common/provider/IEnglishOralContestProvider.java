/*
 * ARouter provider contract for starting the contest, submitting a JSON result and checking
 * whether the contest is active.
 */
package com.baidu.baidutranslate.common.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

/**
 * 英语口语大赛
 */

public interface IEnglishOralContestProvider extends IProvider {
    void startContest();
    void submitResult(JSONObject jsonObject);
    boolean isContestActive();
}
