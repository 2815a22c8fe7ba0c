/*
 * Shows the confirmation page of a transfer. It displays the cached TransferRequest, collects an
 * optional payee notification phone and a transfer message, then requests an order and passes the
 * returned payment string to the pay SDK. The request comes from BeanRequestCache on first launch,
 * or from the saved Bundle after recreation. The page closes at once if neither yields a request
 * that passes checkRequestValidityWithOutPayAmount. Clicking next starts the order request, whose
 * bizcode 1 results come back through handleResponse or handleFailure. On success, whether
 * cashdesk_return is set chooses the precashier path or the plain pay path, and
 * isGotoBussinessResultPage carries the order response's choice into onPayResult.
 */
package com.baidu.wallet.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.listener.InputTouchListener;
import com.baidu.wallet.transfer.listener.NextButtonStateListener;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.transfer.ui.widget.TransferConfirmInfoView;
import com.baidu.wallet.transfer.ui.widget.TransferPhoneInputView;
import com.baidu.wallet.utils.ContactPermissionUtil;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class TransferConfirmInfoActivity extends TransferBaseActivity implements View.OnClickListener,
		PayCallBack,NextButtonStateListener ,
		ContactPermissionUtil.OnContactPermissionPhoneSelectListener{
	
	private RelativeLayout mNextButton;//下一步按钮
	private TransferConfirmInfoView mTransferConfirmInfoView;
	private TransferPhoneInputView mTransferPhoneInputView;
	/**
	 * Reset to false before every order request and set from the order response, so a stale value
	 * never decides where onPayResult goes.
	 */
	protected boolean isGotoBussinessResultPage = false;//调用成功能否直接跳入收银台结果页
	protected TransferRequest mRequest;
	private ScrollView mScrollView;
    /**
     * Read from the intent extra on first launch or from the Bundle after recreation, then passed
     * to the info view to pick its display mode.
     */
    private boolean isHistory = false;
	/**
	 * Only filled from the saved Bundle, so the message input is reopened after recreation if it
	 * was visible before.
	 */
	private boolean isMessageVisible;
	
	private static final String PAGE_TAG ="TransferConfirmInfoActivity";
	
	
	/**
	 * mRequest is set to null before finish() on a failed load, so no partially loaded request
	 * stays on the page. Views are only built when a valid request exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
            
			if(!getIntentData()) {
			    mRequest = null;
    			finish();//先决条件缺失，finish
                QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    			return;
			}
		} else {
            
			// After recreation the cache may no longer hold the request, so the deserialized copy
			// is put back under its own request id for later bean calls.
			if(!getSavedInstanceStateData(savedInstanceState)) {
			    mRequest = null;
				finish();//保存的数据不完整，finish
                QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
				return;
			}
            
			//恢复状态的都在这个requestcache里面
			BeanRequestCache.getInstance().addBeanRequestToCache(mRequest.getRequestId(), mRequest);
		}
		initSatitForConfirm("Transfer_confirm_page_show");
		initViews();
		if (isMessageVisible) {
			mTransferPhoneInputView.setMessageInputViewVisible(
					isMessageVisible);
		}
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
	}
	
	/**
	 * Takes the request stored under the fixed key request_id_transfer. It is rejected when
	 * missing or invalid, where the pay amount is not yet required.
	 */
	private boolean getIntentData() {
		isHistory = mAct.getIntent().getBooleanExtra("intent_history_type", false);
		mRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
		return mRequest != null && mRequest.checkRequestValidityWithOutPayAmount();
	}
	
	/**
	 * The request is only read when the Bundle holds one. A missing entry leaves mRequest unset
	 * and makes the method return false.
	 */
	private boolean getSavedInstanceStateData(Bundle savedInstanceState) {
		isHistory = savedInstanceState.getBoolean("isHistory");
		if(savedInstanceState.getSerializable("mRequest") != null){
			mRequest = (TransferRequest) savedInstanceState.getSerializable("mRequest");
		}
		isMessageVisible = savedInstanceState.getBoolean("isMessageVisible");
		return mRequest != null && mRequest.checkRequestValidityWithOutPayAmount();
	}

	/**
	 * Keeps the request, the history flag and the message input's visibility so that onCreate can
	 * restore the same page.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		outState.putSerializable("mRequest", mRequest);
		outState.putBoolean("isHistory", isHistory);
		outState.putBoolean("isMessageVisible",
				mTransferPhoneInputView.isMessageInputViewVisible());
	}
	
	@Override
	protected void onStart() {
	    QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
		super.onStart();
		LogUtil.i(PAGE_TAG, "onStart");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
	}
	
	/**
	 * Must run after mRequest is loaded, because the info view and the phone input are filled from
	 * it straight away.
	 */
	private void initViews() {
		setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard_confirm"));
		initActionBar("wallet_transfer_confirm_title");
		BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
		if(actionBar != null) {
			actionBar.setBottomSeperatorvisible(false);
		}
		mTransferConfirmInfoView = (TransferConfirmInfoView) findViewById(ResUtils.id(mAct, "transfer_bank_confirm_info"));
		mTransferPhoneInputView = (TransferPhoneInputView) findViewById(ResUtils.id(mAct, "confirm_info_phone_input"));
		mNextButton = (RelativeLayout) findViewById(ResUtils.id(mAct, "ll_goto_pay"));
		mNextButton.setOnClickListener(this);
		mScrollView = (ScrollView)findViewById(ResUtils.id(mAct, "transfer_scrollview"));
		
		mTransferConfirmInfoView.showInfo(mRequest,isHistory);
		// The suggested, shown phone value is prefilled. createSetPhoneAndMessageInfo later maps
		// it back to mSuggetNotifyPayeeMobileBack.
		mTransferPhoneInputView.setAutoInput(mRequest.mSuggetNotifyPayeeMobileShow);
		
		//短信和转账描述框的输入点击监听
		mTransferPhoneInputView.setPhoneInputListener(mAct, this, this, new InputTouchListener() {
			@Override
			public void onInputTouch() {
				moveToMoneyInput();
			}
		});
	}

	/**
	 * Scrolls until the phone input view's top reaches the top of the scroll view.
	 */
	private void moveToMoneyInput() {
		//延迟300毫秒后滚动到输入框
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.smoothScrollTo(0,
						mTransferPhoneInputView.getTop());
			}
		}, 300);
	}
	
	@Override
	public void onClick(View v) {
	    QapmTraceInstrument.enterViewOnClick(this, v);
		// Only the next button is handled. Clicks from any other view fall through to the tracing
		// exit.
		if(v == mNextButton) {
			initSatitForConfirm("Transfer_confirm_page_confirm_button_click");
			excuteGetOrderHttp();
		}
        QapmTraceInstrument.exitViewOnClick();
	}
	
	/**
	 * An empty contact phone is ignored, so a bad contact pick does not clear what the user typed.
	 */
	@Override
	protected void onGetPhoneFromContact(String contactName, String contactPhone) {
		if (!TextUtils.isEmpty(contactPhone)) {
			mTransferPhoneInputView.setPayeePhoneInputTv(contactPhone);
		}
	}

	/**
	 * 把通知手机号和转账留言写入请求
	 * @return 手机号不合法时返回true
	 */
	private boolean createSetPhoneAndMessageInfo() {
		// Both values default to empty, so clearing the inputs also clears the phone and the
		// message stored in the request.
		String phoneNum = "";
		String msg = "";
		if (!TextUtils.isEmpty(mTransferPhoneInputView.getPayeePhoneInputTv())) {
			phoneNum = mTransferPhoneInputView.getPayeePhoneInputTv();
			if(!TextUtils.isEmpty(phoneNum)){
				// If the user keeps the suggested display value, it is swapped for its back value.
				// For example, an unchanged prefilled phone is sent as
				// mSuggetNotifyPayeeMobileBack, not as the text shown.
				if(phoneNum.equalsIgnoreCase(mRequest.mSuggetNotifyPayeeMobileShow)) {
					phoneNum = mRequest.mSuggetNotifyPayeeMobileBack;
				}else if(!checkPhonenumLegally(phoneNum)) {
					return true;
				}
			}
		}
		if (!TextUtils.isEmpty(mTransferPhoneInputView.getransDetailInputTv())) {
			msg = mTransferPhoneInputView.getransDetailInputTv();
		}
		// Written only after the phone has passed the checks. On the early return the request
		// keeps its previous values.
		mRequest.mSuggetNotifyPayeeMobileBack = phoneNum;
		mRequest.mPayeeReason = msg;
		return false;
	}
	
	/**
	 * Stops without a request when the phone number fails the legality check.
	 */
	protected void excuteGetOrderHttp() {
		if(createSetPhoneAndMessageInfo()) {
			return;
		}
		excuteCreateBean();
	}

	/**
	 * Transfer type 1 takes bean 1 from the factory and every other type takes bean 7. The
	 * response comes back to this activity.
	 */
	private void excuteCreateBean() {
		isGotoBussinessResultPage = false;
		BaseBean bean = null;
		if (mRequest.mTransferType == 1) {
			bean = TransferBeanFactory.getInstance().getBean(mAct,1,getTag());
		} else {
			bean = TransferBeanFactory.getInstance().getBean(mAct,7,getTag());
		}
		bean.setResponseCallback(this);
		bean.execBean();
		// The dialog shown here is dismissed in handleBankCardGetOrderResponse or in handleFailure
		// when bizcode is 1.
		WalletGlobalUtils.safeShowDialog(mAct, 0, "");
	}

	/**
	 * Only bizcode 1 is treated as an order response here. Every other bizcode goes to the base
	 * class.
	 */
	@Override
	public void handleResponse(int bizcode, Object obj, String msg) {
		if (bizcode == 1) {
			handleBankCardGetOrderResponse(obj);
		} else {
			super.handleResponse(bizcode, obj, msg);
		}
	}
	
	/**
	 * An empty payment string does nothing. Without a login, only a toast is shown and no payment
	 * starts.
	 */
	private void doPay(String payJsonStr) {
		if (TextUtils.isEmpty(payJsonStr)) {
			return;
		}
		if (WalletLoginHelper.getInstance().isLogin()) {
			Map<String, String> extraData=new HashMap<String, String>();
			extraData.put("pay_from", "pay_from_zhuanzhang");
			BaiduPay.getInstance().doPay(mAct, payJsonStr, this,extraData);
		} else {
			GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
		}
	}
	
	/**
	 * Codes 0 and 1 both post the transfer-finished event. Only code 0, with the flag set and a
	 * non-empty notify part, opens the result page. Other codes do nothing here.
	 */
	@Override
	public void onPayResult(int resultCode, String resultDesc) {
			if ((resultCode == 0 || resultCode == 1)) {
				if(resultCode == 0){
					if (isGotoBussinessResultPage) {
						if (!TextUtils.isEmpty(resultDesc) && !TextUtils.isEmpty(getNotify(resultDesc))) {
							gotoTransferResultPage(getNotify(resultDesc));
						}
					}
				}
				// 发送转账完成广播
				EventBus.getInstance().post(EventBus.getInstance().new Event("event_key_transfer_finished", null));
            }
	}
	
	/**
	 * Returns the text between the last "notify={" and the last "}". For example, "a;notify={x=1}"
	 * gives "x=1". The offset 8 is the length of "notify={".
	 */
	private String getNotify(String result) {
		String notify="";
		if (!TextUtils.isEmpty(result) && result.contains("notify={") && result.contains("}")) {
			notify = result.substring(result.lastIndexOf("notify={") + 8, result.lastIndexOf("}"));
		}
		return notify;
	}
	
	/**
	 * Works like doPay, but goes through the precashier with the order's cashdesk data.
	 */
	public void doPrecashierPay(final String payJsonStr,
			PrecashierCreateOrderResponse cashDeskRet) {
		if (TextUtils.isEmpty(payJsonStr)) {
			return;
		}
		if (WalletLoginHelper.getInstance().isLogin()) {
			Map<String, String> extraData = new HashMap<String, String>();
			extraData.put("pay_from", "pay_from_zhuanzhang");
			BaiduWalletDelegate.getInstance().doPrecashierPay(mAct, payJsonStr,
					this, extraData, cashDeskRet,
					new IModifyPayTypeCallback() {

						@Override
						public void onPayTypeModified(
								PrecashierModifyPayTypeDefaultData precashierModifyRet) {
							// A changed pay method is logged and sent to listeners as an event
							// carrying the new method data, and then this page closes.
							mStatUtil.onEventWithValue(
									"TransferConfirm_get_pay_method_after_setted",
									"changePayMethod");
							EventBus eventBus = EventBus.getInstance();
							EventBus.Event ev = eventBus.new Event(
									"event_key_transfer_bank_modify_pay_method",
									precashierModifyRet);
							eventBus.post(ev);
							finish();
						}

						@Override
						public void onPayTypeSetted() {
							// 预留接口，不用关心
						}
					});
		} else {
			GlobalUtils
					.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
		}
	}

	/**
	 * The loading dialog is dismissed first, so it closes even when the response is not an order
	 * response and nothing else happens.
	 */
	private void handleBankCardGetOrderResponse(Object response) {
		WalletGlobalUtils.safeDismissDialog(mAct, 0);
		if (response != null && response instanceof TransferBankcardOrderResponse) {
			TransferBankcardOrderResponse mResponse = (TransferBankcardOrderResponse) response;
			isGotoBussinessResultPage = mResponse.isGotoResultActivity();
			// The presence of cashdesk_return alone chooses the precashier flow over the plain pay
			// flow. Both use jump_url as the payment string.
			if(mResponse.cashdesk_return != null) {
				doPrecashierPay(mResponse.jump_url, mResponse.cashdesk_return);
			} else {
				doPay(mResponse.jump_url);
			}
		}
	}
	
	/**
	 * Bizcode 1 failures dismiss the order dialog and are matched by error code. Unmatched codes
	 * show the server message as a toast. Other bizcodes go to the base class.
	 */
	@Override
	public void handleFailure(int bizcode, int errCode, String msg) {
		if (bizcode == 1) {
			WalletGlobalUtils.safeDismissDialog(mAct, 0);
			if (errCode == 5140 || errCode == 5139) {
				Map<String, String> extra = new HashMap<String,String>();
				extra.put("sdk_from", "2");
				// Code 5140 sends service_type "9" and code 5139 sends "0".
				extra.put("service_type", errCode == 5140? "9" : "0");
				BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), extra, new RNAuthCallBack(){

					@Override
					public void onRNAuthResult(int resultCode, String resultStr) {
						// A successful auth repeats the whole order request, including the phone
						// check. Any other result closes the page.
						if(resultCode == 0) {
							excuteGetOrderHttp();
						} else {
							finish();
						}
					}
					
				});
			} else if (errCode == -8) {
				// Code -8 opens dialog 11 without a message. The codes listed below each open a
				// dialog with the same id, carrying the server message.
				WalletGlobalUtils.safeShowDialog(mAct, 11, "");
			}else if(errCode == 28514){
				WalletGlobalUtils.safeShowDialog(mAct, 28514, msg);
			}else if(errCode == 28515){
				WalletGlobalUtils.safeShowDialog(mAct, 28515, msg);
			}else if(errCode == 28500){
				WalletGlobalUtils.safeShowDialog(mAct, 28500, msg);
			}else if(errCode == 28511){
				WalletGlobalUtils.safeShowDialog(mAct, 28511, msg);
			}else if(errCode == 28583){
				WalletGlobalUtils.safeShowDialog(mAct, 28583, msg);
			}else {
				GlobalUtils.toast(mAct, msg);
			}
		} else {
			super.handleFailure(bizcode, errCode, msg);
		}
	}
	
	@Override
	public void onResume() {
	    QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
		super.onResume();
		LogUtil.i(PAGE_TAG, "onResume");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
	}

	/**
	 * Returns true on every call.
	 */
	@Override
	public boolean isHideLoadingDialog() {
		return true;
	}
	
	/**
	 * The picked phone is written without the empty check used in onGetPhoneFromContact.
	 */
	@Override
	public void onContactPermissionPhoneSelect(String phone) {
		mTransferPhoneInputView.setPayeePhoneInputTv(phone);
	}
	
	@Override
	public void refreshNextButtonState() {
		checkInputValid();
	}
	
	/**
	 * Enables the button on every call. No input is checked here.
	 */
	private void checkInputValid() {
		mNextButton.setEnabled(true);
	}
	
	/**
	 * The return event is logged after the base back handling has run.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		initSatitForConfirm("Transfer_confirm_page_return");
	}
	
	/**
	 * Every event from this page is logged with the value "4".
	 */
	private void initSatitForConfirm(String key) {
		mStatUtil.onEventWithValue(key, "4");	
	}

	@Override
	protected String getTag() {
		return PAGE_TAG;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
		super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
	}
	
}
