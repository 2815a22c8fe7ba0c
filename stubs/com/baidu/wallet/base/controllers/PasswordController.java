// Stand-in for the wallet SDK's payment-password flows (PasswordController): the password pages can't be had, so
// checks and settings report failure.
package com.baidu.wallet.base.controllers;

import android.content.Context;

import com.baidu.wallet.paysdk.api.BaiduPay;

public final class PasswordController {
    public interface IPwdListener {
        void onSucceed(String payExtra);

        void onFail(int statusCode, String errMsg);
    }

    /** Status of a password step the stand-in can't perform. */
    public static final int ERROR_UNAVAILABLE = -1;
    private static final PasswordController INSTANCE = new PasswordController();

    private PasswordController() {
    }

    public static PasswordController getPassWordInstance() {
        return INSTANCE;
    }

    public void checkPwd(Context context, String from, IPwdListener listener) {
        if (listener != null) {
            listener.onFail(ERROR_UNAVAILABLE, "");
        }
    }

    public void checkPwd(Context context, IPwdListener listener) {
        checkPwd(context, "", listener);
    }

    public void setPasswdByUser(Context context, BaiduPay.IBindCardCallback callback) {
        if (callback != null) {
            callback.onChangeFailed("");
        }
    }

    /** Forgets a pending password check's listener. */
    public void clearCheckPwdListener() {
    }

    /** Keeps the payment password entered for a pending payment; the stand-in keeps none. */
    public void setMobilePassword(Context context, String encryptedPwd) {
    }

    public void removeMobilePassWord() {
    }
}
