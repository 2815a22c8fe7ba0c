// Stand-in for the mobile-data top-up plugin's bean factory (TrafficBeanFactory): 49410 the package lookup.
package com.baidu.traffic.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class TrafficBeanFactory {
    public static final int BEAN_ID_TRAFFIC_FACES = 49410;
    private static final TrafficBeanFactory INSTANCE = new TrafficBeanFactory();

    private TrafficBeanFactory() {
    }

    public static TrafficBeanFactory getInstance() {
        return INSTANCE;
    }

    public static BaseBean<?> getBean(Context context, int beanId, String tag) {
        if (beanId != BEAN_ID_TRAFFIC_FACES) {
            return null;
        }
        TrafficBean bean = new TrafficBean(context);
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
