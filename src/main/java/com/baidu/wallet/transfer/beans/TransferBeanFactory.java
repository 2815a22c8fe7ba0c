/*
 * Creates the transfer module's request beans from numeric ids and registers each new bean with
 * BeanManager under the caller's tag. One shared factory is handed out lazily by getInstance.
 * Callers cast the returned BaseBean to the concrete type for the id they asked for; for example,
 * id 12 yields a TransferResultPageBean.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

/**
 * 转账BeanFactory，所有转账网络请求都在这里
 */
public final class TransferBeanFactory implements IBeanFactory {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TransferBeanFactory instance;

    /**
     * Every id constant below has exactly one case in getBean; values 8, 14 and 16 are not
     * defined.
     */
    public static final int BEAN_ID_BANKCARD_GET_ORDER = 1;

    public static final int BEAN_ID_TRANSFER_BANKCARD_CONFIG = 2;

    public static final int BEAN_ID_SUPPORT_BANKS = 3;

    public static final int BEAN_ID_IDENTIFY_BANK = 4;

    public static final int BEAN_ID_GET_TRANSFER_HISTORY = 5;

    public static final int BEAN_ID_TRANSFER_ACCOUNT_CONFIG = 6;

    public static final int BEAN_ID_ACCOUNT_GET_ORDER = 7;
    
    public static final int BEAN_ID_TRANSFER_RECORD = 9;
    
    public static final int BEAN_ID_CARD_CHECK = 10;

    public static final int BEAN_ID_GET_PAY_METHOD = 11;

    public static final int BEAN_ID_GET_TRANSFER_RESULT_PAGE = 12;

    public static final int BEAN_ID_TRANSFER_PAYEE_NAME_CHECK = 13;

    public static final int BEAN_ID_TRANSFER_PRE_CHECK = 15;

    public static final int BEAN_ID_TRANSFER_HISTORY_DELETE = 17;
    
    public static final int BEAN_ID_TRANSFER_F2F_NOTIFY = 18;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private TransferBeanFactory() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two factories.
     */
    public static synchronized TransferBeanFactory getInstance() {
        if (instance == null) {
            instance = new TransferBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean = null;

        switch (beanId) {
        case BEAN_ID_BANKCARD_GET_ORDER:
            bean = new BankcardGetOrderBean(context);
            break;
        case BEAN_ID_TRANSFER_BANKCARD_CONFIG:
            bean = new BankcardConfigBean(context);
            break;
        case BEAN_ID_ACCOUNT_GET_ORDER:
            bean = new AccountGetOrderBean(context);
            break;
        case BEAN_ID_TRANSFER_ACCOUNT_CONFIG:
            bean = new AccountConfigBean(context);
            break;
        case BEAN_ID_SUPPORT_BANKS:
            bean = new SupportBankBean(context);
            break;
        case BEAN_ID_IDENTIFY_BANK:
            bean = new CarBinCheckBean(context);
            break;
        case BEAN_ID_TRANSFER_RECORD:
            bean = new TransferRecordBean(context);
            break;
        case BEAN_ID_GET_TRANSFER_HISTORY:
            bean = new TransferHistoryBean(context);
            break;
        case BEAN_ID_CARD_CHECK:
            bean = new TransferCardCheckBean(context);
            break;
        case BEAN_ID_GET_PAY_METHOD:
            bean = new GetDefaultPayMethodBean(context);
            break;
        case BEAN_ID_GET_TRANSFER_RESULT_PAGE:
            bean = new TransferResultPageBean(context);
            break;
        case BEAN_ID_TRANSFER_PAYEE_NAME_CHECK:
            bean = new PayeeNameCheckBean(context);
            break;
        case BEAN_ID_TRANSFER_PRE_CHECK:
            bean = new TransferPreCheckBean(context);
            break;
        case BEAN_ID_TRANSFER_HISTORY_DELETE:
            bean = new TransferDeleteBean(context);
            break;
        case BEAN_ID_TRANSFER_F2F_NOTIFY:
        	bean = new TransferF2fNotifyBean(context);
        	break;
        }

        // Only a created bean is registered, so BeanManager never receives null from here.
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
