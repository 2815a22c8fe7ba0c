// Stand-in for the wallet SDK's unbind SMS request (UnbindSmsRequest): the card and phone the code is for.
package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

public class UnbindSmsRequest extends BeanRequestBase implements Serializable {
    public String cardNo;
    public String phoneNo;

    @Override
    public String getRequestId() {
        return "key_unbind_sms_request";
    }
}
