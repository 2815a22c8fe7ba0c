// Stand-in for the pay SDK's verification notice of a pay-code payment (AuthInfo): need_verify "1" asks for it.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class AuthInfo implements NoProguard, Serializable {
    public String need_verify;
    public String display_desc;
}
