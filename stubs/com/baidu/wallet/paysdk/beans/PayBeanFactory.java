// Stand-in for the pay SDK's bean factory (PayBeanFactory): 6 the user and payment methods, 16 the discount calculation,
// 521 saving the password-free setting.
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class PayBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_USER_INFO = 6;
    public static final int BEAN_ID_CALC_PAYMENT = 16;
    public static final int BEAN_ID_PASS_FREE_SAVE = 521;
    private static final PayBeanFactory INSTANCE = new PayBeanFactory();

    private PayBeanFactory() {
    }

    public static PayBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        switch (beanId) {
        case BEAN_ID_USER_INFO:
            bean = new UserInfoBean(context);
            break;
        case BEAN_ID_CALC_PAYMENT:
            bean = new CalcPaymentBean(context);
            break;
        case BEAN_ID_PASS_FREE_SAVE:
            bean = new PassFreeSaveBean(context);
            break;
        default:
            return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
