/*
 * Builds a PassFreeSaveBean from the switch state and the limit at the selected index of the
 * credit map. It then shows a progress dialog and runs the bean with the activity as its response
 * callback.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.paysdk.beans.PassFreeSaveBean;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;

/**
 * The save button of PassWordFreeActivity: sends the switch state and the chosen limit (answered as 521).
 */
final class PassFreeSaveListener implements View.OnClickListener {
    private final PassWordFreeActivity activity;

    PassFreeSaveListener(PassWordFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No credit is picked when the response or its credit map is missing or selectedIndex is
        // out of range. For example, index 3 with a three-entry map sends the switch state with
        // this empty credit.
        String credit = "";
        if (activity.passFreeResponse != null && activity.passFreeResponse.passfree_credit_map != null
                && activity.selectedIndex >= 0
                && activity.selectedIndex < activity.passFreeResponse.passfree_credit_map.length) {
            credit = activity.passFreeResponse.passfree_credit_map[activity.selectedIndex].credit;
        }
        GlobalUtils.safeShowDialog(activity, 0, "");
        PassFreeSaveBean bean = (PassFreeSaveBean) PayBeanFactory.getInstance().getBean(activity,
                PayBeanFactory.BEAN_ID_PASS_FREE_SAVE, activity.pageName);
        bean.setPassFree(activity.switchButton.isSelected(), credit);
        bean.setResponseCallback(activity);
        bean.execBean();
    }
}
