/*
 * Builds a new request bean for the transfer feature from an integer ID and registers it with the
 * shared BeanManager under the caller's tag. One lazily created factory instance serves all
 * callers, and getBean is its only entry point; the ID constants below choose which bean class it
 * builds.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

public final class TransferBeanFactory implements IBeanFactory {

    private static TransferBeanFactory instance = null;

    public static final int BEAN_ID_BANKCARD_GET_ORDER = 1;

    public static final int BEAN_ID_TRANSFER_BANKCARD_CONFIG = 2;

    public static final int BEAN_ID_SUPPORT_BANKS = 3;

    // 识别银行卡所属银行
    public static final int BEAN_ID_IDENTIFY_BANK = 4;

    public static final int BEAN_ID_GET_TRANSFER_HISTORY = 5;

    public static final int BEAN_ID_TRANSFER_ACCOUNT_CONFIG = 6;

    // 账户获取订单
    public static final int BEAN_ID_ACCOUNT_GET_ORDER = 7;

    /**
     * The method is synchronized so that two threads arriving before the first instance exists
     * cannot each create their own factory.
     */
    public static synchronized TransferBeanFactory getInstance() {
        if (instance == null) {
            instance = new TransferBeanFactory();
        }
        return instance;
    }

    /**
     * The private constructor makes getInstance the only way to obtain the factory.
     */
    private TransferBeanFactory() {
        super();
    }

    @Override
    public final BaseBean getBean(final Context context, final int beanId, final String tag) {
        BaseBean bean = null;
        // Each call builds a fresh bean; for example, ID 4 yields a new IdentifyBankBean, while
        // IDs outside 1 to 7 fall to default and leave bean null.
        switch (beanId) {
            case BEAN_ID_BANKCARD_GET_ORDER:
                bean = new BankcardGetOrderBean(context);
                break;
            case BEAN_ID_TRANSFER_BANKCARD_CONFIG:
                bean = new TransferBankcardConfigBean(context);
                break;
            case BEAN_ID_SUPPORT_BANKS:
                bean = new SupportBanksBean(context);
                break;
            case BEAN_ID_IDENTIFY_BANK:
                bean = new IdentifyBankBean(context);
                break;
            case BEAN_ID_GET_TRANSFER_HISTORY:
                bean = new TransferHistoryBean(context);
                break;
            case BEAN_ID_TRANSFER_ACCOUNT_CONFIG:
                bean = new TransferAccountConfigBean(context);
                break;
            case BEAN_ID_ACCOUNT_GET_ORDER:
                bean = new AccountGetOrderBean(context);
                break;
            default:
                break;
        }
        // Only a bean that was actually built is registered, so an unknown ID returns null and
        // adds nothing to BeanManager.
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
