// Stand-in for the sign-in SDK's (Passport) GetUserInfoCallback: a request callback that also hears of an expired session.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public abstract class GetUserInfoCallback extends SapiCallback {

    public void onBdussExpired(SapiResult result) {
    }
}
