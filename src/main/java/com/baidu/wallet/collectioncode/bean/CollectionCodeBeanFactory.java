/*
 * Turns collection-code bean ID 1 into a new PreCheckBean and ID 2 into a new FetchPayingInfoBean,
 * and registers each with BeanManager under the given tag. Any other ID returns null. Callers
 * reach it through one lazily created, synchronized instance.
 */
package com.baidu.wallet.collectioncode.bean;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class CollectionCodeBeanFactory implements IBeanFactory {
	public static final int BEAN_ID_PRE_CHECK_ACOUNT = 1;
	public static final int BEAN_ID_FETCH_PAYING_INFO = 2;

	private static CollectionCodeBeanFactory instance;

	private CollectionCodeBeanFactory() {
	}

	public static synchronized CollectionCodeBeanFactory getInstance() {
		if (null == instance) {
			instance = new CollectionCodeBeanFactory();
		}
		return instance;
	}

	@Override
	public BaseBean<?> getBean(Context context, int beanId, String tag) {
		BaseBean<?> bean = null;
		switch (beanId) {
		case BEAN_ID_PRE_CHECK_ACOUNT:
			bean = new PreCheckBean(context);
			break;
		case BEAN_ID_FETCH_PAYING_INFO:
			bean = new FetchPayingInfoBean(context);
			break;
		default:
			break;
		}
		// The bean is registered before it is returned, so the caller gets a bean that BeanManager
		// already holds under the tag.
		if (bean != null) {
			BeanManager.getInstance().addBean(tag, bean);
		}
		return bean;
	}

}
