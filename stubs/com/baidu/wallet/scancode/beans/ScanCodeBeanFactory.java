// Stand-in for the pay-code bean factory (ScanCodeBeanFactory): 53250/53254/53256 pay-code info, 53252 result poll,
// 53257 pushed result, 3338 close the pay code; 53249 and 53255 the plugin's check and query.
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.scancode.beans.ScanCodeCheckBean;
import com.baidu.scancode.beans.ScanCodeQueryBean;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class ScanCodeBeanFactory {
    public static final int BEAN_ID_SCANCODE_CHECK = 53249;
    public static final int BEAN_ID_GET_PAY_TYPE_INFO = 53250;
    public static final int BEAN_ID_QUERY_PAY_RESULT = 53252;
    public static final int BEAN_ID_SCANCODE_QUERY = 53255;
    public static final int BEAN_ID_PAY_RESULT_PUSH = 53257;
    public static final int BEAN_ID_CLOSE_SCANCODE = 3338;
    private static final ScanCodeBeanFactory INSTANCE = new ScanCodeBeanFactory();

    private ScanCodeBeanFactory() {
    }

    public static ScanCodeBeanFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike PersonalBeanFactory, getBean here is static, so callers need not go through
     * getInstance. An unknown id gives null and registers nothing with BeanManager.
     */
    public static BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        switch (beanId) {
        case BEAN_ID_GET_PAY_TYPE_INFO:
            bean = new GetPayTypeInfoBean(context);
            break;
        case BEAN_ID_QUERY_PAY_RESULT:
            bean = new QueryPayResultBean(context);
            break;
        case BEAN_ID_PAY_RESULT_PUSH:
            bean = new GetPayResultPushBean(context);
            break;
        case BEAN_ID_CLOSE_SCANCODE:
            bean = new CloseScanCodeBean(context);
            break;
        case BEAN_ID_SCANCODE_CHECK:
            bean = new ScanCodeCheckBean(context);
            break;
        case BEAN_ID_SCANCODE_QUERY:
            bean = new ScanCodeQueryBean(context);
            break;
        default:
            return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
