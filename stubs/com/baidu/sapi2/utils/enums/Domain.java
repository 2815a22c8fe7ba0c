// Stand-in for the sign-in SDK's (Passport) server environments.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA
}
