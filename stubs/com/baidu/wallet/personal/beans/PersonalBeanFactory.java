// Stand-in for the wallet SDK's personal-center bean factory (PersonalBeanFactory): 10 unbind SMS, 514 unbind a card,
// 516 coupon detail.
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class PersonalBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_UNBIND_SMS = 10;
    public static final int BEAN_ID_UNBIND_CARD = 514;
    public static final int BEAN_ID_COUPON_DETAIL = 516;
    private static final PersonalBeanFactory INSTANCE = new PersonalBeanFactory();

    private PersonalBeanFactory() {
    }

    public static PersonalBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        switch (beanId) {
        case BEAN_ID_UNBIND_SMS:
            bean = new UnbindCardSmsBean(context);
            break;
        case BEAN_ID_UNBIND_CARD:
            bean = new UnbindCardBean(context);
            break;
        case BEAN_ID_COUPON_DETAIL:
            bean = new CouponDetailBean(context);
            break;
        // An id other than these three gives null, and nothing is registered with BeanManager
        // under the tag.
        default:
            return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
