/*
 * Each time the feedback SDK's page resumes, copies the account SDK's login state into the
 * feedback SDK; the constructor keeps nothing.
 */
package com.baidu.baidutranslate.util.ufo;

import android.content.Context;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

/**
 * 意见反馈页面回到前台时, 把当前登录用户交给反馈 SDK
 */
public final class UfoResumeCallback implements UfoSDK.ResumeCallBack {
    /** context: 应用, 登录信息从账号 SDK 读取 */
    public UfoResumeCallback(Context context) {
    }

    @Override
    public void onResumeCallback() {
        if (SapiAccountManager.getInstance().isLogin()) {
            UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
            UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
        } else {
            // Being logged out clears both values, so feedback sent after a logout is not tagged
            // with the previous user.
            UfoSDK.setUserName(null);
            UfoSDK.setUserId(null);
        }
    }
}
