/*
 * Reacts to a login started by the publish button. On success it reloads the user portrait and
 * resumes the audio upload. Cancelling does nothing, so the upload never starts.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import com.baidu.baidutranslate.login.LoginResultListener;

/**
 * 登录回调
 */
final class LoginCallback implements LoginResultListener {
    final PunchResultView resultView;

    LoginCallback(PunchResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void onLoginFinished() {
        if (resultView.scoreViewHelper != null) {
            resultView.scoreViewHelper.loadUserPortrait();
        }
        resultView.uploadAudio();
    }

    @Override
    public void onLoginCancelled() {

    }
}
