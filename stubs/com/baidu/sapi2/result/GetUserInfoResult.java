// Stand-in for the sign-in SDK's (Passport) user info result.
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {

    public String uid;
    public String username;
    public String displayname;
    public String portrait;
    public String portraitHttps;
}
