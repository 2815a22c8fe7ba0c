/*
 * Drives a screen for buying mobile data: a phone field with history and contact suggestions, a
 * three-column grid of data packages with prices, and a charge button. At creation it reads saved
 * history numbers, draws a disabled placeholder grid and asks the server for packages with no
 * phone. checkMobile then sends a second request for a typed phone, and its result or error
 * redraws the grid and the two tip lines. Network callbacks enter through onSuccess and onFail,
 * which post runnables to the UI thread, while dispatchResult and dispatchFailure branch on
 * request id. faceResponse, faceList, selectedIndex and mobileBuilder are shared by rendering,
 * order submission and saved-state code, and selectedIndex must stay a valid position in faceList
 * or -1.
 */
package com.baidu.traffic.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.traffic.TrafficChargeActivity;
import com.baidu.traffic.TrafficResponseHandler;
import com.baidu.traffic.history.TrafficHistoryStore;
import com.baidu.traffic.beans.TrafficBean;
import com.baidu.traffic.beans.TrafficBeanFactory;
import com.baidu.traffic.beans.request.TrafficErrorInfo;
import com.baidu.traffic.beans.request.TrafficOrderResponse;
import com.baidu.traffic.beans.request.TrafficRequestCallback;
import com.baidu.traffic.beans.request.TrafficRequestManager;
import com.baidu.traffic.datamodel.GetTrafficFaceResponse;
import com.baidu.traffic.datamodel.GetTrafficOrderResponse;
import com.baidu.traffic.datamodel.TrafficFaceModel;
import com.baidu.traffic.widgets.InnerListView;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.CustomAutoTextView;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.base.widget.dialog.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.permission.PermissionManager;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TrafficFragment extends DialogFragment implements View.OnClickListener, TrafficResponseHandler,
	TrafficRequestCallback, PhoneContactsMananger.LoadAddressInfoListener {

	static final String TAG = TrafficFragment.class.getSimpleName();

	private static final String NULL_TEXT = null;

	/**
	 * Last package response received; its province and provider feed the tip lines and the order
	 * parameters, and submitCharge does nothing while it is null. It is saved and restored with
	 * the instance state.
	 */
	GetTrafficFaceResponse faceResponse; // 面额查询结果

	ArrayList historyList;

	ArrayList contactList;

	private ImageView faceNoImageView;

	private TextView faceNoMsgView;

	/**
	 * Set to true in onClick when the phone field holds a non-digit character; from then on the
	 * contacts icon shows a delete image and clears the field instead of opening the contact
	 * picker.
	 */
	boolean deleteMode = false; // 清除模式 点击删除，弹出输入法

	/**
	 * Position in faceList of the chosen package, or -1 for none; showFaceList resets it before
	 * drawing, and submitCharge requires it to be below faceList.size().
	 */
	int selectedIndex = -1; // 选中的面额index

	private BdActionBar mActionBar;

	private boolean hasCreated = false;

	/**
	 * 默认面额
	 */
	private String[] denominations = {"10M", "30M", "100M", "500M", "1G"};

	/**
	 * Phone returned by the initial load; onLoadFastPayPhoneInfo compares against it to show the
	 * bound-number label.
	 */
	String mobile = ""; // 直接获取接口中的手机号
	CustomAutoTextView mPhone; // 手机号码输入框
	TextView mOperator; // 提示信息
	TextView mHost; // 归属地及运营商

	private RelativeLayout mRlMobile;

	FlowLayout mFaceList; // 面额列表(多列显示)

	private RelativeLayout mRlScan;

	ImageView mContact; // 通讯录
	Button mCharge; // 充值

	private View mPromotion;

	/**
	 * Newest-first numbers, loaded from a comma-joined preference value in onCreateView;
	 * submitCharge inserts at index 0 only when the number is absent.
	 */
	ArrayList historyPhones; // 搜索过的手机号码

	/**
	 * Replaced wholesale by onLoadContractsComplited when the contacts manager finishes loading.
	 */
	ArrayList contacts; // (所有联系人)

	PhoneAutoCompleteAdapter phoneAdapter;

	/**
	 * Tracks the phone being edited; used as the order account number with spaces removed, to drop
	 * stale correction callbacks, and saved under the key mobile.
	 */
	StringBuilder mobileBuilder;

	/**
	 * Created lazily by loadTrafficFaces or checkMobile and reused by both; cancleRequest removes
	 * it from BeanManager.
	 */
	TrafficBean rechargeBean;

	/**
	 * Packages currently drawn; null means the disabled placeholder grid is showing.
	 */
	private ArrayList faceList;

	private View mFixLine0;
	TextView mFixMsg; // 手机号无下拉提示
	private TextView mFixSelect; // 清除按钮
	private InnerListView mPhoneFixList;
	private LinearLayout mLlFixLayout;
	private ScrollView sv;

	/**
	 * Empty string rather than null, set from the server phone or from formatting a typed phone in
	 * checkMobile.
	 */
	String formattedMobile = ""; // 格式化过后的手机号码,根据mobile 转化而来

	/**
	 * Numbers read from a picked contact; onPrepareDialog hands them to selection dialog 16.
	 */
	ArrayList phoneChoices; // 弹出电话列表 dialog id=16

	private FixPhoneListAdapter fixListAdapter;

	/**
	 * 请求校正手机号
	 */
	boolean reloadPending = false;

	/**
	 * 将历史号码(最多5条)转换为联系人信息
	 */
	private List buildContactInfos(ArrayList history) {
		List<ContractInfo> list = new ArrayList<ContractInfo>();
		int loop = 0;
		// Caps the count at five: eight saved numbers give 5 entries, three give 3.
		loop = historyPhones.size() > 5 ? 5 : history.size();
		for (int i = 0; i < loop; i++) {
			String tmpNum = (String) historyPhones.get(i);
			if (tmpNum.length() > 13) {
				tmpNum = tmpNum.substring(0, 13);
			}
			// Each number is cut to its first 13 characters and paired with the lookup result the
			// contacts manager returns for it.
			ContractInfo info = new ContractInfo(tmpNum,
			    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).getPayphoneInfo(tmpNum));
			list.add(info);
		}
		return list;
	}

	/**
	 * 处理请求成功的结果
	 */
	final void dispatchResult(int requestId, int subId, Object result) {
		// Results may arrive when mAct is null; every branch touches views, so nothing is updated
		// then.
		if (null == mAct) {
			return;
		}
		LogUtil.d(TAG, "handleSuccess. request id = " + requestId + ", sub id = " + subId + ", response = " + result);
		// Request 49411 is the initial load sent by loadTrafficFaces with an empty phone, and is
		// replayed by onCreateView with a saved response.
		if (requestId == 49411) { // 获取流量面额过程

			// Closes loading dialog -1 opened by loadTrafficFaces.
			GlobalUtils.safeDismissDialog(mAct, -1);
			if (null != result && result instanceof GetTrafficFaceResponse) { // 可以获取到至少一种面额
				faceResponse = (GetTrafficFaceResponse) result;
				mobile = faceResponse.getMobile();
				formattedMobile = TextUtils.isEmpty(mobile) ? "" : mobile;
				showPromotion(faceResponse.contentDto);
				if (TextUtils.isEmpty(faceResponse.showMsg)) {
					setHintText(ResUtils.getString(mAct, "wallet_traffic_mobile_hint"));
				}
				else {
					setHintText(faceResponse.showMsg);
				}
				
				// Only when the server returned a phone are the tips, the contact lookup and the
				// package grid filled; otherwise the placeholder grid stays.
				if (!TextUtils.isEmpty(mobile)) {
					// With province A and provider B the host line reads (AB); the operator line
					// is cleared at the same time.
					String s = buildTipMsg("(", faceResponse.getProvince() + faceResponse.getProvider(), ")");
					updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), s);
					updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
					String currentMobile = StringUtils.formatPhoneNumber(mobile);
					if(!TextUtils.isEmpty(currentMobile)) {
					PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(currentMobile);
					}
					showFaceList(faceResponse.getTrafficFaceList(), faceResponse.defaultDmt);
				}
				// The field holds at most 13 characters, so a 15-character server phone keeps only
				// its first 13.
				if (!TextUtils.isEmpty(mobile)) { // 提交加载的手机号不能超过13位
					if (mobile.length() > 13) {
						mPhone.setText(mobile.substring(0, 13));
					}
					else {
						mPhone.setText(mobile);
					}
				}
				else {
					
					// With no server phone the newest history number is shown; when history is
					// empty or that entry is null, the field gets 15dp left padding and the
					// keyboard opens.
					if (!historyPhones.isEmpty()) { // 若最后一次提交的手机号为空,搜索历史中有一条数据即显示,如果超过13位截取前13位显示
						String lastMobile = (String) historyPhones.get(0);
						if (null != lastMobile) {
							if (lastMobile.length() > 13) {
								mPhone.setText(lastMobile.substring(0, 13));
							}
							else {
								mPhone.setText(lastMobile);
							}
						}
						else {
							mPhone.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
							GlobalUtils.showInputMethod(mAct, mPhone);
						}
					}
					else { // 提交的手机号和历史列表上均没有手机号
						mPhone.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
						GlobalUtils.showInputMethod(mAct, mPhone);
					}
				}
			}
		}
		else if (requestId == 49410) { // 校正过程

			// Request 49410 is sent by checkMobile for a typed phone; a result of another type
			// only closes the loading dialog.
			GlobalUtils.safeDismissDialog(mAct, -1);
			if (null == result || !(result instanceof GetTrafficFaceResponse)) {
				return;
			}
			faceResponse = (GetTrafficFaceResponse) result;
			String s = "";
			// Leaves the host line empty instead of printing "()" when neither province nor
			// provider came back.
			if (TextUtils.isEmpty(faceResponse.getProvider()) && TextUtils.isEmpty(faceResponse.getProvince())) {
				s = "";
			}
			else {
				s = buildTipMsg("(", faceResponse.getProvince() + faceResponse.getProvider(), ")");
			}
			updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), s);
			updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
			
			// The contact lookup uses mobileBuilder, the typed number, not the server's mobile
			// field.
			PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(mobileBuilder.toString());
			showFaceList(faceResponse.getTrafficFaceList(), faceResponse.defaultDmt);
			// A successful correction clears the pending flag set by onMobileChanged.
			reloadPending = false;
		}
		else if (requestId == 2) {
			// Order requests use loading dialog 0, opened by submitCharge with mDialogMsg.
			GlobalUtils.safeDismissDialog(mAct, 0);

			if (subId == 0) { // 获取orderId过程

				if (null != result && result instanceof GetTrafficOrderResponse) {
					LogUtil.d(TAG, "获取订单成功");
				}
			}
			if (subId == 1) { // 提单

				if (null != result && result instanceof TrafficOrderResponse) {
					TrafficOrderResponse orderResponse = (TrafficOrderResponse) result;
					// State 1 shows a paying toast; any TrafficOrderResponse then closes the
					// screen through the base finish.
					if (orderResponse.state == 1) {
						GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_paying_2"));
					}
					super.finish();
				}
			}
		}
	}

	/**
	 * Chooses one of three promotion layouts: a big clickable image with a close button when
	 * imgUrl is set, else a small image and/or red content text, else the default promotion
	 * string; a null dto also gets the default string.
	 */
	private void showPromotion(GetTrafficFaceResponse.ContentDto dto) {
		if(null == mAct) {
			return;
		}
		if(null != dto && null != mPromotion) {
			if(!TextUtils.isEmpty(dto.imgUrl)) {
				NetImageView img = (NetImageView)mPromotion.findViewById(ResUtils.id(mAct, "wallet_charge_promotion_big_image"));
				img.setImageUrl(dto.imgUrl);
				img.setVisibility(View.VISIBLE);
				if(null != dto.url) {
					img.setOnClickListener(new PromotionClickListener(this,dto));
				}
				ImageView imgClose = (ImageView)mPromotion.findViewById(ResUtils
            .id(mAct, "wallet_charge_promotion_image_del"));
				imgClose.setVisibility(View.VISIBLE);
				imgClose.setOnClickListener(new PromotionCloseListener(this, imgClose, img));
				// The big image pushes the phone row 20dp down; the small-image and text variant
				// uses 15dp.
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)mRlMobile.getLayoutParams();
				if(null != mAct) {
					params.setMargins(0, DisplayUtils.dip2px(mAct, 20), 0, 0);
				}
				mRlMobile.setLayoutParams(params);
			}else if(!TextUtils.isEmpty(dto.smallImgUrl) || !TextUtils.isEmpty(dto.content)) {
				if(!TextUtils.isEmpty(dto.smallImgUrl)) {
					NetImageView img = (NetImageView)mPromotion.findViewById(ResUtils.id(mAct, "wallet_charge_promotion_img"));
					img.setImageUrl(dto.smallImgUrl);
					img.setVisibility(View.VISIBLE);
				}
				if(!TextUtils.isEmpty(dto.content)) {
					TextView txt = (TextView)mPromotion.findViewById(ResUtils.id(mAct, "wallet_promotion_txt"));
					txt.setText(!TextUtils.isEmpty(dto.content) ? dto.content:ResUtils.getString(mAct, "wallet_promotion_desc"));
					txt.setVisibility(View.VISIBLE);
					txt.setTextColor(!TextUtils.isEmpty(dto.content) ?ResUtils.getColor(mAct, "ebpay_red"):ResUtils.getColor(mAct, "ebpay_text_normal"));
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)txt.getLayoutParams();
					// The text's left margin is 5dp when a small image sits beside it and 15dp
					// when it stands alone.
					params.setMargins(!TextUtils.isEmpty(dto.smallImgUrl) ? DisplayUtils.dip2px(mAct, 5) : DisplayUtils.dip2px(mAct, 15), DisplayUtils.dip2px(mAct, 15), 0, 0);
					if(null != dto.url) {
						txt.setOnClickListener(new PromotionTextClickListener(this, dto));
					}
				}
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)mRlMobile.getLayoutParams();
				params.setMargins(0, DisplayUtils.dip2px(mAct, 15), 0, 0);
				mRlMobile.setLayoutParams(params);
			}else {
				TextView txt = (TextView)mPromotion.findViewById(ResUtils.id(mAct, "wallet_promotion_txt"));
				txt.setText(ResUtils.getString(mAct, "wallet_traffic_promotion"));
				txt.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)txt.getLayoutParams();
				params.setMargins(DisplayUtils.dip2px(mAct, 15), DisplayUtils.dip2px(mAct, 15), 0, 0);
			}
		}else {
			TextView txt = (TextView)mPromotion.findViewById(ResUtils.id(mAct, "wallet_promotion_txt"));
			txt.setText(ResUtils.getString(mAct, "wallet_traffic_promotion"));
			txt.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)txt.getLayoutParams();
			params.setMargins(DisplayUtils.dip2px(mAct, 15), DisplayUtils.dip2px(mAct, 15), 0, 0);
		}
	}

	/**
	 * 请求失败后的处理
	 */
	void dispatchFailure(int requestId, TrafficErrorInfo errorInfo) {
		if (null == mAct) {
			return;
		}
		// A failed initial load falls back to the newest history number, or to an empty field with
		// the keyboard, then resets the hint and shows the default promotion.
		if (requestId == 49411) {
			GlobalUtils.safeDismissDialog(mAct, -1);
			if (!historyPhones.isEmpty()) {
				String lastMobile = (String) historyPhones.get(0);
				if (lastMobile.length() > 13) {
					mPhone.setText(lastMobile.substring(0, 13));
				}
				else {
					mPhone.setText(lastMobile);
				}
			}
			else {
				mPhone.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
				GlobalUtils.showInputMethod(mAct, mPhone);
			}
			setHintText(ResUtils.getString(mAct, "wallet_traffic_mobile_hint"));
			showPromotion(null);
		}
		else if (requestId == 49410) {
			GlobalUtils.safeDismissDialog(mAct, -1);
			// All three error branches show the server message in error color on the operator
			// line, clear the host line and reset the grid to placeholders; code 19030 also runs
			// showWrongNumberTip(true), which resets padding and reloadPending without writing its
			// own tip.
			if (errorInfo.errorCode == -4) {
				String tip = buildTipMsg(errorInfo.errorMsg);
				updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tip);
				updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
				showFaceList(null, "");
			}
			else if (19030 == errorInfo.errorCode) {
				showWrongNumberTip(true);
				String tip = buildTipMsg(errorInfo.errorMsg);
				updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tip);
				updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
				showFaceList(null, "");
			}
			else {
				String tip = buildTipMsg(errorInfo.errorMsg);
				updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tip);
				updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
				showFaceList(null, "");
			}
		}
		else if (requestId == 2) {
			// Order failures close dialog 0 and toast the server message.
			GlobalUtils.safeDismissDialog(mAct, 0);
			GlobalUtils.toast(mAct, errorInfo.errorMsg);
		}
	}

	void resetFaceList(String defaultDmt) {
		// Passing null makes showFaceList draw the disabled default grid, unless the placeholder
		// is already showing.
		showFaceList(null, defaultDmt);
	}

	/**
	 * 设置输入框的提示文字
	 */
	private void setHintText(String content) {
		if (null == mAct) {
			return;
		}
		// The span sizes the whole hint at 18sp, independent of the field's own text size.
		SpannableString spanBuilder = new SpannableString(content);
		spanBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(18,
		    mAct.getResources().getDisplayMetrics().scaledDensity)), 0, spanBuilder.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mPhone.setHint(spanBuilder);
	}

	/**
	 * 动态显示流量面额
	 */
	final void showFaceList(ArrayList mTrafficList, String defaultDmt) {
		// Returns when both the shown list and the new one are null, so repeated resets do not
		// redraw the placeholder grid.
		if (null == mAct || (null == faceList && null == mTrafficList)) {
			return;
		}
		// The list is replaced and the selection cleared before drawing, so an old selectedIndex
		// cannot point into the new list.
		faceList = mTrafficList;
		selectedIndex = -1;
		LayoutInflater inflater = LayoutInflater.from(mAct);
		if (null == faceList) { // 未获取到流量面额列表

			faceNoMsgView.setVisibility(View.GONE);
			faceNoImageView.setVisibility(View.GONE);
			mFaceList.setVisibility(View.VISIBLE);

			mCharge.setText(ResUtils.getString(mAct, "wallet_traffic_charge_now"));
			mCharge.setEnabled(false);

			selectedIndex = -1;
			mFaceList.setVisibility(View.VISIBLE);
			showDefaultFaces();

			return;
		}
		else {
			mPhone.setCursorVisible(false);
			// An empty list shows the no-package message and image, hides the grid, disables the
			// button with its disabled text and fixes the area at 215dp.
			if (faceList.size() <= 0) { // 当前手机号对应的面额列表为空

				faceNoMsgView.setVisibility(View.VISIBLE);
				faceNoImageView.setVisibility(View.VISIBLE);
				mFaceList.setVisibility(View.GONE);
				mCharge.setText(ResUtils.getString(mAct, "wallet_traffic_button_disable"));

				mCharge.setEnabled(false);

				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)mRlScan.getLayoutParams();
				params.height = DisplayUtils.dip2px(mAct, 215);
				mRlScan.setLayoutParams(params);
				return;
			}
			else {// 显示流量面额列表
				faceNoMsgView.setVisibility(View.GONE);
				faceNoImageView.setVisibility(View.GONE);
				mFaceList.setVisibility(View.VISIBLE);

				// 移除所有面额

				mCharge.setText(ResUtils.getString(mAct, "wallet_traffic_charge_now"));
				mFaceList.removeAllViews();
				mCharge.setEnabled(false);
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)mRlScan.getLayoutParams();
				// The grid holds three per row, so more than nine items (over three rows) let the
				// area wrap its content, while up to nine keep 215dp.
				if (faceList.size() > 9) { // 超过9个,高度自适应
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				else {
					params.height = DisplayUtils.dip2px(mAct, 215);
				}
				mRlScan.setLayoutParams(params);
			}
		}
		for (int i = 0; i < faceList.size(); i++) {
			View childView = inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_face_item"), null);
			childView.setEnabled(true);
			childView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_traffic_bg_face"));
			TextView face = (TextView)childView.findViewById(ResUtils.id(mAct, "wallet_face")); // 面额
			TextView price = (TextView)childView.findViewById(ResUtils.id(mAct, "wallet_price")); // 价格
			price.setVisibility(View.VISIBLE);
			String priceStr = "";
			SpannableString span = new SpannableString(((TrafficFaceModel)faceList.get(i)).denomination);
			int length = span.length();
			span.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(20, getResources().getDisplayMetrics().scaledDensity)),
			    0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			face.setText(span);

			// actualPrice is parsed as a BigDecimal and multiplied by 0.01 before formatting: 500
			// becomes 5.00. A non-numeric value throws NumberFormatException.
			BigDecimal actualPrice = new BigDecimal(((TrafficFaceModel)faceList.get(i)).getactualPrice()); // 价格
			priceStr = String.format(ResUtils.getString(mAct, "wallet_traffic_price"),
			    actualPrice.multiply(BigDecimal.valueOf(0.01)));
			SpannableString priceSpan = new SpannableString(priceStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(15, getResources().getDisplayMetrics().scaledDensity)),
			    0, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			price.setText(priceSpan);
			price.setTextColor(ResUtils.getColor(mAct, "bd_wallet_traffic_txt_default"));
			face.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_default"));
			// Only the first package whose trimmed denomination equals the trimmed defaultDmt is
			// preselected, since selectedIndex == -1 blocks later matches; a defaultDmt of " 100M"
			// matches "100M".
			if (!TextUtils.isEmpty(defaultDmt)
			    && ((TrafficFaceModel)faceList.get(i)).denomination.trim().equals(defaultDmt.trim()) && selectedIndex == -1) {
				selectedIndex = i;

				price.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_select"));
				face.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_select"));
			}
			else {
				price.setTextColor(ResUtils.getColor(mAct, "bd_wallet_traffic_txt_default"));
				face.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_default"));
			}
			childView.setSelected(false);

			// The tag carries the position for the click listener, which also receives the new
			// list.
			childView.setTag(i);
			childView.setOnClickListener(new FaceClickListener(this, mTrafficList));

			mFaceList.addView(childView); // 添加面额列表子项
		}
		// A preselected package enables charging and rewrites the host tip as province, provider,
		// use period and use province inside parentheses.
		if (selectedIndex != -1) {
			mFaceList.getChildAt(selectedIndex).setSelected(true);
			mCharge.setEnabled(true);
			String s = "";
			if (faceResponse != null && mTrafficList.size() > selectedIndex) {
				s = buildTipMsg("(", faceResponse.getProvince() + faceResponse.getProvider(), " ",
				    ((TrafficFaceModel)mTrafficList.get(selectedIndex)).getUsePeriod(), " ",
				    ((TrafficFaceModel)mTrafficList.get(selectedIndex)).getUseProvince(), ")");
				updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), s);
			}
		}
	}

	private void showWrongNumberTip(boolean isfastpayContact) {
		// The flag is cleared even when mAct is null; the error tip is written only for false, so
		// a caller passing true supplies its own message.
		reloadPending = false;
		if (null == mAct) {
			return;
		}
		mPhone.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
		if (!isfastpayContact) {
			String tip = buildTipMsg(ResUtils.getString(mAct, "wallet_base_wrong_number"));
			updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tip);
			updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
		}
	}

	/**
	 * 加载支持的面额列表
	 */
	private void loadTrafficFaces() {
		if (null == mAct) {
			return;
		}
		// Loading dialog -1 is closed by dispatchResult or dispatchFailure for request 49411.
		GlobalUtils.safeShowDialog(mAct, -1, "");
		// The bean is built once with id 49410 and shared with checkMobile; this load sends
		// request id 49411 with an empty phone.
		if (null == rechargeBean) {
			TrafficBeanFactory.getInstance();
			rechargeBean = (TrafficBean)TrafficBeanFactory.getBean(mAct, 49410, "TrafficFragment");
		}
		TrafficRequestManager.getInstance().requestTrafficFaces(rechargeBean, 49411, "", this);
	}

	/**
	 * 默认面额
	 * 
	 */
	private void showDefaultFaces() {
		if (null == mAct) {
			return;
		}

		mCharge.setEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(mAct);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)mRlScan.getLayoutParams();
		params.height = DisplayUtils.dip2px(mAct, 215);
		mRlScan.setLayoutParams(params);

		mFaceList.removeAllViews();

		int index = 0;
		// Draws the five built-in denominations as disabled cells without prices or click
		// listeners, keeping the charge button disabled.
		for (int i = 0; i < denominations.length; i++) {
			View childView = inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_face_item"), null);
			childView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_fp_rect_disable"));
			childView.setEnabled(false);
			TextView priceFlag = (TextView)childView.findViewById(ResUtils.id(mAct, "wallet_price"));
			TextView face = (TextView)childView.findViewById(ResUtils.id(mAct, "wallet_face")); // 面额
			priceFlag.setVisibility(View.GONE);
			SpannableString span = new SpannableString(denominations[i]);
			int price_length = span.length();
			span.setSpan(new AbsoluteSizeSpan(DisplayUtils
			    .sp2px(20, getResources().getDisplayMetrics().scaledDensity)), 0, price_length,
			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, price_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			face.setText(span);

			priceFlag.setTextColor(ResUtils.getColor(mAct, "bd_wallet_traffic_txt_default"));
			face.setTextColor(ResUtils.getColor(mAct, "bd_wallet_fp_txt_default"));

			childView.setSelected(false);

			// Tags count from 0, matching the positions used for real packages.
			childView.setTag(index++);
			mFaceList.addView(childView); // 添加面额列表子项
		}
		mFaceList.setVisibility(View.VISIBLE);
	}

	/**
	 * 立即提交充值请求
	 * 
	 */
	final void submitCharge() {
		// Ignores rapid repeated taps and does nothing until a package response exists.
		if (CheckUtils.isFastDoubleClick() || null == faceResponse) {
			return;
		}
		if (null == mAct) {
			return;
		}
		// When not logged in, login starts with ChargeLoginListener instead of an order.
		if (!BaiduWallet.getInstance().isLogin()) {
			BaiduWallet.getInstance().login(new ChargeLoginListener(this));
		}
		else {
			// onPrepareDialog reads mDialogMsg when dialog 0 is shown.
			mDialogMsg = ResUtils.getString(mAct, "ebpay_safe_handle");
			GlobalUtils.safeShowDialog(mAct, 0, "");
			// 发起提单请求
			HashMap<String, String> param = new HashMap<String, String>();
			// A missing phone, list or valid selection only closes the dialog again; no order is
			// sent.
			if (null == mobileBuilder || TextUtils.isEmpty(mobileBuilder.toString()) || faceList == null
			    || selectedIndex == -1 || faceList.size() <= selectedIndex) {
				LogUtil.d(TAG, "页面的手机号码为空");
				GlobalUtils.safeDismissDialog(mAct, 0);
			}
			else {
				// Any spaces in the typed text are removed before it becomes accountNo.
				param.put("accountNo", mobileBuilder.toString().replace(" ", ""));// 手机号码
				param.put("denominationId", ((TrafficFaceModel)faceList.get(selectedIndex)).id + "");// 面额id
				param.put("modelId", ((TrafficFaceModel)faceList.get(selectedIndex)).modelId);
				param.put("province", faceResponse.getProvince());
				param.put("provider", faceResponse.getProvider());

				param.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
				param.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
				// The current login type and token are stored before the order request goes out.
				AccountManager.getInstance(getActivity().getApplicationContext()).saveBdussOrToken(
				    BaiduWallet.getInstance().getLoginType(), BaiduWallet.getInstance().getLoginToken());
				TrafficRequestManager.getInstance().submitOrder(param, this);

				if (historyPhones == null) {
					historyPhones = new ArrayList();
				}
				// The raw field text is recorded: a number already in history keeps its place, a
				// new one goes to the front, and the store is updated either way.
				if (!historyPhones.contains(mPhone.getText().toString())) {// 保存历史记录，去重
					historyPhones.add(0, mPhone.getText().toString());
				}
				if (null != mAct) {
					TrafficHistoryStore.saveHistory(mAct, mPhone.getText().toString());
				}
			}
		}
	}

	/**
	 * 校正输入的手机号并重新加载面额
	 */
	void checkMobile(String phone) {
		if (null == mAct) {
			return;
		}
		// formattedMobile falls back to empty when formatting yields null, while the request
		// itself gets the unformatted phone.
		formattedMobile = StringUtils.formatPhoneNumber(phone);
		if (null == formattedMobile) {
			formattedMobile = "";
		}
		GlobalUtils.safeShowDialog(mAct, -1, "");
		if (null == rechargeBean) {
			TrafficBeanFactory.getInstance();
			rechargeBean = (TrafficBean)TrafficBeanFactory.getBean(mAct, 49410, "TrafficFragment");
		}
		TrafficRequestManager.getInstance().requestTrafficFaces(rechargeBean, 49410, phone, this);
	}

	void onWrongNumber() {
		showWrongNumberTip(false);
	}

	/**
	 * 手机号变化后清空提示并等待校正
	 */
	void onMobileChanged() {
		// Clears the operator tip and marks a correction pending until a successful 49410 result
		// or showWrongNumberTip clears it.
		if (null != mAct) {
			mPhone.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
		}
		mOperator.setText("");
		reloadPending = true;
	}

	/**
	 * 根据传入字符串构建成提示信息
	 */
	public String buildTipMsg(String... msgs) {
		// Concatenates the parts in order: ("(", "AB", ")") gives "(AB)". A null array gives an
		// empty string, and a null element is appended as the text null.
		StringBuilder builder = new StringBuilder();
		String retTxt = "";
		if (null == msgs) {
			return retTxt;
		}
		int loop = msgs.length;
		for (int i = 0; i < loop; i++) {
			builder.append(msgs[i]);
		}
		return builder.toString();
	}

	@Override
	protected void cancleRequest() {
		// Removing the shared bean stops the requests sent through it.
		if (null != rechargeBean) {
			BeanManager.getInstance().removeBean(rechargeBean);
		}
	}

	/**
	 * 历史号码列表的显示和隐藏
	 * @param visible 为真时显示,为false隐藏
	 */
	public void displayHistoryList(boolean visible) {
		if (null == mAct) {
			return;
		}
		// Shows saved numbers (at most five are built) in a list 137.5dp high for three or more,
		// otherwise n*55+n-1 dp: one entry gives 55dp, two give 111dp.
		if (null != historyPhones && historyPhones.size() > 0) {
			setListViewState(visible, true);
			if (visible) {
				mPhoneFixList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				    historyPhones.size() > 2 ? DisplayUtils.dip2px(mAct, 137.5f) : DisplayUtils.dip2px(mAct,
				        historyPhones.size() * 55 + historyPhones.size() - 1)));

				fixListAdapter.setData(buildContactInfos(historyPhones));
				fixListAdapter.notifyDataSetChanged();
				mPhoneFixList.setSelection(0);
			}
		}
		else {
			setListViewState(false, true);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void handleFailure(int requestId, int subId, String message) {
	}

	@Override
	public void handleResponse(int requestId, Object response, String message) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null == mAct) {
			return;
		}

		// Handles the contact pick started with request code 240 in onClick; a canceled pick falls
		// through to the base handler.
		if (resultCode == Activity.RESULT_OK && requestCode == 240 && data.getData() != null) {
			Uri uri = data.getData();
			LogUtil.d("####. data = " + uri);
			phoneChoices = PhoneUtils.getPhoneContacts(uri, mAct);
			if (phoneChoices == null || phoneChoices.size() == 0) {
				GlobalUtils.toast(mAct, ResUtils.getString(getActivity(), "wallet_traffic_select_null_number"));
			}
			else {
				// Two entries put the second into the field and move the cursor to its end; three
				// or more open selection dialog 16; exactly one is reported as a wrong number.
				if (phoneChoices.size() > 1) {
					if (phoneChoices.size() == 2) {
						mPhone.setText((CharSequence)phoneChoices.get(1));
						try {
							mPhone.setSelection(((String)phoneChoices.get(1)).length());
						}
						catch (Exception e) {
						}
					}
					else {
						GlobalUtils.safeShowDialog(mAct, 16, "");
					}
					mPhone.requestFocus(); // 获得焦点
				}
				else {
					GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_traffic_select_wrong_number"));
				}
			}
		}
		else if (requestCode == 40968) {
			GlobalUtils.safeDismissDialog(mAct, 0);
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (null == mAct) {
			return;
		}
		if (v == mCharge) { // 立即充值
			submitCharge();
		}
		else if (v == mContact) { // 通讯录

			if (null == mAct) {
				return;
			}

			// In delete mode the icon clears the field and operator tip and opens the keyboard
			// instead of the contact picker.
			if (deleteMode) { // 清除模式
				// 清空手机号
				mPhone.setText("");
				// 清空提示信息
				mOperator.setText("");
				// 弹出输入法
				GlobalUtils.showInputMethod(mAct, mPhone);
				return;
			}
			// 从通讯录中读取电话号码,开启新的Activity
			if (!PermissionManager.checkCallingPermission(mAct, Manifest.permission.READ_CONTACTS)) {// 读取通讯录权限
				GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_permission_tips_read_contact"));
				return;
			}
			android.content.Intent intent = new android.content.Intent();
			intent.setAction(android.content.Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			mAct.startActivityForResult(intent, 240);
		}
		else if (v == mPhone) { // 点击输入框
			mPhone.setCursorVisible(true);
			// A non-digit character switches the icon to delete mode, which nothing here turns
			// off.
			if (!TextUtils.isDigitsOnly(mPhone.getText().toString()) && !deleteMode) { // 含有非数字字符,切换模式
				deleteMode = true;
				mContact.setImageResource(ResUtils.drawable(mAct, "wallet_base_delete"));
			}
			if (mPhone.isFocused()) {
				mPhone.showDropDown();
			}
		}
		else if (v == mFixSelect) { // 点击清除
			// A visible fix message means the list holds correction results, so the button only
			// hides it; otherwise it is the history list and the button wipes both the in-memory
			// and the stored history.
			if (mFixMsg.getVisibility() == View.VISIBLE) {

				setListViewState(false, false);

			}
			else {
				historyPhones = new ArrayList();
				SharedPreferencesUtils.setParam(mAct, "com.baidu.wallet.preferences_name", "traffic_history", "");
				setListViewState(false, true);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		LogUtil.d(TAG, "onCreateDalog. id = " + id);
		switch (id) {
			case 16:
				// Dialog 16 is filled with phoneChoices later, in onPrepareDialog.
				Dialog dlg = new SelectNumberDialog(mAct);

				return dlg;
			default:
				return super.onCreateDialog(id);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView. bundle = " + savedInstanceState);
		super.onCreateView(inflater, container, savedInstanceState);
		// The request manager is initialised before any request is sent.
		TrafficRequestManager.getInstance().init(mAct.getApplicationContext());
		PermissionManager.checkCallingOrSelfPermission(mAct.getActivity(), new String[] {Manifest.permission.READ_CONTACTS},
		    3);
		RelativeLayout root = (RelativeLayout)inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_charge"), container,
		    false);
		// Registers this fragment as the activity's callback; onDestroyView clears it.
		TrafficChargeActivity.setCurrentActivityCallback(this);

		// The contacts listener is removed again in onDestroy.
		PhoneContactsMananger.getInstance(mAct.getApplicationContext()).setLoadAddressInfoListener(this);

		initActionBar(root, "wallet_base_traffic");
		mActionBar = (BdActionBar)root.findViewById(ResUtils.id(mAct, "bdactionbar"));
		mActionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
		mActionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_traffic_msg_intro"));
		mActionBar.setRightImgZone2NotifyTextViewPadding(DisplayUtils.dip2px(mAct, 10), 0, DisplayUtils.dip2px(mAct, 15), 0);
		mActionBar.setRightImgZone2NotifyClickListener(new NotifyClickListener(this));

		String hisNumbers = (String)SharedPreferencesUtils.getParam(mAct, "com.baidu.wallet.preferences_name",
		    "traffic_history", "");
		// Saved history is a comma-joined string: "a,b" yields [a, b], and an empty value yields
		// an empty list.
		historyPhones = TextUtils.isEmpty(hisNumbers) ? null
		    : (!TextUtils.isEmpty(hisNumbers)) && (hisNumbers.split(",") != null) ? new ArrayList(
		        Arrays.asList(hisNumbers.split(","))) : null;
		if (historyPhones == null) {
			historyPhones = new ArrayList();
		}
		sv = (ScrollView)root.findViewById(ResUtils.id(mAct, "wallet_scrollview"));
		mPromotion = root.findViewById(ResUtils.id(mAct, "wallet_promotion"));
		mRlMobile = (RelativeLayout)root.findViewById(ResUtils.id(mAct, "wallet_mobile_layout"));
		mPhone = (CustomAutoTextView)root.findViewById(ResUtils.id(mAct, "wallet_phone"));

		setHintText(ResUtils.getString(mAct, "wallet_traffic_mobile_hint"));
		mPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mPhone.setDropDownBackgroundResource(ResUtils.drawable(mAct, "wallet_base_bg_input_normal"));

		phoneAdapter = new PhoneAutoCompleteAdapter(this);
		mPhone.setAdapter(phoneAdapter);

		mRlScan = (RelativeLayout)root.findViewById(ResUtils.id(mAct, "wallet_display_layout"));
		faceNoMsgView = (TextView)root.findViewById(ResUtils.id(mAct, "wallet_face_no_msg")); // 没有返回面额的提示信息
		faceNoImageView = (ImageView)root.findViewById(ResUtils.id(mAct, "wallet_face_no_image")); // 没有返回面额with图片
		mFaceList = (FlowLayout)root.findViewById(ResUtils.id(mAct, "wallet_face_layout")); // 流量面额列表 3列
		mFaceList.setHorizontalSpacing(DisplayUtils.dip2px(mAct, 15));
		mFaceList.setVerticalSpacing(DisplayUtils.dip2px(mAct, 10));
		mFaceList.setChildViewHeight(DisplayUtils.dip2px(mAct, 65));
		// Cells are 65dp high with 15dp and 10dp gaps, three per row.
		mFaceList.setHorizontalChildNum(3);

		mContact = (ImageView)root.findViewById(ResUtils.id(mAct, "wallet_contacts"));
		mContact.setOnClickListener(this);

		mCharge = (Button)root.findViewById(ResUtils.id(mAct, "wallet_to_charge"));
		mCharge.setOnClickListener(this);

		mOperator = (TextView)root.findViewById(ResUtils.id(mAct, "wallet_operator"));
		mHost = (TextView)root.findViewById(ResUtils.id(mAct, "wallet_host"));
		mLlFixLayout = (LinearLayout)root.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_layout"));
		mFixSelect = (TextView)root.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_select"));
		mFixSelect.setOnClickListener(this);
		mFixMsg = (TextView)root.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_msg"));
		mFixLine0 = root.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_line1"));
		mPhoneFixList = (InnerListView)root.findViewById(ResUtils.id(mAct, "wallet_mobile_fix_list"));

		// Links the suggestion list to the surrounding scroll view.
		mPhoneFixList.setParentScrollView(sv);

		fixListAdapter = new FixPhoneListAdapter(this);

		mPhoneFixList.setAdapter(fixListAdapter);

		mobileBuilder = new StringBuilder();
		// 监听输入框的变化事件
		mPhone.addTextChangedListener(new MobileTextWatcher(this));

		mPhone.setOnItemClickListener(new PhoneItemClickListener(this));

		mPhone.setOnFocusChangeListener(new PhoneFocusChangeListener(this));

		// The placeholder grid shows until the first package response arrives.
		showDefaultFaces(); // 未获取到面额列表

		if (null != mAct) {
			PhoneContactsMananger.getInstance(mAct.getApplication()).loadPhoneContacts();
		}
		mPhone.setOnClickListener(this);

		mPhoneFixList.setOnItemClickListener(new FixItemClickListener(this));

		mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// After recreation a saved package response is replayed through dispatchResult as request
		// 49411 instead of being requested again.
		if (null != savedInstanceState) {
			hasCreated = savedInstanceState.getBoolean("hasCreate");
			faceResponse = (GetTrafficFaceResponse)savedInstanceState.getSerializable("trafficFaceResponse");
			if (null != faceResponse) {
				dispatchResult(49411, 1, faceResponse);
			}
			else {
				loadTrafficFaces(); // 加载面额列表
			}
		}
		else {
			loadTrafficFaces();
		}
		if (!hasCreated) {
			hasCreated = true;
		}
		return root;
	}

	@Override
	public void onDestroy() {
		// Drops beans registered under this tag, detaches the contacts listener and resets the
		// contacts manager.
		BeanManager.getInstance().removeAllBeans("TrafficFragment");
		PhoneContactsMananger.getInstance(mAct.getApplicationContext()).removeListener();
		PhoneContactsMananger.getInstance(mAct.getApplicationContext()).reset();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		TrafficChargeActivity.setCurrentActivityCallback(null);
		super.onDestroyView();
	}

	@Override
	public void onFail(int requestId, int subRequId, TrafficErrorInfo errorInfo) {
		// Callbacks arrive from a worker thread; failures are posted to the UI thread and dropped
		// when mAct is null.
		if (null != mAct) { // 工作线程到主线程通知
			mAct.runOnUiThread(new FailureRunnable(this, requestId, subRequId, errorInfo));
		}
	}

	/**
	 * 当回调的手机号码跟页面号码一致时，才刷新列表项
	 */
	@Override
	public void onFixPhoneList(String phoneNumber, List result) {
		if (null == mAct) {
			return;
		}
		// Results for a number other than the one being edited are stale and ignored.
		if (!phoneNumber.equals(mobileBuilder.toString())) {
			return;
		}
		if (null != result && result.size() > 0) {
			setListViewState(true, false);

			// The list height follows the same rule as the history list: 137.5dp for three or more
			// entries, otherwise n*55+n-1 dp.
			mPhoneFixList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			    result.size() > 2 ? DisplayUtils.dip2px(mAct, 137.5f) : DisplayUtils.dip2px(mAct,
			        result.size() * 55 + result.size() - 1)));
			fixListAdapter.setData(result);
			fixListAdapter.notifyDataSetChanged();
			mPhoneFixList.setSelection(0);
		}
		else {
			setListViewState(false, false);
		}
	}

	@Override
	public void onLoadContractsComplited(ArrayList contacts) {

		this.contacts = contacts;
	}

	@Override
	public void onLoadFastPayPhoneInfo(String phoneNumber, ContractInfo aInfo) {
		if (null == mAct) {
			return;
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		// Each tip is followed by the current operator text: the bound-number label when the phone
		// equals the server's mobile, the contact name when one was found, otherwise the
		// not-in-contacts label.
		if (phoneNumber.trim().equals(mobile)) {
			String info = buildTipMsg(ResUtils.getString(mAct, "wallet_traffic_mobile_bind"), " ", mOperator.getText()
			    .toString());
			updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), info);
		}
		else if (null != aInfo) {
			String info = buildTipMsg(aInfo.getName(), " ", mOperator.getText().toString());
			updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), info);
		}
		else {
			String info = buildTipMsg(ResUtils.getString(mAct, "wallet_traffic_mobile_not_in_contacts"), " ", mOperator
			    .getText().toString());
			updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), info);
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		if (null == mAct) {
			return;
		}
		LogUtil.d(TAG, "onPrepareDialog. id = " + id);
		switch (id) {
			// Shows the message set by submitCharge.
			case 0:
				((LoadingDialog)dialog).setMessage(mDialogMsg);
				break;
			case 16:
				SelectNumberDialog selectDialog = ((SelectNumberDialog)dialog);
				selectDialog.setData(phoneChoices);
				selectDialog.setOnItemClickListener(new DialogItemClickListener(this));
				break;
			default:
				super.onPrepareDialog(id, dialog);
				break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (null == mAct) {
			return;
		}
		// Reads the keys written by onSaveInstanceState; faceList is replaced only when a saved
		// list exists.
		int currSelected = savedInstanceState.getInt("mCurrSelected");
		selectedIndex = currSelected;
		GetTrafficFaceResponse result = (GetTrafficFaceResponse)savedInstanceState
		    .getSerializable("trafficFaceResponse");
		faceResponse = result;
		String tmp = savedInstanceState.getString("mobile");
		if (!TextUtils.isEmpty(tmp)) {
			mobileBuilder = new StringBuilder(tmp);
		}
		else {
			mobileBuilder = new StringBuilder();
		}
		ArrayList tmpList = (ArrayList)savedInstanceState.getSerializable("mTrafficList");
		if (null != tmpList) {
			faceList = tmpList;
		}
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (null == mAct) {
			return;
		}
		// Saves selection, creation flag, package list, typed phone and response so the view can
		// be rebuilt without a new load.
		outState.putInt("mCurrSelected", selectedIndex);
		outState.putBoolean("hasCreate", hasCreated);

		outState.putSerializable("mTrafficList", faceList);
		outState.putString("mobile", mobileBuilder.toString());
		outState.putSerializable("trafficFaceResponse", faceResponse);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onSuccess(int requestId, int subRequestId, Object result) { // 成功返回
		if (null != mAct) {
			// Success results are posted to the UI thread and dropped when mAct is null.
			mAct.runOnUiThread(new ChargeResultRunnable(this, requestId, subRequestId, result));
		}
	}

	/**
	 * 设置号码列表的显示状态
	 * @param isShow 是否显示列表
	 * @param isOperator 为真时显示历史号码(隐藏提示信息)
	 */
	public void setListViewState(boolean isShow, boolean isOperator) {
		if (null == mAct) {
			return;
		}
		// isShow toggles the whole block; isOperator true hides the fix message and divider and
		// labels the button as clear history, false shows them and labels it as confirm.
		mLlFixLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mFixMsg.setVisibility(isOperator ? View.GONE : View.VISIBLE);
		mFixLine0.setVisibility(isOperator ? View.GONE : View.VISIBLE);
		if (isShow) {
			mFixSelect.setText(isOperator ? ResUtils.getString(mAct, "wallet_traffic_history_clear") : ResUtils.getString(
			    mAct, "wallet_traffic_fix_sure"));
		}
	}

	public void updateTipText(int type, int color, String content) {
		if (null == mAct) {
			return;
		}
		// Type 1 writes the operator line, type 2 the host line, and any other value falls back to
		// the operator line.
		switch (type) {
			case 1:
				mOperator.setTextColor(color);
				mOperator.setText(content);
				break;
			case 2:
				mHost.setTextColor(color);
				mHost.setText(content);
				break;
			default:
				mOperator.setTextColor(color);
				mOperator.setText(content);
				break;
		}
	}
}
