/*
 * Entry screen for the HCE tap-to-pay service. On create it checks device support and then sends a
 * state query. A successful query or open response stores the card data and hands off to
 * HCEPayMainActivity. Listed failure codes keep the user here and build the layout. The errorCode
 * field, set in onCreate or handleFailure, is shared state that picks the button label, whether
 * the prompt dialog appears, and what the turn-on button does: query user info and then check or
 * set a payment password, or go straight to a password check.
 */
package com.baidu.wallet.hce.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.hce.ApduUtils;
import com.baidu.wallet.hce.HceConfig;
import com.baidu.wallet.hce.HceServiceManager;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.HceOpenCardBean;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

@Instrumented
public class HceEntryActivity extends BeanActivity implements View.OnClickListener {

	private static final String TAG = HceEntryActivity.class.getSimpleName();

	public static final int DIALOG_PROMPT_HCE_SERVICE_CLOSED = 2083;

	/**
	 * Dialog id built by onCreateDialog and filled by onPrepareDialog with errorMessage. It is
	 * shown for an unsupported device and for failure codes 65343 and 65355.
	 */
	public static final int DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO = 2084;
	
	/**
	 * Passed to checkPwdActivity when the button is pressed with errorCode 65350.
	 */
	static int openRequestCode = 1;

	/**
	 * Passed to checkPwdActivity after user info loads and a mobile password already exists.
	 */
	static int checkRequestCode = 2;

	private LinearLayout allScreenLayout;
	
	private Button turnOnButton;

	private CheckBox protocolCheckBox;

	private TextView protocolText;

	private HceOpenCardBean openCardBean;

	private UserInfoBean userInfoBean;

	/**
	 * Replaced in onCreate whenever the intent has extras. Bundle.getInt yields 0 when extras
	 * exist but lack "status", so the 0xff46 default survives only when there are no extras.
	 */
	private int status = 0xff46;

	/**
	 * Stays 0 until onCreate or handleFailure sets it. handleFailure has a parameter of the same
	 * name, so it writes through this.errorCode.
	 */
	private int errorCode = 0;

	private String errorMessage = "";

	Animation guideAnimation;

	private ImageView guideHandView;
	
	private ImageView guidePosView;

	/**
	 * Shows progress dialog 0, which both bean callbacks dismiss. The bean is created only once,
	 * so the id chosen on the first call (3585 from onCreate) is the bean reused later;
	 * setOpenCard carries the bindcard flag on every call.
	 */
	final void startOpenRequest(boolean bindcard) {
		GlobalUtils.safeShowDialog(HceEntryActivity.this, 0, "");
		// Starts the open timing event, which handleResponse or handleFailure ends for task 3590.
		if (bindcard) {
			PayStatisticsUtil.onEventStart(HceEntryActivity.this,
					StatServiceEvent.EVENT_QUICK_PASS_OPEN, "");
		}
		if (openCardBean == null) {
			// bean 3590 opens the service, bean 3585 queries its state
			openCardBean = (HceOpenCardBean) HcePayBeanFactory.getInstance()
					.getBean(getActivity(),
							bindcard ? 3590 : 3585, TAG);
		}
		openCardBean.setOpenCard(bindcard);
		openCardBean.setResponseCallback(this);
		openCardBean.execBean();
	}

	@Override
	public void onClick(View v) {
		// Every return path must call exitViewOnClick, which is why each early return repeats it.
		QapmTraceInstrument.enterViewOnClick(this, v);
		if (v == turnOnButton) {
			if (protocolAgreed) {
				PayStatisticsUtil.onEvent(HceEntryActivity.this,
						StatServiceEvent.EVENT_QUICK_PASS_CLICK_OPEN, "",
						errorCode + "");
				// These three codes fetch user info first (task 6), which leads on to
				// checkPassword. Code 65350 goes straight to password verification. Any other code
				// only records the statistics event.
				if (errorCode == 65231
						|| errorCode == 65232
						|| errorCode == 65238) {
					queryUserInfo();
					QapmTraceInstrument.exitViewOnClick();
					return;
				} else if (errorCode == 65350) {
					checkPwdActivity(getActivity(), openRequestCode);
					QapmTraceInstrument.exitViewOnClick();
					return;
				}
			} else {
				GlobalUtils
						.toast(this, ResUtils.getString(this,
								"bd_wallet_auth_check_xieyi"));
			}
		}
		QapmTraceInstrument.exitViewOnClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		PayStatisticsUtil.onEvent(HceEntryActivity.this,
				StatServiceEvent.EVENT_QUICK_PASS_ENTRY);
		Intent intent = getIntent();
		Bundle extra = intent != null ? intent.getExtras() : null;
		if (extra != null) {
			// Only read when extras exist, so a missing intent or bundle keeps the default.
			status = extra.getInt("status");
		}
		if (ApduUtils.isHceSupported(this)) {
			startOpenRequest(false);
		} else {
			// device without HCE support
			errorCode = 65000;
			// No request is sent, so the layout is built at once, and code 65000 makes initViews
			// show the prompt dialog.
			errorMessage = "你的手机尚不支持云闪付";
			initViews();
		}
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
	}

	private RelativeLayout protocolArea;

	/**
	 * Builds the whole screen and is called again on each handled failure, resetting the content
	 * view. Codes 65350 and 65231 get the plain turn-on label, 65232 and 65238 the bind-card
	 * label, and any other code keeps the layout's own text.
	 */
	private void initViews() {
		setContentView(ResUtils.layout(getActivity(), "wallet_hce_entry"));
		initActionBar("wallet_hce_title");
		allScreenLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(),
				"all_screen_layout"));
		turnOnButton = (Button) findViewById(ResUtils.id(getActivity(),
				"hce_turnon"));
		turnOnButton.setOnClickListener(this);
		if (errorCode == 65350
				|| errorCode == 65231) {
			turnOnButton.setText(ResUtils.string(getActivity(),
					"wallet_hce_turnon"));
		} else if (errorCode == 65232
				|| errorCode == 65238) {
			turnOnButton.setText(ResUtils.string(getActivity(),
					"wallet_hce_turnon_bindcard"));
		}
		initGuide();
		protocolArea = (RelativeLayout) findViewById(ResUtils.id(getActivity(),
				"protocol_area"));
		protocolCheckBox = (CheckBox) findViewById(ResUtils.id(getActivity(),
				"ebpay_protocol"));
		protocolText = (TextView) findViewById(ResUtils.id(getActivity(),
				"ebpay_protocol_text"));
		protocolCheckBox.setOnClickListener(this);
		turnOnButton.setVisibility(View.VISIBLE);
		// Must run after protocolCheckBox and protocolText are looked up, since it configures
		// both.
		initProtocolArea();
		// Code 65355 can also reach the dialog straight from handleFailure without rebuilding the
		// views.
		if (errorCode == 65343
				|| errorCode == 65355
				|| errorCode == 65000) {
			GlobalUtils
					.safeShowDialog(
							HceEntryActivity.this,
							DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO,
							"");
		}
	}

	/**
	 * Opens the help URL in the in-app web view, passing the title as a resource key.
	 */
	final void openHelpPage() {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("webview_title", "wallet_hce_users_help");
		intent.putExtra("jump_url", HceConfig.HELP_URL);
		startActivity(intent);
	}

	private void initGuide() {
		guideHandView = (ImageView) findViewById(ResUtils.id(getActivity(),
				"guid_hand_view"));
		guidePosView = (ImageView) findViewById(ResUtils.id(getActivity(),
				"guid_pos_view"));
		findViewById(ResUtils.id(getActivity(), "new_user_layout"))
				.setVisibility(View.VISIBLE);
		guideAnimation = AnimationUtils.loadAnimation(HceEntryActivity.this,
				ResUtils.anim(HceEntryActivity.this, "wallet_hce_guide_anim"));
		guideHandView.startAnimation(guideAnimation);
		guideHandView.setImageResource(ResUtils.drawable(getActivity(),
				"wallet_hce_hand_move"));
		guidePosView.setImageResource(ResUtils.drawable(getActivity(),
				"wallet_hce_pos_2"));
	}

	/**
	 * Only the prompt id builds a PromptDialog; others, including progress dialog 0, fall through
	 * to the base class.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		if (id == DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO) {
			Dialog dialog = new PromptDialog(getActivity());
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onPrepareDialog(int dialogId, Dialog dialog) {
		// Each time the dialog is prepared, it becomes non-cancelable, with one acknowledge
		// button, no close button and the current errorMessage.
		if (dialogId == DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO) {
			((PromptDialog) dialog).setMessage(errorMessage);
			((PromptDialog) dialog).setCanceledOnTouchOutside(false);
			((PromptDialog) dialog).setNegativeBtn(
					ResUtils.string(getActivity(), "wallet_hce_i_got_it"),
					new RemindMeAcceptListener(HceEntryActivity.this));
			((PromptDialog) dialog).setCancelable(false);
			((PromptDialog) dialog).showCloseBtn(false);
			((PromptDialog) dialog).hidePositiveButton();
			((PromptDialog) dialog).show();
		} else {
			super.onPrepareDialog(dialogId, dialog);
		}
	}

	private void initProtocolArea() {
		protocolArea.setVisibility(View.VISIBLE);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("同意 《百度钱包云闪付用户协议》");
		// The span starts at index 3, after the two-character prefix and a space, so only the
		// bracketed agreement title is clickable.
		sb.setSpan(new ProtocolSpan(HceEntryActivity.this), 3, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolText.setEnabled(true);
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
		protocolText.setText(sb);
		// Starts checked to match protocolAgreed's initial true.
		protocolCheckBox.setChecked(true);
		protocolCheckBox
				.setOnCheckedChangeListener(new ProtocolCheckedListener(
						HceEntryActivity.this));
	}

	/**
	 * Read by onClick as the gate for the turn-on button; updateButtonState mirrors it onto the
	 * button's enabled state.
	 */
	boolean protocolAgreed = true;

	final void updateButtonState() {
		// The button is null until initViews has run.
		if (turnOnButton != null) {
			turnOnButton.setEnabled(protocolAgreed);
		}
	}

	public void checkPwdActivity(Context context, int requestCode) {
		// The password result comes back through CheckPwdCallback, which receives the request code
		// that tells the open path from the post-user-info path.
		PasswordController
				.getPassWordInstance()
				.checkPwd(
						context,
						"from_open_hce_pay",
						new CheckPwdCallback(HceEntryActivity.this, requestCode));
	}

	final void bindCard() {
		BaiduPay.getInstance().doBindCard(getActivity(),
				new BindCardListener(HceEntryActivity.this));
	}

	private void setPasswordByUser() {
		PasswordController.getPassWordInstance().setPasswdByUser(getActivity(),
				new SetPasswordListener(this));
	}

	private void checkPassword() {
		// Runs after the user-info response has been stored. With a mobile password it verifies
		// it; otherwise it asks the user to set one.
		if (PayDataCache.getInstance().hasMobilePwd()) {
			checkPwdActivity(getActivity(), checkRequestCode);
		} else {
			setPasswordByUser();
		}
	}

	private void queryUserInfo() {
		GlobalUtils.safeShowDialog(HceEntryActivity.this, 0, "");
		// The bean is created once and reused on later button presses; its result arrives in
		// handleResponse or handleFailure under task id 6.
		if (userInfoBean == null) {
			userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(
					getActivity(), 6, TAG);
		}
		userInfoBean.setResponseCallback(this);
		userInfoBean.execBean();
	}

	@Override
	public void handleFailure(int taskId, int errorCode, String msg) {
		GlobalUtils.safeDismissDialog(HceEntryActivity.this, 0);
		if (3585 == taskId
				|| 3590 == taskId) {
			// Only the open request started a timing event, so only task 3590 ends it here.
			if (3590 == taskId) {
				PayStatisticsUtil.onEventEnd(HceEntryActivity.this,
						StatServiceEvent.EVENT_QUICK_PASS_OPEN, errorCode + "",
						"failure");
			}
			// These codes keep the user on this screen: the message is saved and the layout is
			// rebuilt to fit the code.
			if (errorCode == 65231
					|| errorCode == 65238
					|| errorCode == 65232
					|| errorCode == 65350
					|| errorCode == 65343) {
				this.errorCode = errorCode;
				errorMessage = msg;
				initViews();
			} else if (errorCode == 65355) {
				this.errorCode = errorCode;
				errorMessage = msg;
				GlobalUtils.safeShowDialog(HceEntryActivity.this,
						DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO, "");
			} else if (errorCode == 5003) {
				// session expired, user has to log in again
				GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
				AccountManager.getInstance(getActivity()).logout();
				BaiduWallet.getInstance()
						.handlerWalletError(5003);
				finishWithoutAnim();
			} else if (errorCode == 100035
					|| errorCode == 100036) {
				// Code 100036 maps to pass type 2 and 100035 to pass type 1.
				int passType = errorCode == 100036 ? 2
						: 1;
				PassUtil.passNormalized(getActivity(), msg, passType,
						new PassNormalizedListener(HceEntryActivity.this));
			} else {
				// Unlisted codes get the base class handling and then close the screen.
				super.handleFailure(taskId, errorCode, msg);
				finishWithoutAnim();
			}
		} else if (6 == taskId) {
			GlobalUtils.toast(getActivity(),
					ResUtils.getString(getActivity(), "fp_get_data_fail"));
			finishWithoutAnim();
		}
	}

	@Override
	public void handleResponse(int taskId, Object resObj, String orderNo) {
		GlobalUtils.safeDismissDialog(this, 0);
		if (3585 == taskId) {
			QueryAndOpenResponse queryAndOpenResponse = (QueryAndOpenResponse) resObj;
			// A null response does nothing further, and the progress dialog is already dismissed.
			if (queryAndOpenResponse != null) {
				// Decrypts before the card manager and service manager read the response fields.
				queryAndOpenResponse.decrypt();
				HceCardManager.getInstance().updateCardInfo(queryAndOpenResponse);
				HceServiceManager.getInstance(this).setAcquirerCardNo(queryAndOpenResponse.acquirer_card_no);
				Intent intent = new Intent(HceEntryActivity.this,
						HCEPayMainActivity.class);
				startActivity(intent);
				finishWithoutAnim();
			}
		} else if (3590 == taskId) {
			// Ends the open timing event with result "0" before the response is checked for null.
			PayStatisticsUtil.onEventEnd(HceEntryActivity.this,
					StatServiceEvent.EVENT_QUICK_PASS_OPEN, "", "0");
			QueryAndOpenResponse queryAndOpenResponse = (QueryAndOpenResponse) resObj;
			if (queryAndOpenResponse != null) {
				queryAndOpenResponse.decrypt();
				GlobalUtils.toast(getActivity(), "开通成功");
				HceCardManager.getInstance().updateCardInfo(queryAndOpenResponse);
				HceServiceManager.getInstance(this).setAcquirerCardNo(queryAndOpenResponse.acquirer_card_no);
				Intent intent = new Intent(HceEntryActivity.this,
						HCEPayMainActivity.class);
				startActivity(intent);
				finishWithoutAnim();
			}
		} else if (6 == taskId
				&& taskId == 6) {
			DirectPayContentResponse response = (DirectPayContentResponse) resObj;
			// Both encrypted sections are decrypted before storeResponse, and storing runs before
			// checkPassword reads PayDataCache.hasMobilePwd.
			response.user.decrypt();
			response.pay.easypay.decrypt();
			response.storeResponse(getActivity()); 
			checkPassword();
		}
	}

	@Override
	public void onPause() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		PayStatisticsUtil
				.onPageEnd(getActivity(), "HceEntryActivity");
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
	}

	@Override
	public void onResume() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
		super.onResume();
		PayStatisticsUtil.onPageStart(getActivity(),
				"HceEntryActivity");
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
	}

	@Override
	public void onDestroy() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
		super.onDestroy();
		// The tag matches TAG (the class's simple name), under which both beans were created, so
		// their callbacks are dropped with the activity.
		BeanManager.getInstance().removeAllBeans("HceEntryActivity");
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
		super.onWindowFocusChanged(hasFocus);
		QapmTraceInstrument.exitOnWindowFocusChanged(this);
	}

	@Override
	public void initActionBar(String title) {
		super.initActionBar(title);
		BdActionBar actionBar = ((BdActionBar) findViewById(ResUtils.id(getActivity(),
				"bdactionbar")));
		actionBar.setBottomSeperatorvisible(false);
		actionBar.setRightImgZone2NotifyTextBg(ResUtils.drawable(getActivity(),
				"wallet_scancode_titlebar_right_up_bg"));
		if (actionBar != null) {
			actionBar
					.setTitle(ResUtils.string(getActivity(), title));
			actionBar.setLeftZoneOnClickListener(new BackClickListener(this));
			actionBar.setRightImgZone2NotifyText("使用说明");
			actionBar.setRightImgZone2OnClickListener(new HelpClickListener(this));
		}
	}
}
