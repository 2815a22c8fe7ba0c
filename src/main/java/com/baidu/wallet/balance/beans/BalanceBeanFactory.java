/*
 * Maps an integer bean ID to a newly built balance request bean and registers that bean with the
 * shared BeanManager under the caller's tag. One lazily created instance serves all callers, and
 * getBean builds a fresh bean on every call instead of reusing one.
 */
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class BalanceBeanFactory implements IBeanFactory {
	
	public static final int BEAN_ID_WIDTHDRAW_LIMIT=2;
	public static final int BEAN_ID_WIDTHDRAW=3;
	public static final int BEAN_ID_BALANCE_HISTORY=4;
	public static final int BEAN_ID_CASHBACK_CORE_INFO=6;
	public static final int BEAN_ID_WIDTHDRAW_INFO=8;
	public static final int BEAN_ID_BALANCE_IN_HISTORY=9;
	public static final int BEAN_ID_BALANCE_OUT_HISTORY=16;
	public static final int BEAN_ID_START_WITHDRAW=17;
	public static final int BEAN_ID_BALANCE_CHARGE_QUOTA_CHECK=18;
	public static final int BEAN_ID_BALANCE_CHARGE_RECHARGE_PROMPT=19;

	private static BalanceBeanFactory instance;

	private BalanceBeanFactory() {
	}

	/**
	 * synchronized makes the null check and the assignment atomic, so threads that call this first
	 * at the same time still get the same instance.
	 */
	public static synchronized BalanceBeanFactory getInstance() {
		if (null == instance) {
			instance = new BalanceBeanFactory();
		}
		return instance;
	}

	@Override
	public BaseBean<?> getBean(Context context, int beanId, String tag) {
		BaseBean<?> bean = null;
		// IDs with no case here, such as BEAN_ID_WIDTHDRAW_LIMIT (2) and BEAN_ID_WIDTHDRAW (3),
		// leave bean null.
		switch (beanId) {
		case BEAN_ID_CASHBACK_CORE_INFO:
			bean = new CashbackCoreInfoBean(context);
			break;
		case BEAN_ID_WIDTHDRAW_INFO:
			bean = new WithdrawInfoBean(context);
			break;
		// IDs 4 and 9 share this branch and ID 16 has its own, but all three build the same
		// BalanceHistoryBean type.
		case BEAN_ID_BALANCE_HISTORY:
		case BEAN_ID_BALANCE_IN_HISTORY:
			bean = new BalanceHistoryBean(context);
			break;
		case BEAN_ID_BALANCE_OUT_HISTORY:
			bean = new BalanceHistoryBean(context);
			break;
		case BEAN_ID_START_WITHDRAW:
			bean = new StartWithdrawBean(context);
			break;
		case BEAN_ID_BALANCE_CHARGE_QUOTA_CHECK:
			bean = new ChargeQuotaCheckBean(context);
			break;
		case BEAN_ID_BALANCE_CHARGE_RECHARGE_PROMPT:
			// 充值弹窗提醒
			bean = new RechargePromptBean(context);
			break;
		default:
			break;
		}
		// Only a built bean is registered, so an unknown ID returns null and leaves BeanManager
		// untouched.
		if (bean != null) {
			BeanManager.getInstance().addBean(tag, bean);
		}
		return bean;
	}

}
