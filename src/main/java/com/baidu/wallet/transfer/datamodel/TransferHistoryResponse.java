/*
 * One reply to a transfer history request: payees and payer cards as Payee arrays, promotion and
 * customer service details, interbank card status texts and three string fields start,
 * is_last_page and next_modify_time. The INTERBANK_* constants give the status codes "0", "1" and
 * "2". Every reply counts as valid and nothing is stored.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * 转账历史记录
 */
public class TransferHistoryResponse implements IBeanResponse, Serializable {

	/**
	 * 转账卡支持状态常量
	 * 正常在线
	 */
	public static final String INTERBANK_ONLINE = "0";
	/**
	 * 转账卡支持状态常量
	 * 永久下线
	 */
	public static final String INTERBANK_OFFLINE_FOREVER = "1";
	/**
	 * 转账卡支持状态常量
	 * 暂时下线
	 */
	public static final String INTERBANK_OFFLINE_TEMPARY = "2";

	public String start;
	public String is_last_page;
	public String next_modify_time;
	public Payee[] payee;
	public Payee[] payer_card;//支付卡
	public TransferPromoteInfo promote_info;//推广信息
	public String customer_service_url;//客服链接
	public String customer_service_icon;//客服icon
	public String customer_service_copy;//客服文案
	
	public String is_interbank_offline;// 互联互通转账卡状态
	public String interbank_offline_msg;// 互联互通转账卡下线提示
	public String interbank_offline_tips;// 互联互通转账卡下线小贴士
	
	/**
	 * Promotion link, icon and text; it is serializable so it can travel with the response.
	 */
	public static class TransferPromoteInfo implements NoProguard,Serializable{
		
		public String promote_link;//推广链接
		public String promote_icon;//推广图标
		public String promote_desc;//推广文案
	}
	
	@Override
	public boolean checkResponseValidity() {
		return true;
	}

	@Override
	public void storeResponse(Context context) {

	}

	/**
	 * Nested card description with recv_* fields, a transfer flag and a message text.
	 */
	public static class PayerCard implements NoProguard,Serializable{
		public String recv_name; // 收款人名称
		public String recv_card_num; // 收款人卡号(完整)
		public String recv_bank_code;// 收款人银行代码
		public String recv_bank_name;// 收款人银行名称
		public String recv_card_num_display;// 收款人卡末4位
		public String is_able_transfer;// 是否是可转账卡
		
		public String disabled_cardtype_msg;//不可转账卡文案提示
		public String bank_code_url;//银行图标链接
	}
	
	
}
