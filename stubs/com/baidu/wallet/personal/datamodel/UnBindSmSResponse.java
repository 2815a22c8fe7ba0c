// Stand-in for the wallet SDK's unbind SMS answer (UnBindSmSResponse): the masked phone, code type ("0" digits) and
// code length.
package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class UnBindSmSResponse implements NoProguard, Serializable {
    public String send_sms_phone;
    public String sms_type;
    public String sms_length;
}
