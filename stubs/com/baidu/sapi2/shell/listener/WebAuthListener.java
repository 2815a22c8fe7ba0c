// Stand-in for the sign-in SDK's (Passport) listener of the login page's outcome.
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.result.SapiResult;

public abstract class WebAuthListener {

    public void beforeSuccess(SapiAccount account) {
    }

    public abstract void onSuccess(SapiResult result);

    public abstract void onFailure(SapiResult result);
}
