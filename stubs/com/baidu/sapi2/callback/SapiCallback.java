// Stand-in for the sign-in SDK's (Passport) request callback.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public abstract class SapiCallback {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(SapiResult result) {
    }

    public void onFailure(SapiResult result) {
    }
}
