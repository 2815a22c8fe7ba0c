/*
 * Holds the paid-order summary returned when paying info is fetched: totals and an array of
 * per-payer entries. Both nested item types extend CollectionCodeListItem and supply a name,
 * description, view type and validity check. A list can therefore show a total-amount row (type 1)
 * next to order rows (type 2). Order rows also read and set a per-order changed flag in
 * CollectionCodeCache, keyed by order_no.
 */
package com.baidu.wallet.collectioncode.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;
import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.collectioncode.cache.CollectionCodeCache;
import com.baidu.wallet.collectioncode.view.CollectionCodeListItem;

import java.io.Serializable;

public class FetchPayingInfoResponse implements IBeanResponse {
	public String total_amount; // 已收款金额
	public String total_count; // 已收款总数
	public RecvListItem[] list; // 付款列表

	/**
	 * Every response is accepted and no field is checked.
	 */
	@Override
	public boolean checkResponseValidity() {
		return true;
	}

	/**
	 * Nothing from this response is stored.
	 */
	@Override
	public void storeResponse(Context context) {
	}

	public static class RecvTitleItem extends CollectionCodeListItem
			implements NoProguard, Serializable {
		public String total_amount; // 已收款总金额

		@Override
		public String getName() {
			return "总金额";
		}

		@Override
		public String getDesc() {
			return total_amount;
		}

		@Override
		public int getViewType() {
			// View type 1 marks the total-amount header row and sets it apart from the type 2
			// order rows.
			return 1;
		}

		@Override
		public boolean isDataValidate() {
			// A title row is valid only when total_amount is non-empty.
			return !TextUtils.isEmpty(total_amount);
		}

	}

	/**
	 * 二维码订单结构
	 *
	 */
	public static class RecvListItem extends CollectionCodeListItem
			implements NoProguard, Serializable {
		public String payer_name; // 付款人姓名
		public String order_no; // 订单号
		public String recv_amount; // 已收款金额
		public String state; // 状态
		public String state_desc; // 显示状态描述
		public String descToShow;

		/**
		 * Returns state_desc, the same text that getDesc returns.
		 */
		public String getDescToShow(Context context) {
			return state_desc;
		}

		/**
		 * Delegates to the shared CollectionCodeCache keyed by order_no, so the flag is not held
		 * on this item object.
		 */
		public boolean isOrderNoStateHadChanged(Context context) {
			return CollectionCodeCache.getInstance().hasOrderStateChanged(context,order_no);
		}

		public void setOrderNoStateHadChanged(Context context) {
			CollectionCodeCache.getInstance().markOrderStateChanged(context, order_no);
		}

		@Override
		public String getName() {
			return payer_name;
		}

		@Override
		public String getDesc() {
			return state_desc;
		}

		@Override
		public int getViewType() {
			return 2;
		}

		@Override
		public boolean isDataValidate() {
			// The payer name and the status text must both be non-empty; the amount and the order
			// number are not checked.
			return (!TextUtils.isEmpty(payer_name) && !TextUtils
					.isEmpty(state_desc));
		}

	}

}
