// Stand-in for the sign-in SDK's (Passport) account service: answers from the session held on the device.
// There is no passport server: user info comes from the current account, SMS codes and phone login fail.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

public class SapiAccountService {

    private final SapiAccountManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    private SapiAccount accountOf(String bduss) {
        SapiAccount account = manager.getSession();
        // Only the current session answers. A bduss of any other account is treated as expired
        // here, because there is no server to look it up.
        return account != null && account.bduss.equals(bduss) ? account : null;
    }

    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        handler.post(() -> {
            callback.onStart();
            SapiAccount account = accountOf(bduss);
            GetUserInfoResult result = new GetUserInfoResult();
            if (account == null) {
                result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
                result.setResultMsg("Not signed in");
                callback.onBdussExpired(result);
            } else {
                result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
                result.uid = account.uid;
                result.username = account.username;
                result.displayname = account.displayname;
                result.portrait = account.portrait;
                result.portraitHttps = account.portrait;
                callback.onSuccess(result);
            }
            callback.onFinish();
        });
    }

    public void setPortrait(final SetPortraitCallback callback, final String bduss, final byte[] image,
            final String contentType) {
        handler.post(() -> {
            callback.onStart();
            SetPortraitResult result = new SetPortraitResult();
            if (accountOf(bduss) == null) {
                result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
                result.setResultMsg("Not signed in");
                callback.onBdussExpired(result);
            } else {
                // Even with a current session the upload fails and the image and content type are
                // ignored, where the SDK would upload the portrait.
                result.setResultCode(SapiResult.ERROR_CODE_SERVER);
                result.setResultMsg("Portrait upload is not available");
                callback.onFailure(result);
            }
            callback.onFinish();
        });
    }

    public void getDynamicPwd(final SapiCallback callback, String phone) {
        fail(callback, "SMS codes are not available");
    }

    public void dynamicPwdLogin(final DynamicPwdLoginCallback callback, String phone, String code) {
        fail(callback, "Phone sign-in is not available");
    }

    private void fail(final SapiCallback callback, final String message) {
        handler.post(() -> {
            callback.onStart();
            SapiResult result = new SapiResult();
            result.setResultCode(SapiResult.ERROR_CODE_SERVER);
            result.setResultMsg(message);
            callback.onFailure(result);
            callback.onFinish();
        });
    }
}
