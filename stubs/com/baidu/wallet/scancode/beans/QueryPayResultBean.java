// Stand-in for the pay-code result poll (QueryPayResultBean): no till can take a payment with the stand-in's codes, so
// the answer is always "no payment yet".
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse;

public class QueryPayResultBean extends BaseBean<QueryPayResultResponse> {
    private String payCode;

    public QueryPayResultBean(Context context) {
        super(context);
    }

    public void setPayCode(String code) {
        payCode = code;
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_QUERY_PAY_RESULT;
    }

    @Override
    protected Object answer() {
        QueryPayResultResponse r = new QueryPayResultResponse();
        r.trans_status = QueryPayResultResponse.STATUS_WAITING;
        return r;
    }
}
