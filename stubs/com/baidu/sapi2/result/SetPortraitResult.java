// Stand-in for the sign-in SDK's (Passport) portrait upload result.
package com.baidu.sapi2.result;

public class SetPortraitResult extends SapiResult {
}
