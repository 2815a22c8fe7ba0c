// Stand-in for the sign-in SDK's (Passport) account centre options.
package com.baidu.sapi2.dto;

public class AccountCenterDTO {

    public String bduss;
}
