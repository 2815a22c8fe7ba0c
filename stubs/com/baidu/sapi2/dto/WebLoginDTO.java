// Stand-in for the sign-in SDK's (Passport) login page options.
package com.baidu.sapi2.dto;

public class WebLoginDTO {

    public boolean finishActivityAfterSuc;
    public String loginType;
}
