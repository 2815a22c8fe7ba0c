/*
 * Payment methods and limit figures for a transfer, with every amount kept as a string. The
 * helpers read the special account fields: the balance limit is parsed through AmountParser, and
 * the level is compared as the exact strings "1", "2" and "3". Every response counts as valid and
 * nothing is stored.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.transfer.util.AmountParser;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 获取支付方式
 */
public class TransferGetPayMethodResponse implements IBeanResponse, Serializable {

	public PrecashierCreateOrderResponse pay_method; //支持的支付方式集合

	public String stark_account_level; //特殊账户等级
	public String stark_account_balance_limit; //特殊账户余额支付限额
	public String stark_account_explain; //特殊账户文案
	public String day_quota; //单日快捷支付限额
	public String month_limit; //单月快捷支付限额
	public String product_quota; //商品限额
	public String sp_card_quota; //单日支付限额
	public String balance_explain; //余额支付文案
	public String fastpay_explain; // 快捷支付限额文案

	public String stark_account_explain_hl;// 特殊账户文案（高亮）
	public String balance_explain_hl;// 账号余额支付限额（high light：高亮）
	public String fastpay_explain_hl;// 快捷支付限额文案（高亮）
	public String product_quota_explain;// 商品限额文案
	public String single_limit;// 单笔快捷支付限额
	public String day_quota_balance;// 单日余额支付限额
	public String sp_balance_quota;// 余额支付限额
	public String single_balance_limit;// 单笔余额支付限额
	public String month_balance_limit;// 每月余额支付限额。
	public String is_authed;// 是否实名绑卡

	/**
	 * 取特殊账户余额支付限额。
	 */
	public BigDecimal getStarkAcountLimitInCaseOfMinus1() {
		// The result is whatever AmountParser.toBigDecimal returns for the limit string, so a null
		// from it reaches the caller as null.
		BigDecimal result = null;
		// 取余额支付限额。
		BigDecimal balance = AmountParser.toBigDecimal(stark_account_balance_limit);
		if (null != balance) {
			result = balance;
		}
		return result;
	}

	/**
	 * 判断账户等级是否为【3】
	 */
	public boolean isStarkgetStarkAcountLevel3() {
		// TextUtils.equals also handles null: a null level gives false, "3" gives true and "03"
		// gives false.
		return TextUtils.equals("3", stark_account_level);
	}

	/**
	 * 判断账户等级是否为【1】或【2】
	 */
	public boolean isStarkgetStarkAcountLevel12() {
		// Only the exact strings "1" or "2" match; null or any other value gives false.
		return TextUtils.equals("1", stark_account_level)|| TextUtils.equals("2", stark_account_level);
	}

	@Override
	public boolean checkResponseValidity() {
		return true;
	}

	@Override
	public void storeResponse(Context context) {

	}

}
