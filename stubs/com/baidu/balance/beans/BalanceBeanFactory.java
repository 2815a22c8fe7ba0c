// Stand-in for the wallet balance plugin's bean factory (BalanceBeanFactory): 4 the balance records.
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class BalanceBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_BALANCE_TRANS = 4;
    private static final BalanceBeanFactory INSTANCE = new BalanceBeanFactory();

    private BalanceBeanFactory() {
    }

    public static BalanceBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        if (beanId != BEAN_ID_BALANCE_TRANS) {
            return null;
        }
        BaseBean<?> bean = new BalanceTransBean(context);
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
