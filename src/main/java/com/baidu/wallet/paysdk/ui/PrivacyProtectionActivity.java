/*
 * Runs the privacy protection switch. Its on/off state is stored in PrivacyProtectionPrefs and
 * mirrored in isProtectionOn and the button background. Turning it on first fetches user info
 * through a UserInfoBean; handleResponse then checks the password if the user has a mobile
 * password, and otherwise shows dialog 25. Turning it off goes straight to the password check.
 * onChangeSucceed, the IBindCardCallback success hook, calls toggleProtection, which flips and
 * stores the state and shows a toast.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.storage.PrivacyProtectionPrefs;

/**
 * 隐私保护的activity.
 */
@Instrumented
public class PrivacyProtectionActivity extends BeanActivity implements View.OnClickListener, BaiduPay.IBindCardCallback {

    private ImageButton switchButton;
    /**
     * Kept equal to the stored pref by initViews and toggleProtection; onSwitchClicked reads it to
     * choose a path.
     */
    private boolean isProtectionOn = false;
    private DirectPayContentResponse response;

    private void initViews() {
        switchButton = (ImageButton) findViewById(ResUtils.id(this, "bd_wallet_security_switch"));
        // The stored pref sets the first state, so the switch shows the last saved choice.
        if (PrivacyProtectionPrefs.isProtectionOn(this)) {
            isProtectionOn = true;
            switchButton.setBackgroundResource(ResUtils.drawable(this, "wallet_base_btn_pressed_on"));
        } else {
            isProtectionOn = false;
            switchButton.setBackgroundResource(ResUtils.drawable(this, "wallet_base_btn_default_off"));
        }
        switchButton.setOnClickListener(this);
        // The tip text depends on BeanConstants.mHasHomePage.
        if (!BeanConstants.mHasHomePage) {
            ((TextView) findViewById(ResUtils.id(this, "bd_wallet_security_tip_text"))).setText(ResUtils.string(this, "bd_wallet_pay_security_pp_tip1"));
        } else {
            ((TextView) findViewById(ResUtils.id(this, "bd_wallet_security_tip_text"))).setText(ResUtils.string(this, "bd_wallet_pay_security_pp_tip"));
        }

    }

    private void fetchUserInfo() {
        // The bean is tagged with the activity name so that onDestroy can remove it; its result
        // comes back to handleResponse or handleFailure.
        UserInfoBean bean = (UserInfoBean) PayBeanFactory.getInstance().getBean(this, 6,
                "PrivacyProtectionActivity");
        bean.setResponseCallback(this);
        bean.execBean();

        // Shows dialog -1 after the request starts; both response handlers dismiss it.
        GlobalUtils.safeShowDialog(this, -1, "");
    }

    private void checkPassword() {
        PasswordController.getPassWordInstance().checkPwd(this, new CheckPwdCallback(this));
    }

    /**
     * Flips whatever the current state is and writes the pref before the background changes; both
     * directions end with the same success toast.
     */
    final void toggleProtection() {
        if (!isProtectionOn) {
            isProtectionOn = true;
            PrivacyProtectionPrefs.setProtectionOn(this, true);
            switchButton.setBackgroundResource(ResUtils.drawable(this, "wallet_base_btn_pressed_on"));
        } else {
            isProtectionOn = false;
            PrivacyProtectionPrefs.setProtectionOn(this, false);
            // Turning off also calls PayDataCache.setmPpChecked(false).
            PayDataCache.getInstance().setmPpChecked(false);
            switchButton.setBackgroundResource(ResUtils.drawable(this, "wallet_base_btn_default_off"));
        }
        GlobalUtils.toast(this, ResUtils.getString(this, "bd_wallet_pay_security_set_success"));
    }

    /**
     * Only turning on needs the user-info fetch; turning off asks for the password directly.
     */
    final void onSwitchClicked() {
        if (!isProtectionOn) {
            fetchUserInfo();
        } else {
            checkPassword();
        }
    }

    @Override
    public void handleFailure(int actionType, int errorCode, String errMsg) {
        GlobalUtils.safeDismissDialog(this, -1);
        // Error 100036 calls PassUtil.passNormalized with type 2, and 100035 with type 1; any
        // other error gets base handling plus a toast of errMsg.
        if (errorCode == 100035 || errorCode == 100036) {
            int type = errorCode == 100036 ? 2 : 1;
            PassUtil.passNormalized(this.getActivity(), errMsg, type, (new PassNormalizedCallback(this)));
        } else {
            super.handleFailure(actionType, errorCode, errMsg);
            GlobalUtils.toast(this, errMsg);
        }
    }

    @Override
    public void handleResponse(int actionType, Object retObj, String responseMsg) {
        GlobalUtils.safeDismissDialog(this, -1);
        // A null response, a missing user or no mobile password all lead to dialog 25.
        response = (DirectPayContentResponse) retObj;
        if (response != null && response.user != null && response.user.hasMobilePwd()) {
            checkPassword();
        } else {
            GlobalUtils.safeShowDialog(this, 25, "");
        }
    }

    /**
     * Does nothing, so the switch and the stored pref stay as they were.
     */
    @Override
    public void onChangeFailed(String arg0) {
    }

    @Override
    public void onChangeSucceed() {
        toggleProtection();
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // Clicks only come from switchButton, since that is the only view this listener is set on.
        if (v == switchButton) {
            onSwitchClicked();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtils.layout(this, "bd_wallet_activity_pp"));
        // Locks this page to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.initActionBar("bd_wallet_pay_security_pp");
        this.initViews();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Removes the beans that fetchUserInfo registered under this name.
        BeanManager.getInstance().removeAllBeans("PrivacyProtectionActivity");
        super.onDestroy();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        // Dialog 25 offers to set a payment password; a tap outside cannot dismiss it.
        case 25:
            PromptDialog promdialog = (PromptDialog) dialog;
            promdialog.setCanceledOnTouchOutside(false);
            promdialog.setMessage(ResUtils.getString(this, "bd_wallet_pay_security_set_pay_pwd_tip"));
            promdialog.setNegativeBtn(ResUtils.string(this, "ebpay_cancel"), new PrivacyCancelListener(this));
            promdialog.setPositiveBtn(ResUtils.string(this, "bd_wallet_pay_security_prompt_set"),
                    new PrivacySetListener(this));
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
