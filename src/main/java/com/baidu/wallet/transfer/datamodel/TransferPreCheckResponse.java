/*
 * Result of the check run before a transfer: the amount hint, arrival time and description, the
 * payee's details and whether the payee account has changed. The top-level class implements only
 * IBeanResponse, while both nested classes are Serializable. Every response counts as valid and
 * nothing is stored.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * 预转账检查信息返回数据
 */
public class TransferPreCheckResponse implements IBeanResponse{

	public String amount_default_hint;//默认文案
	public String receive_time;//预计多久到账
	public TransferArriveInfo arrive_info;//到账时间说明
	public TransferPayeeInfo payee_info;
	/**
	 * Per its field comments, is_changed tells whether a change exists, and new_account holds the
	 * payee after that change.
	 */
	public TransferPayeeChangeHistory payee_change_history;
	@Override
	public boolean checkResponseValidity() {
		return true;
	}
	@Override
	public void storeResponse(Context context) {
		
	}
	public static class TransferPayeeChangeHistory implements NoProguard, Serializable{
		public String is_changed;// 是否存在变更历史
		public TransferPayeeInfo new_account;// 变更后的账户
	}
	public static class TransferPayeeInfo implements NoProguard, Serializable{
		/**
		 * These values match Payee's recv_type constants and the order types that
		 * TransferResultActivity checks when it shows progress.
		 */
		public static final String PAYEE_TYPE_BANKCARD = "1";
		public static final String PAYEE_TYPE_ACCOUNT = "10";
		public String payee_recv_type;// 收款账户类型  1:银行卡 10:转账账户
		
		public String can_recv;// 是否支持转账
		public String payee_account_display;// 展示收款人账号
		
		public String payee_can_check;// 是否可对收款人进行实名校验
		public String payee_is_authod;// 是否通过实名认证
		public String payee_mobile;// 收款人手机号码
		public String payee_username;//收款人用户名 
		public String payee_true_name;//收款人真实姓名 
		public String portrait_sign;// 收款人的头像信息 
		
		public String notify_payee_mobile;//收款人手机号码
		public String notify_payee_mobile_back;//是否需要提示收款方
		
		
	}
}
