// Stand-in for the sign-in SDK's (Passport) entry: there is no sign-in page or server, so a login attempt is
// reported as failed, the account centre closes at once and a WeChat code is not exchanged for a session.
package com.baidu.sapi2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public final class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PassportSDK() {
    }

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void startLogin(final WebAuthListener listener, WebLoginDTO dto) {
        handler.post(() -> {
            WebAuthResult result = new WebAuthResult();
            result.setResultCode(SapiResult.ERROR_CODE_SERVER);
            result.setResultMsg("Sign-in is not available");
            listener.onFailure(result);
        });
    }

    public void loadAccountCenter(final AccountCenterCallback callback, AccountCenterDTO dto) {
        handler.post(() -> {
            AccountCenterResult result = new AccountCenterResult();
            result.setResultCode(SapiResult.ERROR_CODE_SERVER);
            result.setResultMsg("The account centre is not available");
            callback.onFinish(result);
        });
    }

    public void handleWXLoginResp(Activity activity, String state, String code, int errCode) {
    }
}
