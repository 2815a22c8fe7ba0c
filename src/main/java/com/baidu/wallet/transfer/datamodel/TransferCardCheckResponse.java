/*
 * Result of checking a bank card before a transfer: the amount hint, arrival time and description,
 * and the phone-related fields. Every response counts as valid, and storeResponse keeps nothing.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;

import java.io.Serializable;

/**
 * 转账银行卡信息校验接口返回
 */
public class TransferCardCheckResponse implements IBeanResponse,Serializable{
	public String payee_mobike_back;// 是否需要提示收款方
	public String amount_default_hint;//默认文案
	public String receive_time;//预计多久到账
	public TransferArriveInfo arrive_info;//到账时间说明
	public String bind_card_mobile;//绑卡手机号

	@Override
	public boolean checkResponseValidity() {
		return true;
	}

	@Override
	public void storeResponse(Context context) {

	}

}
