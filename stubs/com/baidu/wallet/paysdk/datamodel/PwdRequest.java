// Stand-in for the pay SDK's payment-password request (PwdRequest): the password entered, as the SDK encrypted it.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

public class PwdRequest extends BeanRequestBase implements Serializable {
    public String mPayPass;

    @Override
    public String getRequestId() {
        return "key_pwd_request";
    }
}
