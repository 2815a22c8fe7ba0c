/*
 * Reports how a login ended to its host: finished (with or without a session) or cancelled.
 */
package com.baidu.baidutranslate.login;

/**
 * 登陆结果类型
 */

public interface LoginResultListener {

    void onLoginFinished();

    void onLoginCancelled();
}
