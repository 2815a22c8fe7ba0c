// Stand-in for the sign-in SDK's (Passport) listener of a social sign-in's outcome.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {

    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String resultMsg);
}
