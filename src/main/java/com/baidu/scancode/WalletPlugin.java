/*
 * Starts the scan-code flow. onCreate creates a handler and starts a startup thread, then either
 * requests pay-type info or opens ShowCodeActivity with an empty barcode, depending on
 * ScanCodeUtils.isAvailable. Static helpers start further steps: user info, the scan-code check,
 * the query, card binding and password check or setup. Each helper passes a callback that holds
 * this plugin. Beans are created under TAG, so onDestroy removes them together, and handleError
 * turns error codes into toasts, a logout or account normalization.
 */
package com.baidu.scancode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.scancode.beans.GetPayTypeInfoBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.scancode.beans.ScanCodeCheckBean;
import com.baidu.scancode.beans.ScanCodeQueryBean;
import com.baidu.wallet.scancode.ui.ShowCodeActivity;
import com.baidu.scancode.utils.ScanCodeUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.apollon.utils.ResUtils;

public final class WalletPlugin extends Plugin {
    /**
     * Tag under which every bean here is created and later removed.
     */
    static final String TAG = WalletPlugin.class.getSimpleName();
    /**
     * checkOrSetPassword passes MODE_TWO to checkPwdActivity.
     */
    static int MODE_ONE = 1;
    static int MODE_TWO = 2;
    static int MODE_THREE = 3;
    /**
     * Set to a ScanCodeHandler in onCreate.
     */
    Handler handler;
    /**
     * Created on first use by requestUserInfo and reused afterwards.
     */
    UserInfoBean userInfoBean;
    private GetPayTypeInfoBean payTypeBean;
    /**
     * Created on first use by requestQuery and reused afterwards.
     */
    ScanCodeQueryBean queryBean;
    String syncTimeKey = "synTime";
    int retryCount = 0;
    String lastResult = "";

    /**
     * Opens ShowCodeActivity with the given barcode and finishes this plugin.
     */
    final void startShowCode(Context context, String barcode) {
        Intent intent = new Intent();
        intent.putExtra("barcode", barcode);
        intent.setClass(context, ShowCodeActivity.class);
        // Inside this branch the flag is false, so the ternary always yields 2. When the flag is
        // true, no load-flag extra is added.
        if(!BeanConstants.isScanCodePlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isScanCodePlugin ? 0
                    : 2);
        }
        startActivity(intent);
        finishWithoutAnim();
    }

    /**
     * Codes -2, -3 and -4 share the data-failure toast and -8 shows no-network. 5003 shows the
     * login toast, logs the account out and passes the error to BaiduWallet. Any other code except
     * 100035 and 100036 shows the server message.
     */
    static void handleError(WalletPlugin plugin, int errorCode, String message) {
        if (errorCode == 5003) {
            GlobalUtils.toast(plugin.getActivity(),
                    ResUtils.getString(plugin.getActivity(), "wallet_base_please_login"));
            AccountManager.getInstance(plugin.getActivity()).logout();
            BaiduWallet.getInstance().handlerWalletError(5003);
        } else if (errorCode == -2) {
            GlobalUtils.toast(plugin.getActivity(), ResUtils.getString(plugin.getActivity(), "fp_get_data_fail"));
        } else if (errorCode == -3) {
            GlobalUtils.toast(plugin.getActivity(), ResUtils.getString(plugin.getActivity(), "fp_get_data_fail"));
        } else if (errorCode == -4) {
            GlobalUtils.toast(plugin.getActivity(), ResUtils.getString(plugin.getActivity(), "fp_get_data_fail"));
        } else if (errorCode == -8) {
            GlobalUtils.toast(plugin.getActivity(), ResUtils.getString(plugin.getActivity(), "ebpay_no_network"));
        } else if (errorCode != 100035 && errorCode != 100036) {
            GlobalUtils.toast(plugin.getActivity(), message);
        } else {
            // 100035 and 100036 are handed to the account normalization flow
            int normalizeType = errorCode == 100036 ? 2 : 1;
            // 100036 maps to normalize type 2 and 100035 to type 1.
            PassUtil.passNormalized(plugin.getActivity(), message, normalizeType, new PassNormalizeCallback(plugin));
        }
    }

    /**
     * Shows the dialog first. The bean is created once, but its parameters and callback are set
     * again on every call.
     */
    final void requestPayTypeInfo() {
        GlobalUtils.safeShowDialog(getActivity(), 0, "");
        if (payTypeBean == null) {
            ScanCodeBeanFactory.getInstance();
            payTypeBean = (GetPayTypeInfoBean)ScanCodeBeanFactory.getBean(
                    getActivity(),
                53250,
                    TAG);
        }
        payTypeBean.setBeanParams("0", null, null, 53253);
        payTypeBean.setResponseCallback(new PayTypeInfoCallback(this));
        payTypeBean.execBean();
    }

    /**
     * Unlike the other requests it shows no progress dialog.
     */
    static void requestUserInfo(WalletPlugin plugin) {
        if (plugin.userInfoBean == null) {
            plugin.userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(plugin.getActivity(), 6, TAG);
        }
        plugin.userInfoBean.setResponseCallback(new UserInfoCallback(plugin));
        plugin.userInfoBean.execBean();
    }

    /**
     * Builds a new check bean on each call instead of caching one.
     */
    static void requestScanCodeCheck(WalletPlugin plugin) {
        GlobalUtils.safeShowDialog(plugin.getActivity(), 0, "");
        ScanCodeBeanFactory.getInstance();
        ScanCodeCheckBean checkBean = (ScanCodeCheckBean) ScanCodeBeanFactory.getBean(plugin.getActivity(),
                53249, TAG);
        checkBean.setResponseCallback(new ScanCodeCheckCallback(plugin));
        checkBean.execBean();
    }

    static void bindCard(WalletPlugin plugin) {
        BaiduPay.getInstance().doBindCard(plugin.getActivity(), new BindCardCallback(plugin));
    }

    static void requestQuery(WalletPlugin plugin) {
        GlobalUtils.safeShowDialog(plugin.getActivity(), 0, "");
        if (plugin.queryBean == null) {
            ScanCodeBeanFactory.getInstance();
            plugin.queryBean = (ScanCodeQueryBean) ScanCodeBeanFactory.getBean(plugin.getActivity(), 53255, TAG);
        }
        plugin.queryBean.setResponseCallback(new QueryCallback(plugin));
        plugin.queryBean.execBean();
    }

    static void checkOrSetPassword(WalletPlugin plugin) {
        // A user who already has a mobile password goes to the password check in MODE_TWO;
        // otherwise they are asked to set one.
        if (PayDataCache.getInstance().hasMobilePwd()) {
            plugin.checkPwdActivity(plugin.getActivity(), MODE_TWO);
        } else {
            PasswordController.getPassWordInstance().setPasswdByUser(plugin.getActivity(), new SetPasswordCallback(plugin));
        }
    }

    public final void checkPwdActivity(final Context context, final int mode) {
        PasswordController.getPassWordInstance()
                .checkPwd(context, "from_b_sao_c_type", new CheckPwdCallback(this, mode));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        handler = new ScanCodeHandler(this);
        // The startup thread runs alongside the first request rather than before it.
        new StartupThread(this).start();
        if (ScanCodeUtils.isAvailable(getActivity())) {
            requestPayTypeInfo();
        } else {
            startShowCode(getActivity(),"");
        }
    }

    @Override
    public final void onDestroy() {
        // Drops every bean created under TAG, including the cached ones.
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
    }

}
