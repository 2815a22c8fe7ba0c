// Stand-in for the wallet SDK's "payments received" poll of the collection code (FetchPayingInfoBean). No payer can
// pay the stand-in's code, so the answer is that nothing was received.
package com.baidu.wallet.collectioncode.bean;

import android.content.Context;

import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.core.beans.BaseBean;

public class FetchPayingInfoBean extends BaseBean<FetchPayingInfoResponse> {
    private String code;
    private long duration;
    private String startTime;
    private String endTime;

    public FetchPayingInfoBean(Context context) {
        super(context);
    }

    public void setCodeContentAndDuration(String code, long durationSeconds) {
        this.code = code;
        this.duration = durationSeconds;
    }

    public void setTimeRange(String start, String end) {
        startTime = start;
        endTime = end;
    }

    @Override
    public int getBeanId() {
        return CollectionCodeBeanFactory.BEAN_ID_FETCH_PAYING_INFO;
    }

    @Override
    protected Object answer() {
        FetchPayingInfoResponse r = new FetchPayingInfoResponse();
        r.total_count = "0";
        r.list = new FetchPayingInfoResponse.RecvListItem[0];
        return r;
    }
}
