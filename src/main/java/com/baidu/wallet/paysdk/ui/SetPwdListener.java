/*
 * Replaces the set-a-password prompt with a progress dialog and fetches the user info. The reply
 * goes to the activity, not to this listener, so the password step continues there.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;

/**
 * "Set password" on FingerprintSwitchActivity's prompt: loads the user first; the activity then starts setting the
 * password (its answer 6).
 */
final class SetPwdListener implements View.OnClickListener {
    private final FingerprintSwitchActivity activity;

    SetPwdListener(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, FingerprintSwitchActivity.DIALOG_FINGERPRINT_SETPASSWORD);
        GlobalUtils.safeShowDialog(activity, -1, "");
        UserInfoBean bean = (UserInfoBean) PayBeanFactory.getInstance().getBean(activity,
                PayBeanFactory.BEAN_ID_USER_INFO, FingerprintSwitchActivity.pageName);
        // With the activity as response callback, the activity's response handling must take this
        // user-info reply before setting the password.
        bean.setResponseCallback(activity);
        bean.execBean();
    }
}
