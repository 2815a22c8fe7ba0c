/*
 * Holds the pre-check result for the collection-code page: the balance entry, the QR code payload,
 * a first-open tip and the QR title. The response counts as valid only when a QR code with
 * non-empty content is present. clone first copies the top-level object and then replaces each
 * non-null nested part with its own shallow clone. As a result the copy and the source do not
 * share nested objects, but they do share the Strings inside them.
 */
package com.baidu.wallet.collectioncode.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;
import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

public class PreCheckResponse implements IBeanResponse, Serializable, Cloneable{
	public Balance balance;
	public Qrcode qrcode;
	public String firstopen_desc;
	public QRcodeTitle qrcode_title;

	@Override
	public boolean checkResponseValidity() {
		// For example, a null qrcode or a content of "" makes the response invalid, while balance
		// and qrcode_title are not required.
		return qrcode != null && !TextUtils.isEmpty(qrcode.content);
	}

	@Override
	public void storeResponse(Context context) {
	}

	/**
	 * The open tip shows only when firstopen_desc is non-empty.
	 */
	public boolean isShowOpenTip() {
		return !TextUtils.isEmpty(firstopen_desc);
	}

	public String getFirstopen_desc() {
		return firstopen_desc;
	}

	public static class Balance implements NoProguard, Serializable, Cloneable{
		public String balance_desc;
		public String balance_linkaddr;
		public String balance_type;

		@Override
		protected Object clone() {
			// Object.clone copies the three String references; if CloneNotSupportedException is
			// thrown, the stack trace is printed and null is returned.
			Balance balance = null;
			try {
				balance = (Balance) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return balance;
		}
	}
	
	public static class Qrcode implements NoProguard, Serializable, Cloneable{
		public String pass_portrait;
		public String content;
		public String desc;
		public String recv_name;

		@Override
		protected Object clone() {
			// Follows the same pattern as Balance.clone, so the fields are copied shallowly and a
			// failure returns null.
			Qrcode qrcode = null;
			try {
				qrcode = (Qrcode) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return qrcode;
		}
	}
	
	public static class QRcodeTitle implements NoProguard, Serializable, Cloneable{
		public String tip;
		public String desc;

		@Override
		protected Object clone() {
			QRcodeTitle qrcode = null;
			try {
				qrcode = (QRcodeTitle) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return qrcode;
		}
	}

	@Override
	public Object clone() {
		// super.clone copies references only, so the nested parts are cloned below to keep the
		// copy from sharing them.
		PreCheckResponse from = null;
		try {
			from = (PreCheckResponse) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// If the top-level clone failed, null is returned and the nested parts are left alone.
		if (from != null) {
			// A nested part that is null stays null in the copy, because super.clone already
			// copied that null reference.
			if (balance != null) {
				from.balance = (Balance) balance.clone();
			}
			if (qrcode != null) {
				from.qrcode = (Qrcode) qrcode.clone();
			}
			if (qrcode_title != null) {
				from.qrcode_title = (QRcodeTitle) qrcode_title.clone();
			}
		}
		return from;
	}


}
