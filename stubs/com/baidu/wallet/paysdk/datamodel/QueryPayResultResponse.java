// Stand-in for the pay SDK's pay-code result poll answer (QueryPayResultResponse): trans_status 0 means no payment
// with the code yet; other statuses are the server's result codes.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class QueryPayResultResponse implements IBeanResponse, NoProguard, Serializable {
    public static final int STATUS_WAITING = 0;

    public int trans_status;
    public String trans_err_msg;
    public O2OTransInfo trans_info;
    public AuthInfo auth_info;
    public PayResult pay_result;

    public static class PayResult implements NoProguard, Serializable {
        public String coupon_msg;
        public String coupon_find_prompt;
        public String cash_amount;
        public String total_amount;
        public String discount_amount;
        public String pay_detail_info;
        public String[][] paytype_info;
        public String discount_prefix;
        public String order_prefix;
        public String redirect_sp_succpage_remain_time;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
