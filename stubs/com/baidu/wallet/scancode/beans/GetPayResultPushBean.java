// Stand-in for the pushed pay-code result (GetPayResultPushBean): like the poll, always "no payment yet".
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse;

public class GetPayResultPushBean extends BaseBean<QueryPayResultResponse> {
    private String previousCode;
    private String currentCode;

    public GetPayResultPushBean(Context context) {
        super(context);
    }

    public void setPayCodes(String previous, String current) {
        previousCode = previous;
        currentCode = current;
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_PAY_RESULT_PUSH;
    }

    /**
     * The codes passed to setPayCodes are never read: each call answers STATUS_WAITING, whichever
     * codes were set.
     */
    @Override
    protected Object answer() {
        QueryPayResultResponse r = new QueryPayResultResponse();
        r.trans_status = QueryPayResultResponse.STATUS_WAITING;
        return r;
    }
}
