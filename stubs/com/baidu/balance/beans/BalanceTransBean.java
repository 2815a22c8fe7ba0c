// Stand-in for the wallet balance plugin's record request (BalanceTransBean): the balance lives on the wallet server,
// which can't be reached; a signed-out user gets 5003, otherwise there are no records.
package com.baidu.balance.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.balance.datamodel.BalanceTransResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BaseBean;

public class BalanceTransBean extends BaseBean<BalanceTransResponse> {
    private int pageNum;

    public BalanceTransBean(Context context) {
        super(context);
    }

    public void setPageNum(int page) {
        pageNum = page;
    }

    @Override
    public int getBeanId() {
        return BalanceBeanFactory.BEAN_ID_BALANCE_TRANS;
    }

    @Override
    protected Object answer() throws BeanFailure {
        if (TextUtils.isEmpty(BaiduWallet.getInstance().getLoginToken())) {
            throw new BeanFailure(5003, "Please sign in");
        }
        BalanceTransResponse r = new BalanceTransResponse();
        r.account_info = new BalanceTransResponse.AccountInfo[0];
        r.total_count = 0;
        return r;
    }
}
