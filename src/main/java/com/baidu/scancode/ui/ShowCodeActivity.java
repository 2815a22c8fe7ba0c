/*
 * Shows the user's payment code as a QR code and a barcode, keeps it fresh, and polls for the
 * result of a payment made with it. onCreate wires the views and fills the list of pay sources
 * (balance plus cards) from PayCodeCache. onResume schedules refreshRunnable, which redraws the
 * code every refreshDelay, and queryResultRunnable, which queries the pay result every queryDelay;
 * onPause cancels every runnable. Network beans call back into handleResponse and handleFailure
 * keyed by request id, and these save pay type info, redraw the code, or move on to the result
 * screen, the password screen or a dialog. autoRefresh chooses between the cached offline code and
 * the online code fetched with request 53254.
 */
package com.baidu.scancode.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.PayResultActivity.PayResultContent;
import com.baidu.scancode.beans.GetPayTypeInfoBean;
import com.baidu.scancode.beans.QueryPayResultBean;
import com.baidu.scancode.beans.ScanCodeBeanFactory;
import com.baidu.scancode.datamodel.BankInfoAdapter;
import com.baidu.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.scancode.datamodel.QueryPayResultResponse;
import com.baidu.scancode.datamodel.ScanCodeBankInfo;
import com.baidu.scancode.datamodel.ScanCodePayStyleInfo;
import com.baidu.scancode.datamodel.ScanCodeTransInfo;
import com.baidu.scancode.encode.CodeEncoder;
import com.baidu.scancode.storage.PayCodeCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.eventbus.EventBus.Event;
import com.baidu.wallet.core.eventbus.EventBus.ThreadMode;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowCodeActivity extends PluginBeanActivity implements
		View.OnClickListener {

	private ListView bankInfoListView;
	ImageView bankCardArrow;
	/**
	 * Backs bankInfoListView. It is built in onCreate from cached pay type info and refilled by
	 * applyPayTypeInfo.
	 */
	BankInfoAdapter bankAdapter;
	static final String logTag = ShowCodeActivity.class.getSimpleName();
	/**
	 * Created lazily and reused for both pay type requests. Its last setBeanParams argument is
	 * 53250 or 53254, matching the request ids that handleResponse branches on.
	 */
	GetPayTypeInfoBean payTypeInfoBean;
	/**
	 * Bitmaps drawn into the small code views. recycleBitmaps frees them before each redraw and in
	 * onDestroy.
	 */
	private Bitmap codeBitmap = null;
	private Bitmap logoBitmap = null;
	private Bitmap scanBitmap = null;
	private View addBankFooter;
	private TextView bankInfoText;
	/**
	 * The code now on screen, also sent by queryPayResult and by the online request. While it is
	 * empty, nothing is drawn or polled.
	 */
	String payCode;

	private ImageView scanCodeImage;
	private ImageView qrCodeImage;
	private RelativeLayout refreshTipsLayout;
	private ImageView showCodeImage;
	private RelativeLayout bankInfoLayout;
	private TextView bankInfoChangeText;

	Handler handler = new Handler();
	QueryPayResultBean queryBean;
	/**
	 * Delays in milliseconds: 60000 between code refreshes, 60000 before retrying pay type info
	 * after error -8, and 5000 between result queries.
	 */
	long refreshDelay = 1000 * 60;
	long retryDelay = 1000 * 60;
	long queryDelay = 5000;
	/**
	 * When true, the offline code from PayCodeCache is used and redrawn locally; when false, the
	 * online code is used. It is cleared when a barcode extra arrives, when no code is cached, or
	 * on statuses 65312 and 65235.
	 */
	boolean autoRefresh = true;
	private UserInfoBean userInfoBean;
	/**
	 * Pay codes for which the change-card dialog or an error message was last shown. They are
	 * compared with payCode by reference, so each message appears once per code object.
	 */
	private String changeBankPayCode;
	private String lastErrorPayCode;
	/**
	 * Set by onResume so that the first refreshPayCode after resuming skips the refresh toast.
	 * refreshPayCode clears it again.
	 */
	private boolean suppressRefreshTip = false;
	ScanCodeBankInfo selectedBank;
	RelativeLayout bankListLayout;
	/**
	 * Holds the intent's "barcode" extra. A non-empty value turns off autoRefresh, and the value
	 * is handed back to WelcomeActivity from the change-card dialog.
	 */
	private String barcodeExtra = "";
	private static final int DIALOG_BIND_CHANGE_BANKCARD = 3;

	/**
	 * Flattens pay style info into one list: a balance entry first (pay_type "1", not a bank card)
	 * when balance is present, then each non-null easypay card in order. Null input returns null;
	 * with no balance and no cards the list is empty. Example: balance plus cards [A, null, B]
	 * gives [balance, A, B].
	 */
	private static List buildBankList(ScanCodePayStyleInfo payStyleInfo) {
		if (payStyleInfo == null) {
			return null;
		}

		ScanCodeBankInfo[] bankInfos = payStyleInfo.easypay;
		ArrayList<ScanCodeBankInfo> bankList = new ArrayList<ScanCodeBankInfo>();

		ScanCodePayStyleInfo.BalanceInfo balanceInfo = payStyleInfo.balance;

		ScanCodeBankInfo scanCodeBankInfo = null;
		if (balanceInfo != null) {
			scanCodeBankInfo = new ScanCodeBankInfo();
			scanCodeBankInfo.enabled = balanceInfo.enabled;
			scanCodeBankInfo.display_name = balanceInfo.display_name;
			scanCodeBankInfo.selected = balanceInfo.selected;
			scanCodeBankInfo.isBankCard = false;
			scanCodeBankInfo.pay_type = "1";
		}

		if (scanCodeBankInfo != null) {
			bankList.add(scanCodeBankInfo);
		}

		if (bankInfos == null || bankInfos.length <= 0) {
			return bankList;
		}

		for (ScanCodeBankInfo info : bankInfos) {
			if (info == null) {
				continue;
			}
			bankList.add(info);
		}

		return bankList;
	}

	/**
	 * Applies a valid pay type response. It shows the bank area if the adapter is still empty,
	 * reloads selectedBank from the cached index, redraws the code, then rebuilds the list from
	 * response.pay and reselects the same index. The selected bank is read from PayCodeCache, not
	 * from the response.
	 */
	private void applyPayTypeInfo(GetPayTypeInfoResponse response) {
		int selectedIndex = PayCodeCache.getSelectedIndex(mAct);
		// onCreate hid this layout when the adapter had no rows, so it is made visible again here.
		if (bankAdapter.getCount() <= 0) {
			bankInfoLayout.setVisibility(View.VISIBLE);
		}
		selectedBank = PayCodeCache.getBankInfo(selectedIndex,
				mAct);
		refreshPayCode();

		bankAdapter.setBankList(buildBankList(response.pay));
		bankAdapter.setSelectedIndex(selectedIndex);
		bankInfoListView.setAdapter(bankAdapter);
	}

	/**
	 * Shows progress dialog 0 and sends the pay type request as 53254; handleResponse dismisses
	 * the dialog and applies the result. With null, it asks with pay type "0" and no card.
	 * Otherwise it sends selectedBank's pay_type and card_no together with the current payCode, so
	 * callers must set selectedBank first.
	 */
	private void requestPayCodeOnLine(ScanCodeBankInfo selectedCardInfo) {

		LogUtil.i(logTag,
				"getPayCodeOnLine start time" + System.currentTimeMillis()
						/ 1000);
		GlobalUtils.safeShowDialog(getActivity(), 0, "");
		if (payTypeInfoBean == null) {
			payTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory
					.getInstance().getBean(mAct, 53250, logTag);
		}
		if (selectedCardInfo == null) {
			payTypeInfoBean.setBeanParams("0", null, null, 53254);
		} else {
			payTypeInfoBean.setBeanParams(selectedBank.pay_type,
					selectedBank.card_no, payCode, 53254);
		}
		payTypeInfoBean.setResponseCallback(this);
		payTypeInfoBean.execBean();
	}

	/**
	 * Uses the same bean as requestPayCodeOnLine, but as request 53250 with no card and no
	 * progress dialog. retryPayTypeRunnable calls it after an error -8.
	 */
	private void requestPayTypeInfo() {
		if (payTypeInfoBean == null) {
			payTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory
					.getInstance().getBean(mAct, 53250, logTag);
		}
		payTypeInfoBean.setBeanParams("0", null, null, 53250);
		payTypeInfoBean.setResponseCallback(this);
		payTypeInfoBean.execBean();
	}

	/**
	 * Error codes for which no toast is shown. handleFailure still passes all of them except -8 to
	 * the base handler.
	 */
	private static boolean isSilentErrorCode(int code) {
		return code == 5003 || code == -2 || code == -3 || code == -4
				|| code == -8;
	}

	/**
	 * Hides the list and points the arrow down. The arrow is reset even if the list was already
	 * hidden.
	 */
	final void collapseBankList() {

		if (bankListLayout.getVisibility() == View.VISIBLE) {
			bankListLayout.setVisibility(View.GONE);
		}
		bankCardArrow.setImageResource(ResUtils.drawable(mAct,
				"scancode_wallet_base_arrow"));
	}

	final void expandBankList() {
		bankListLayout.setVisibility(View.VISIBLE);
		bankCardArrow.setImageResource(ResUtils.drawable(mAct,
				"scancode_wallet_base_uparrow"));
	}

	/**
	 * Recycles and nulls each owned bitmap unless it is already null or recycled. This makes
	 * repeated calls harmless; it runs before each redraw and again in onDestroy.
	 */
	private void recycleBitmaps() {
		LogUtil.i(logTag, "start time=" + System.currentTimeMillis());
		if (codeBitmap != null && !codeBitmap.isRecycled()) {
			codeBitmap.recycle();
			codeBitmap = null;
		}

		if (scanBitmap != null && !scanBitmap.isRecycled()) {
			scanBitmap.recycle();
			scanBitmap = null;
		}

		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		LogUtil.i(logTag, "stop time=" + System.currentTimeMillis());
	}

	/**
	 * Takes the current code from PayCodeCache (offline when autoRefresh is on, else online) and
	 * redraws both codes. If no code is cached, it switches to online mode, requests a new code,
	 * restarts refreshRunnable and draws nothing this time; the response later returns here
	 * through applyPayTypeInfo. It also toasts the refresh tip unless suppressRefreshTip is set,
	 * and keeps the add-card footer only when the cached bind-card flag is "1".
	 */
	final void refreshPayCode() {
		if (selectedBank != null) {
			bankInfoText.setText(selectedBank.display_name + ",");
		}
		if (autoRefresh) {
			payCode = PayCodeCache.getOfflinePayCode(mAct);
		} else {
			payCode = PayCodeCache.getOnlinePayCode(mAct);
		}
		if (TextUtils.isEmpty(payCode)) {
			autoRefresh = false;
			// Removing before posting leaves a single pending refreshRunnable. The next refresh
			// runs refreshDelay (60 s) later.
			handler.removeCallbacks(refreshRunnable);
			requestPayCodeOnLine(null);
			handler.postDelayed(refreshRunnable, refreshDelay);
		}

		LogUtil.i(logTag, "显示合法支付码  ："
				+ (TextUtils.isEmpty(payCode) ? "" : "******"));
		String content = payCode;
		if (!TextUtils.isEmpty(content)) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Old bitmaps are recycled before new ones replace them in the views.
			recycleBitmaps();
			logoBitmap = BitmapFactory.decodeResource(mAct.getResources(),
					ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));

			// The QR code is square, using the br_width dimension for both sides, and is passed
			// the logo bitmap. The barcode below uses the qr width and height dimensions.
			codeBitmap = CodeEncoder.getInstance()
					.createQrCode(content,
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_br_width"),
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_br_width"),
							"0", logoBitmap);
			qrCodeImage.setImageBitmap(codeBitmap);

			scanBitmap = CodeEncoder
					.getInstance()
					.createBarcode(getApplicationContext(),
							content,
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_qr_width"),
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_qr_height"));
			scanCodeImage.setImageBitmap(scanBitmap);
		}

		// The flag suppresses exactly one toast.
		if (suppressRefreshTip) {
			suppressRefreshTip = false;
		} else {
			GlobalUtils.toast(mAct,
					ResUtils.getString(mAct, "scan_code_fresh_tips"));
		}

        // 添加银行卡的cell在接口返回允许绑卡的时候才出现
		if ("1".equalsIgnoreCase(PayCodeCache.getBindCardFlag(mAct))) {
			// The footer count checks stop the footer from being added or removed twice.
			if (bankInfoListView.getFooterViewsCount() <= 0) {
				bankInfoListView.addFooterView(addBankFooter);
			}
		} else {
			if (bankInfoListView.getFooterViewsCount() > 0) {
				bankInfoListView.removeFooterView(addBankFooter);
			}
		}
		LogUtil.i(logTag, "refreshBarcode");
	}

	/**
	 * Starts card binding. On success it requests a fresh online code with no card chosen; the
	 * failure and login-needed callbacks do nothing.
	 */
	final void bindBankCard() {

		BaiduPay
				.getInstance()
				.doBindCard(mAct, new BaiduPay.IBindCardCallback() {

					@Override
					public void onBindSuccess(String cardNo) {
						requestPayCodeOnLine(null);
					}

					@Override
					public void onBindFail(int errorCode, String errorMsg) {

					}

					@Override
					public void onBindNeedLogin(String sms) {
						// not implemented.
					}
				});
	}

	/**
	 * Shows the progress dialog and sends the user info request (id 6). handleResponse then
	 * decrypts and stores the data and calls bindBankCard, after a password check when a mobile
	 * password exists.
	 */
	final void requestUserInfo() {
		GlobalUtils.safeShowDialog(mAct, 0, "");
		if (userInfoBean == null) {
			userInfoBean = (UserInfoBean) PayBeanFactory.getInstance()
					.getBean(mAct, 6, logTag);
		}
		userInfoBean.setResponseCallback(this);
		userInfoBean.execBean();
	}

	/**
	 * Dismisses the progress dialog, then branches by request id. Result-query errors (53252) are
	 * reported once per pay code. Pay type errors (53250) are ignored for 65237 and 100015, close
	 * the screen for 100018, and are retried after retryDelay for -8. Failures of the online code
	 * request (53254) reach only the final check, where 100035 or 100036 starts the password flow
	 * with type 1 or 2 and then requests an online code for selectedBank.
	 */
	@Override
	public void handleFailure(int what, int errorCode, String errorMsg) {
		GlobalUtils.safeDismissDialog(mAct, 0);
		if (what == 53252) {
			// Polling runs every 5 s, so this check stops one failing code from producing a
			// message on every poll.
			if (lastErrorPayCode != payCode) {
				lastErrorPayCode = payCode;
				if (errorCode != -8) {
					super.handleFailure(what, errorCode, errorMsg);
				}
				if (!isSilentErrorCode(errorCode)) {
					GlobalUtils.toast(mAct, errorMsg);
				}
			}
		} else if (what == 53250) {
			if (errorCode == 65237 || errorCode == 100015) {
				return;
			}
			if (errorCode == 100018) {
				// Clears the stored mobile password before closing the screen. The return skips
				// the retry and toast below.
				PasswordController.getPassWordInstance().removeMobilePassWord();
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = ResUtils.getString(getActivity(),
							"fp_get_data_fail");
				}
				GlobalUtils.toast(getActivity(), errorMsg);
				finish();
				return;
			}

			if (errorCode == -8) {
				// Only one retry stays pending. It fires 60 s later and requests pay type info
				// again.
				handler.removeCallbacks(retryPayTypeRunnable);
				handler.postDelayed(retryPayTypeRunnable, retryDelay);
			} else {
				super.handleFailure(what, errorCode, errorMsg);
			}
			if (!isSilentErrorCode(errorCode)) {
				GlobalUtils.toast(mAct, errorMsg);
			}

		}
		if (errorCode == 100035 || errorCode == 100036) {
			int type = 1;
			if (errorCode == 100036) {
				type = 2;
			}
			PassUtil.passNormalized(getActivity(), errorMsg, type,
					new PasswordController.GetLocalPassCallback() {

						@Override
						public void onSuccess() {
							requestPayCodeOnLine(selectedBank);
						}
					});
		}

	}

	/**
	 * Dismisses the progress dialog, then dispatches on request id. Valid pay type responses
	 * (53250, 53254, 53256) are saved to PayCodeCache and applied. A 53252 result decides what
	 * happens to the payment, and id 6 carries user info for card binding. Responses that fail
	 * checkResponseValidity are dropped without any change.
	 */
	@Override
	public void handleResponse(int what, Object response, String responseString) {
		GlobalUtils.safeDismissDialog(mAct, 0);
		if (what == 53250 && (response instanceof GetPayTypeInfoResponse)) {
			GetPayTypeInfoResponse rsp = (GetPayTypeInfoResponse) response;
			if (rsp == null || !rsp.checkResponseValidity()) {
				return;
			}

			PayCodeCache.savePayTypeInfo(rsp, mAct);
			applyPayTypeInfo(rsp);
			// With auto refresh on, a valid response cancels any pending retry left by error -8.
			if (autoRefresh) {
				handler.removeCallbacks(retryPayTypeRunnable);
			}
		}

		else if (what == 53254
				&& (response instanceof GetPayTypeInfoResponse)) {
			GetPayTypeInfoResponse rsp = (GetPayTypeInfoResponse) response;
			if (rsp == null || !rsp.checkResponseValidity()) {
				return;
			}
			PayCodeCache.savePayTypeInfo(rsp, mAct);
			applyPayTypeInfo(rsp);
		} else if (what == 53256
				&& (response instanceof GetPayTypeInfoResponse)) {
			GetPayTypeInfoResponse rsp = (GetPayTypeInfoResponse) response;
			if (rsp == null || !rsp.checkResponseValidity()) {
				return;
			}
			PayCodeCache.savePayTypeInfo(rsp, mAct);
			applyPayTypeInfo(rsp);
		} else if (what == 53252
				&& (response instanceof QueryPayResultResponse)) {
			QueryPayResultResponse result = (QueryPayResultResponse) response;

			// Status 65215 stops polling and registers for "ev_scancode_exit", which onModuleEvent
			// handles. It then copies goods name, transaction and amount details into a
			// PayResultContent and passes it to PayController.paySucess.
			if (result.trans_status == 65215 && handler != null) {
				handler.removeCallbacks(queryResultRunnable);
				if (result != null) {
					EventBus.getInstance().register(this,
							"ev_scancode_exit", 0, ThreadMode.MainThread);
					PayRequest payRequest = new PayRequest();
					if (result.trans_info != null) {
						payRequest.mGoodName = result.trans_info.goods_name;
					}
					payRequest.setPayFrom("pay_from_b_sao_c");
					BeanRequestCache.getInstance().addBeanRequestToCache(
							payRequest.getRequestId(), payRequest);
					PayResultContent resultContent = new PayResultContent();
					if (result.trans_info != null) {
						resultContent.notify = result.trans_info.notify;
						resultContent.score_tip = result.trans_info.score_tip;
						resultContent.paytype_desc = result.trans_info.paytype_desc;
					}
					if (result.pay_result != null) {
						resultContent.coupon_msg = result.pay_result.coupon_msg;
						resultContent.coupon_find_prompt = result.pay_result.coupon_find_prompt;
						resultContent.cash_amount = result.pay_result.cash_amount;
						resultContent.total_amount = result.pay_result.total_amount;
						resultContent.discount_amount = result.pay_result.discount_amount;
						resultContent.pay_detail_info = result.pay_result.pay_detail_info;
						resultContent.paytype_info = result.pay_result.paytype_info;
					}

					PayController.getInstance().paySucess(mAct, resultContent,
							false, "pay_result_from_pay");

				}
			} else if (result.trans_status == 65222) {
				// Status 65222 registers for the same exit event and opens ScanCodePwdPayActivity
				// with the transaction info.
				ScanCodeTransInfo sodi = result.trans_info;
				EventBus.getInstance().register(ShowCodeActivity.this,
						"ev_scancode_exit", 0, ThreadMode.MainThread);

				Intent intent = new Intent(mAct, ScanCodePwdPayActivity.class);
				// The plugin load flag is 0 when running as the scan code plugin, otherwise 2.
				intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
						BeanConstants.isScanCodePlugin ? 0 : 2);
				intent.putExtra("key_activity_theme", 1);
				intent.putExtra("ORDER_INFO_KEY", sodi);
				startActivityForResultWithoutAnim(intent, -1);
			} else if (result.trans_status == 20220
					|| result.trans_status == 60500) {
				// Statuses 20220 and 60500 show the change-card dialog once per pay code. It uses
				// the server's message, or a default text when that message is empty.
				if (changeBankPayCode != payCode) {
					changeBankPayCode = payCode;
					mDialogMsg = TextUtils.isEmpty(result.trans_err_msg) ? ResUtils
							.getString(getActivity(),
									"scan_code_change_bank_card")
							: result.trans_err_msg;
					GlobalUtils.safeShowDialog(mAct,
							DIALOG_BIND_CHANGE_BANKCARD, "");
				}

			} else if (result.trans_status == 65312) {
				// 65312 clears offline data before switching to online codes. The 65235 branch
				// below makes the same switch without clearing.
				PayCodeCache.clearOfflineData(mAct);
				autoRefresh = false;
				handler.removeCallbacks(refreshRunnable);
				requestPayCodeOnLine(null);
				handler.postDelayed(refreshRunnable, refreshDelay);
			} else if (result.trans_status == 65235) {
				autoRefresh = false;
				handler.removeCallbacks(refreshRunnable);
				requestPayCodeOnLine(null);
				handler.postDelayed(refreshRunnable, refreshDelay);
			} else if (result.trans_status != 0) {
				// Any other non-zero status is toasted once per pay code. Status 0 does nothing,
				// and polling continues.
				if (lastErrorPayCode != payCode) {
					lastErrorPayCode = payCode;
					String msg = result.trans_err_msg;
					if (TextUtils.isEmpty(msg)) {
						msg = ResUtils.getString(getActivity(),
								"fp_get_data_fail");
					}
					GlobalUtils.toast(mAct, msg);
				}
			}

		} else if (what == 6) {

			DirectPayContentResponse resp = (DirectPayContentResponse) response;

			// User and easypay data are decrypted in place before storeResponse saves the
			// response.
			resp.user.decrypt();
			resp.pay.easypay.decrypt();
			resp.storeResponse(mAct);

			// When a mobile password is set, binding starts only after checkPwd succeeds.
			if (PayDataCache.getInstance().hasMobilePwd()) {
				PasswordController.getPassWordInstance().checkPwd(mAct,
						new PasswordController.GetLocalPassCallback() {

							@Override
							public void onSuccess() {

								bindBankCard();

							}
						});
			} else {
				bindBankCard();
			}
		}
	}

	/**
	 * Redraws the code and reposts itself, repeating every refreshDelay until onPause removes it.
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {

			refreshPayCode();
			handler.postDelayed(this, refreshDelay);
		}
	};

	/**
	 * Queries the result and reposts itself every queryDelay. Removing first leaves only one copy
	 * queued.
	 */
	private Runnable queryResultRunnable = new Runnable() {

		@Override
		public void run() {
			queryPayResult();

			handler.removeCallbacks(this);
			handler.postDelayed(this, queryDelay);
		}
	};

	/**
	 * Does nothing while payCode is empty; otherwise it sends the current code as request 53252.
	 */
	private void queryPayResult() {
		if (!TextUtils.isEmpty(payCode)) {
			if (queryBean == null) {
				queryBean = (QueryPayResultBean) ScanCodeBeanFactory
						.getInstance().getBean(mAct, 53252, logTag);
			}
			queryBean.setPayCode(payCode);
			queryBean.setResponseCallback(this);
			queryBean.execBean();
		}
	}

	/**
	 * Styles the action bar with the scan code colours. The left "back" text finishes the screen,
	 * and the right help text opens the tips dialog.
	 */
	@Override
	public void initActionBar(String resId) {

		super.initActionBar(resId);
		BdActionBar actionBar = (BdActionBar) mAct.findViewById(ResUtils.id(
				mAct, "bdactionbar"));
		actionBar.setBottomSeperatorvisible(false);
		actionBar.setTitlebgColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_background_color"));
		actionBar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_text_color"));
		actionBar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_text_color"));
		actionBar.setTitleColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_text_color"));

		actionBar.setbackBg(ResUtils.getDrawable(mAct,
				"wallet_scancode_title_back_selector"));

		actionBar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct,
				"wallet_scancode_action_bar_back"));
		actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct,
				"scan_code_user_help"));
		actionBar.setLeftImgZone2NotifyText(
				ResUtils.getString(mAct, "scan_code_back"), 14);

		actionBar.setRightImgZone2OnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showScanCodeTipsDialog(mAct);
			}
		});

		actionBar.setLeftZoneOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public boolean onBackPressed() {
		// Sets the pay home flag in PayDataCache before the default back handling runs.
		PayDataCache.getInstance().setmPpHome(true);
		return super.onBackPressed();
	}

	/**
	 * One listener serves every clickable view. The add-card footer works even while the list is
	 * open, but any other click then only closes the list. Otherwise, a tap on either code toggles
	 * an enlarged copy in showCodeImage. The change text toggles the list and its arrow, a tap on
	 * the enlarged copy hides it, and the refresh tips layout forces a refresh and restarts the 60
	 * s timer.
	 */
	@Override
	public void onClick(View v) {

		if (v == addBankFooter) {
			if (!NetworkUtils.isNetworkAvailable(mAct)) {
				GlobalUtils.toast(mAct,
						ResUtils.getString(getActivity(), "ebpay_no_network"));
			} else {
				requestUserInfo();
			}
		} else if (bankListLayout.getVisibility() == View.VISIBLE) {
			bankListLayout.setVisibility(View.GONE);
		} else {
			if (v == scanCodeImage) {
				if (showCodeImage.getVisibility() == View.VISIBLE) {
					showCodeImage.setVisibility(View.GONE);
				} else {
					showCodeImage.setVisibility(View.VISIBLE);

					// The enlarged barcode uses the one_show width and height dimensions. It is
					// built on each tap and not kept in a field, so recycleBitmaps does not free
					// it.
					Bitmap showScanBitmap = CodeEncoder
							.getInstance()
							.createBarcode(mAct.getActivity(),
									payCode,
									(int) ResUtils
											.getDimension(
													mAct,
													"bd_wallet_scancode_qr_one_show_width"),
									(int) ResUtils
											.getDimension(
													mAct,
													"bd_wallet_scancode_br_one_show_heigh"));

					CodeEncoder.getInstance();
					// rotate the barcode by 90 degrees around its centre
					Matrix matrix = new Matrix();
					matrix.setRotate(90.0F, showScanBitmap.getWidth() / 2.0F,
							showScanBitmap.getHeight() / 2.0F);
					showCodeImage.setImageBitmap(Bitmap.createBitmap(
							showScanBitmap, 0, 0, showScanBitmap.getWidth(),
							showScanBitmap.getHeight(), matrix, true));
				}

				collapseBankList();
			} else if (v == qrCodeImage) {
				if (showCodeImage.getVisibility() == View.VISIBLE) {
					showCodeImage.setVisibility(View.GONE);
				} else {
					showCodeImage.setVisibility(View.VISIBLE);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeResource(
							mAct.getResources(),
							ResUtils.drawable(mAct,
									"wallet_scancode_logo_icon"));
					String content = payCode;
					// The enlarged QR code uses the one_show width for both sides and passes "4"
					// where the small one passes "0".
					showCodeImage.setImageBitmap(CodeEncoder
							.getInstance()
							.createQrCode(content,
									(int) ResUtils
											.getDimension(
													mAct,
													"bd_wallet_scancode_br_one_show_width"),
									(int) ResUtils
											.getDimension(
													mAct,
													"bd_wallet_scancode_br_one_show_width"),
									"4",
									bitmap));
				}

				collapseBankList();
			}

			else if (v == bankInfoChangeText) {
				bankListLayout
						.setVisibility(bankListLayout.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
				int resId = (bankListLayout.getVisibility() == View.VISIBLE) ? ResUtils
						.drawable(mAct, "scancode_wallet_base_uparrow")
						: ResUtils.drawable(mAct,
								"scancode_wallet_base_arrow");
				bankCardArrow.setImageResource(resId);
			} else if (v == showCodeImage) {
				if (showCodeImage.getVisibility() == View.VISIBLE) {
					showCodeImage.setVisibility(View.GONE);
				}
			} else if (v == refreshTipsLayout) {
				// A manual refresh redraws the cached offline code, or in online mode requests a
				// new one. The timer is then restarted, so the next automatic refresh is a full 60
				// s away.
				handler.removeCallbacks(refreshRunnable);
				if (autoRefresh) {
					refreshPayCode();
				} else {
					requestPayCodeOnLine(null);
				}
				handler.postDelayed(refreshRunnable, refreshDelay);
			}

		}
	}

	/**
	 * Reads the barcode extra, finds the views, builds the add-card footer and fills the bank list
	 * from PayCodeCache. The code itself is first drawn by onResume.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(ResUtils.layout(mAct, "wallet_scancode_show_code"));

		Bundle bundle = getActivity().getIntent().getExtras();
		// A non-empty barcode extra puts the screen in online mode from the start.
		barcodeExtra = bundle.getString("barcode");
		if (!TextUtils.isEmpty(barcodeExtra)) {
			autoRefresh = false;
		}

		initActionBar("pay_code_tips");

		scanCodeImage = (ImageView) findViewById(ResUtils.id(mAct,
				"scan_code_image"));
		qrCodeImage = (ImageView) findViewById(ResUtils.id(mAct,
				"qr_code_image"));
		showCodeImage = (ImageView) findViewById(ResUtils.id(mAct, "show_code"));
		bankInfoListView = (ListView) findViewById(ResUtils.id(mAct,
				"bd_wallet_bank_info_listview"));
		bankCardArrow = (ImageView) findViewById(ResUtils.id(mAct,
				"bd_wallet_bank_card_triggle"));
		bankInfoText = (TextView) findViewById(ResUtils
				.id(mAct, "bd_bank_info"));
		bankListLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"listview_layout"));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bankInfoFooter = inflater.inflate(
				ResUtils.layout(mAct, "wallet_scancode_bankinfo_item"), null,
				false);
		TextView bankInfoCardInfo = (TextView) bankInfoFooter
				.findViewById(ResUtils.id(mAct, "bd_wallet_bank_info"));
		bankInfoCardInfo.setText(ResUtils.getString(mAct,
				"scan_code_add_bank_card"));
		bankInfoCardInfo.setTextColor(ResUtils.getColor(mAct,
				"ebpay_text_link_nomal"));
		addBankFooter = bankInfoFooter;
		bankInfoLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"bd_wallet_bank_info_layout"));
		refreshTipsLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"baidu_wallet_refresh_tips_layout"));
		bankInfoChangeText = (TextView) findViewById(ResUtils.id(mAct,
				"bd_bank_info_change_text"));

		scanCodeImage.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);
		showCodeImage.setOnClickListener(this);
		bankCardArrow.setOnClickListener(this);
		addBankFooter.setOnClickListener(this);
		bankInfoChangeText.setOnClickListener(this);
		refreshTipsLayout.setOnClickListener(this);

		// The footer is added up front. refreshPayCode later removes it unless the bind-card flag
		// is "1".
		if (bankInfoListView.getFooterViewsCount() <= 0) {
			bankInfoListView.addFooterView(addBankFooter);
		}

		// Selecting an enabled entry marks it in the adapter and stores it as selectedBank. It
		// then stops the refresh timer (in auto mode only), asks for an online code for that entry
		// and hides the list. Null or disabled entries are ignored.
		bankInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ScanCodeBankInfo info = (ScanCodeBankInfo) bankAdapter
						.getItem(position);
				if (info == null || !info.enabled) {
					return;
				}

				bankAdapter.setSelectedIndex(position);
				bankAdapter.notifyDataSetChanged();
				selectedBank = info;

				if (autoRefresh) {
					handler.removeCallbacks(refreshRunnable);
				}
				requestPayCodeOnLine(info);
				bankListLayout.setVisibility(View.GONE);
			}
		});

		RelativeLayout bannerlayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"qr_code_layout"));
		// Taps on this layout reach onClick, where they only close an open list.
		bannerlayout.setOnClickListener(this);

		GetPayTypeInfoResponse response = PayCodeCache.getPayTypeInfo(mAct);
		// buildBankList gets null when nothing is cached, and the bank area is hidden whenever the
		// adapter has no rows.
		bankAdapter = new BankInfoAdapter(mAct,
				buildBankList(response == null ? null : PayCodeCache
						.getPayTypeInfo(mAct).pay));

		if (bankAdapter.getCount() <= 0) {
			bankInfoLayout.setVisibility(View.GONE);
		}
		if (response != null) {
			// The cached response's cards are also saved as a separate bank list in PayCodeCache.
			List bankList = PayCodeCache.toBankList(response.pay);
			PayCodeCache.saveBankList(bankList, mAct);

		}

		// The previously selected index is restored from the cache for both selectedBank and the
		// adapter.
		int selectedIndex = PayCodeCache.getSelectedIndex(mAct);
		selectedBank = PayCodeCache.getBankInfo(selectedIndex, mAct);
		bankAdapter.setSelectedIndex(selectedIndex);
		bankInfoListView.setAdapter(bankAdapter);

	}

	@Override
	public void onDestroy() {
		// Drops every bean registered under logTag, then frees the bitmaps after the base
		// teardown.
		BeanManager.getInstance().removeAllBeans(logTag);
		super.onDestroy();
		recycleBitmaps();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes the enlarged code, then the bank list. Only when neither is open does
		// it return false, leaving the key to default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (showCodeImage.getVisibility() == View.VISIBLE) {
				showCodeImage.setVisibility(View.GONE);
				return true;
			}
			if (bankListLayout.getVisibility() == View.VISIBLE) {
				collapseBankList();
				return true;
			}

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Handles the "ev_scancode_exit" event registered in handleResponse. It clears the pay SDK
	 * request cache, calls BaseActivity.exitEbpay and finishes this screen without animation.
	 */
	public void onModuleEvent(Event event) {
		BeanRequestCache.getInstance().clearPaySdkRequestCache();
		BaseActivity.exitEbpay();
		finishWithoutAnim();
	}

	@Override
	public void onPause() {
		super.onPause();
      // Cancels all four runnables so nothing refreshes or polls while hidden; onResume schedules
      // them again.
      handler.removeCallbacks(refreshRunnable);
      handler.removeCallbacks(queryResultRunnable);
      handler.removeCallbacks(initialRefreshRunnable);
      handler.removeCallbacks(retryPayTypeRunnable);
	}

	/**
	 * Sets up the change-card dialog with the current mDialogMsg and a single confirm button.
	 * Confirming clears cached pay type info and restarts at WelcomeActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, passing the original barcode extra.
	 */
	@Override
    @SuppressLint("NewApi")
	public void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DIALOG_BIND_CHANGE_BANKCARD:
			PromptDialog dlg = (PromptDialog) dialog;
			dlg.setCanceledOnTouchOutside(false);
			dlg.setMessage(mDialogMsg);
			dlg.setPositiveBtn(ResUtils.string(mAct, "ebpay_confirm"),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GlobalUtils.safeDismissDialog(getActivity(),
									DIALOG_BIND_CHANGE_BANKCARD);
							PayCodeCache.savePayTypeInfo(null, mAct);
							Intent intent = new Intent(mAct,
									WelcomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("barcode", barcodeExtra);
							startActivity(intent);
						}
					});
			dlg.hideNegativeButton();
			break;

		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	/**
	 * Posted once by onResume for an immediate redraw. It is kept separate from refreshRunnable so
	 * that it does not repost itself.
	 */
	private Runnable initialRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshPayCode();
		}
	};

	private Runnable retryPayTypeRunnable = new Runnable() {
		@Override
		public void run() {
			requestPayTypeInfo();
		}
	};

	@Override
	public void onResume() {

		super.onResume();
		// One refresh runs right away; with auto refresh the periodic refresh starts after
		// refreshDelay. Result polling starts after queryDelay (5000 ms).
		if (autoRefresh) {
			// The immediate redraw skips the refresh toast.
			suppressRefreshTip = true;
			handler.removeCallbacks(initialRefreshRunnable);
			handler.post(initialRefreshRunnable);
		}
		handler.removeCallbacks(refreshRunnable);
		// In online mode, refreshRunnable runs at once, fetching or redrawing the online code, and
		// then repeats every 60 s.
		handler.postDelayed(refreshRunnable, autoRefresh ? refreshDelay : 0);
		handler.removeCallbacks(queryResultRunnable);
		handler.postDelayed(queryResultRunnable, queryDelay);

		LogUtil.i(logTag, "onresume stop=" + System.currentTimeMillis());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Raises brightness to full and keeps the screen on while visible; onStop undoes both.
		WindowManager.LayoutParams params = mAct.getWindow().getAttributes();
		params.screenBrightness = 1.0F;
		mAct.getWindow().setAttributes(params);
		mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onStop() {
		super.onStop();
		WindowManager.LayoutParams params = mAct.getActivity().getWindow()
				.getAttributes();
		// A brightness of -1 hands control back to the system setting.
		params.screenBrightness = -1.0F;
		mAct.getActivity().getWindow().setAttributes(params);
		mAct.getActivity().getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
