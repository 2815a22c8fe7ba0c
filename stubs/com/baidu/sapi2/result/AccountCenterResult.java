// Stand-in for the sign-in SDK's (Passport) account centre result.
package com.baidu.sapi2.result;

public class AccountCenterResult extends SapiResult {
}
