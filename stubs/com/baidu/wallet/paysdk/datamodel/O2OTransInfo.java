// Stand-in for the pay SDK's in-store transaction of a pay code (O2OTransInfo).
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class O2OTransInfo implements NoProguard, Serializable {
    public String pay_code;
    public String goods_name;
    public String notify;
    public String score_tip;
    public String paytype_desc;
    public String order_no;
    public String sp_no;
}
