// Stand-in for the sign-in SDK's (Passport) phone-code login callback.
package com.baidu.sapi2.callback;

public abstract class DynamicPwdLoginCallback extends SapiCallback {
}
