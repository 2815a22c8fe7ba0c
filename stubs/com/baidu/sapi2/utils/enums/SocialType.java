// Stand-in for the sign-in SDK's (Passport) social sign-in kinds.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN, QQ_SSO, SINA_WEIBO_SSO
}
