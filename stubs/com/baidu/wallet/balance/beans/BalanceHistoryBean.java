// Stand-in for the wallet SDK's balance history request (BalanceHistoryBean): it needs the wallet server, which can't be reached, so it
// answers "service not available".
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;

public class BalanceHistoryBean extends BaseBean<Object> {
    public BalanceHistoryBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BalanceBeanFactory.BEAN_ID_BALANCE_HISTORY;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "wallet_service_unavailable"));
    }
}
