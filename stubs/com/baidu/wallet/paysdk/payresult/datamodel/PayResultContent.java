// Stand-in for the pay SDK's payment result (PayResultContent): what the result page shows about a payment; amounts in
// yuan text as the server gives them.
package com.baidu.wallet.paysdk.payresult.datamodel;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.paysdk.datamodel.Compliance;

import java.io.Serializable;

public class PayResultContent implements NoProguard, Serializable {
    public boolean isPaySuccess;
    public String mErrorMsg;
    public String notify;
    public String score_tip;
    public String paytype_desc;
    public String coupon_msg;
    public String coupon_find_prompt;
    public String cash_amount;
    public String total_amount;
    public String discount_amount;
    public String pay_detail_info;
    /** Rows of [label, value]. */
    public String[][] paytype_info;
    public String discount_prefix;
    public String order_prefix;
    public String redirect_sp_succpage_remain_time;
    public String expected_time;
    public String stream_recharge_msg;
    public Compliance compliance;
}
