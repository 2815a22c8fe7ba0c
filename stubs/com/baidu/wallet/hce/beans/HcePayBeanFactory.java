// Stand-in for the wallet SDK's cloud Quick Pass bean factory (HcePayBeanFactory): 3585 query the card, 3590 open it
// (with card binding), 3586 choose the backing payment method, which answers as 3588 when it closes the service.
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class HcePayBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_QUERY_CARD = 3585;
    public static final int BEAN_ID_PAY_CARD = 3586;
    public static final int BEAN_ID_CLOSE = 3588;
    public static final int BEAN_ID_OPEN_CARD = 3590;
    private static final HcePayBeanFactory INSTANCE = new HcePayBeanFactory();

    private HcePayBeanFactory() {
    }

    public static HcePayBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        switch (beanId) {
        case BEAN_ID_QUERY_CARD:
        case BEAN_ID_OPEN_CARD:
            bean = new HceOpenCardBean(context);
            break;
        case BEAN_ID_PAY_CARD:
            bean = new HcePayBean(context);
            break;
        default:
            return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
