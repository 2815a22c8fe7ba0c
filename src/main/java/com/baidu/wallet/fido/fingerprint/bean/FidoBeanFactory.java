/*
 * Maps an integer bean id to a new request bean for one of four fingerprint flows: challenge
 * fetch, registration, unregistration and status query. One shared factory instance is reached
 * through getInstance, and each getBean call builds a fresh bean bound to the given Context; the
 * params string is ignored.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.apollon.beans.IBeanFactory;

public final class FidoBeanFactory implements IBeanFactory {

    /**
     * 获取挑战串
     */
    public final static int BEAN_ID_FINGERPRINT_CHANLLENGE = 0x300;

    /**
     * 注册
     */
    public final static int BEAN_ID_FINGERPRINT_REGISTER = 0x301;

    /**
     * 解绑
     */
    public final static int BEAN_ID_FINGERPRINT_UNREGISTER = 0x302;

    /**
     * 查询状态
     */
    public final static int BEAN_ID_FINGERPRINT_STATUS = 0x303;


    /**
     * The holder class is initialized only on the first getInstance call, so the JVM's class
     * initialization creates the single instance without explicit locking.
     */
    private static class FidoBeanFactoryHolder {
        private static FidoBeanFactory INSTANCE = new FidoBeanFactory();
    }

    private FidoBeanFactory() {
    }

    public static FidoBeanFactory getInstance() {
        return FidoBeanFactoryHolder.INSTANCE;
    }

    @Override
    public final BaseBean getBean(Context context, int beanId, String params) {
        // Stays null for any id other than the four constants, so callers must handle a null
        // return; for example, 0x304 returns null.
        BaseBean bean = null;
        switch (beanId) {
            case BEAN_ID_FINGERPRINT_CHANLLENGE: {
                bean = new FingerprintChallengeBean(context);
                break;
            }
            case BEAN_ID_FINGERPRINT_REGISTER: {
                bean = new FingerprintRegisterBean(context);
                break;
            }
            case BEAN_ID_FINGERPRINT_UNREGISTER: {
                bean = new FingerprintUnregisterBean(context);
                break;
            }
            case BEAN_ID_FINGERPRINT_STATUS: {
                bean = new FingerprintStatusBean(context);
                break;
            }
        }
        return bean;
    }

}
