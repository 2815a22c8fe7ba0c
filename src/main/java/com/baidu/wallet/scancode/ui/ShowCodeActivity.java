/*
 * Displays a payment code as both a barcode and a QR image, keeps the code fresh, and watches the
 * server for the outcome once the code is scanned. The screen starts offline unless the launching
 * intent carries a "barcode" extra. Offline, it draws a locally stored pay code; when none is
 * left, it switches to online mode and fetches a code from the server. Three handler runnables
 * drive the work: refreshCodeRunnable redraws the code every 60 s, requestCodeRunnable polls the
 * pay result every 3 s, and GetPayTypeInfoRunnableRep retries the payment-type request every 60 s
 * after a -8 failure. Every bean reports back through handleResponse and handleFailure, which
 * branch on action type and then on trans_status to show prompts, open password, SMS or result
 * screens, or close the screen.
 */
package com.baidu.wallet.scancode.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmBitmapInstrument;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptMultiBtnDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.AuthInfo;
import com.baidu.wallet.paysdk.datamodel.Compliance;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OTransInfo;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse;
import com.baidu.wallet.paysdk.datamodel.ScanCodeConstant;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;
import com.baidu.wallet.scancode.beans.GetPayTypeInfoBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.wallet.scancode.beans.CloseScanCodeBean;
import com.baidu.wallet.scancode.beans.QueryPayResultBean;
import com.baidu.wallet.scancode.beans.GetPayResultPushBean;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.wallet.scancode.ui.widget.ScanCodeMenuPopup;
import com.baidu.wallet.utils.BdWalletUtils;
import com.baidu.wallet.zxing.CreateCodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every bean started here is given this activity as its response callback, so results for payment
 * types, online codes, result polling, push queries, closing and user info all arrive in the same
 * two methods and are told apart only by action type.
 */
@Instrumented
public class ShowCodeActivity extends BeanActivity implements OnClickListener {
	/**
	 * Also used as the owner tag for every bean created here, so removeAllBeans(TAG) in onDestroy
	 * and in the close paths drops all of them together.
	 */
	private static final String TAG = ShowCodeActivity.class.getSimpleName();
	/**
	 * Static, so the one-second double-click window is shared by every instance; it is measured
	 * from the last accepted click, not the last attempt.
	 */
	private static long lastClickTime;

	/**
	 * Result code a selection screen can return to ask for payment types to be fetched again;
	 * onActivityResult handles it only together with REQ_KEY_SELECTPAYTYPE.
	 */
	public static int UPDATE_BANKCARD_INFO = 666;

	/**
	 * Request code used when opening O2oShowPayTypeActivity; onActivityResult ignores results for
	 * any other request code.
	 */
	static final int REQ_KEY_SELECTPAYTYPE = 0x4d2;

	private ImageView mShowBankCardInfoBtn;

	private TextView mBankInfo;

	// 使用更多动作view
	private View mActionBarRightView;

	// 小无忧更多菜单窗口
	private ScanCodeMenuPopup mShowCodeMenu;

	/**
	 * Card used to build and label the code. When the store has none, the bank info row is made
	 * invisible and showSelectedBankInfo returns without changing anything.
	 */
	private O2OBankInfo mCurrentBankInfo;

	/**
	 * Dropdown list of payment methods; while it is visible, any click other than the footer only
	 * closes it (see onClick).
	 */
	private RelativeLayout mListViewLayout;

	private LinearLayout bankinfoLayout;

	//显示条形码图片
	private ImageView mScanCodeIv;

	//显示二维码图片
	private ImageView mQRCodeIv;

	private RelativeLayout mRefreshLayout, mChangeSaoyisaoLayout;

	private ImageView mShowCode;

	private TextView mChangeBkTV;

	private PromptDialog promptDialog;

	private PromptMultiBtnDialog promptMultiBtnDialog;

	private GetPayTypeInfoBean mGetPayTypeInfoBean;

	private GetPayResultPushBean mGetPayResultPushBean;

	private CloseScanCodeBean mCloseScanCodeBean;

	private QueryPayResultBean mQueryPayResultBean;

	private UserInfoBean mUserInfoBean;

	/**
	 * The "add new card" row built by getFooterView; a click fetches user info (bean 6), and
	 * handleResponse then starts card binding.
	 */
	private View mfootView;

	/**
	 * In seconds; closeTooMuch refuses a close request made within this many seconds of the last
	 * successful close.
	 */
	private static final int CLOSE_SCANCODE_INTERVAL = 60;

	private static final String KEY_CLOSE_SCANCODE_TIME = "closeScanCodeTime";

	/**
	 * Quiet-zone argument for the enlarged QR code only; the small QR drawn in showScanCodeImg
	 * passes "0".
	 */
	private static final String QUIET_ZONE_SIZE = "2";

	private static long sendPushTimeStamp = 0; //推送查询结果请求发送时间，用于限制发送请求的频率，防止短时间内发生不必要的重复发送请求

	//小无忧条形码, 默认不容许大图显示
	//关闭条形码 -1, 大条形码 1; 二维码 0
	private int mShowBigCodeType = -1;
	/**
	 * The small QR, the barcode and the logo are kept in fields so that clearCODEBitmap can
	 * recycle them before each redraw and again in onDestroy.
	 */
	private Bitmap mQRCodeBT = null;
	private Bitmap mLOGOBitmap = null;
	private Bitmap mShowCodeBT = null;

	/**
	 * Created when the activity is constructed on the main thread, so every runnable posted here
	 * runs on the UI thread; onDestroy removes all of them at once.
	 */
	private final Handler handler = new Handler();

	// 二维码，条形码定时更新定时器
	private final long refreshCodeInterval = 60 * 1000;

	/**
	 * 60,000 ms between retries of the payment-type request, used by GetPayTypeInfoRunnableRep
	 * after a -8 failure.
	 */
	private final long refreshPayInfoInterval = 60 * 1000;

	// 请求结果定时器，如果掉线的话，定时轮询支付结果，三秒一次
	private final long requestCodeResultInterval = 3 * 1000;

	/**
	 * Grows the enlarged code from zero to full size about its own centre; onClick sets the
	 * duration to 200 ms before each use.
	 */
	private final Animation out = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	/**
	 * Code now drawn on screen and sent by the result poll; while it is empty, both
	 * requestScanCodeResult and queryPayResultPush return without sending anything.
	 */
	private String mCurrentPayCode;

	/**
	 * Last pay code a failure toast was shown for, so a code that fails on every 3 s poll produces
	 * one toast instead of one per poll.
	 */
	private String mFailPayCode;

	/**
	 * The same once-per-code guard, applied to the prompts for status 65226, 20220 and 60500.
	 */
	private String mlackBalancePayCode;

	/**
	 * Code that was on screen before the last refreshBarcode; queryPayResultPush sends it together
	 * with the new code and does nothing when both are equal.
	 */
	private String mprePayCode;

	/**
	 * Static, so it survives across instances: a result that arrives by both poll and push, or
	 * again after the screen is recreated, is acted on only once per pay code.
	 */
	private static String mHandledPayCode = "";

	/**
	 * Set once the code service has been closed or reset, so the 65233 failure branch runs its
	 * teardown only once.
	 */
	private boolean mIsClosed = false;

	/**
	 * Starts true unless a barcode extra was passed; it is set to false when local codes run out
	 * or the server asks for an online code, and nothing here sets it back to true.
	 */
	private boolean offline = true;

	// if show code pass the barcode
	private String preBarcode = "";

	/**
	 * 调用 checkPwd 之后, 页面销毁时需要clear这个password的listener
	 */
	private boolean mShouldCleanCheckPwdListener = false;

	/**
	 * auth_info from the most recent valid result response that carried one; jumpToPayResultPage
	 * copies it into the compliance data of the result page.
	 */
	private AuthInfo authInfo;

	enum FreshType {
		FIRST_REFRESH, AUTO_REFRESH, MANPOWER_REFRESH, AFTER_BIND_CARD
	};

	/**
	 * Value of the from_coupon extra; any value other than "0" shows the switch-to-scan row and
	 * the coupon logo layout.
	 */
	private String fromCoupon = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(mAct, "wallet_scancode_show_code"));
		// Both reads dereference getExtras(), so the launching intent must carry an extras bundle;
		// getExtras() returns null when it has none.
		preBarcode = getActivity().getIntent().getExtras().getString("barcode");
		fromCoupon = getActivity().getIntent().getExtras().getString(
				"from_coupon", "0");
		// A non-empty barcode extra puts the screen in online mode before initData reads offline.
		if (!TextUtils.isEmpty(preBarcode)) {
			offline = false;
		}
		// Order matters: initView looks up the views and reads fromCoupon, initListener attaches
		// listeners to those views, and initData fills them and starts the result poll.
		initView();
		initListener();
		initData();
		BdWalletUtils.addFlagsSecure(this);

		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
	}

	/**
	 * Reconciles the saved selection index with the saved payment list before reading the card, so
	 * mCurrentBankInfo matches the entry that findSelectIndex picks from that list.
	 */
	private void initData() {
		GetPayTypeInfoResponse response = ScanCodeLocalStore.getPayTypeInfo(mAct);
		if (response != null) {
			int selectIndex = ScanCodeLocalStore.findSelectIndex(response.pay);
			ScanCodeLocalStore.saveSelectIndex(selectIndex, mAct);
		}

		int index = ScanCodeLocalStore.getSelectIndex(mAct);
		mCurrentBankInfo = ScanCodeLocalStore.getBankInfo(index, mAct);
		bankinfoLayout
				.setVisibility(mCurrentBankInfo == null ? View.INVISIBLE : View.VISIBLE);
		// Offline, a payment-type refresh starts in the background and the local code is drawn at
		// once. Online, nothing is drawn here; the first code arrives when refreshCodeRunnable
		// fetches one from the server.
		if (offline) {
			updatePayTypeInfo();
			refreshBarcode(false);
		}

		// start request code result, put into running first
		handler.removeCallbacks(requestCodeRunnable);
		// The first result poll runs 3 s after start. removeCallbacks just before this line keeps
		// a second copy of the runnable from being queued.
		handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
	}

	private void initView() {
		// Called first because it builds the more-actions menu and the back handling on the action
		// bar.
		initActionBar("pay_code_tips");

		mScanCodeIv = (ImageView) findViewById(ResUtils.id(mAct,
				"scan_code_image"));
		mQRCodeIv = (ImageView) findViewById(ResUtils.id(mAct, "qr_code_image"));
		mShowCode = (ImageView) findViewById(ResUtils.id(mAct, "show_code"));
		mShowBankCardInfoBtn = (ImageView) findViewById(ResUtils.id(mAct,
				"bd_wallet_bank_card_triggle"));
		mBankInfo = (TextView) findViewById(ResUtils.id(mAct, "bd_bank_info"));
		mBankLogo = (NetImageView) findViewById(ResUtils.id(mAct, "bd_bank_logo"));
		mListViewLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"listview_layout"));
		// The footer is inflated here, before initListener attaches a click listener to it.
		mfootView = getFooterView();

		bankinfoLayout = (LinearLayout) findViewById(ResUtils.id(mAct,
				"bd_wallet_bank_info_layout"));
		mRefreshLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"baidu_wallet_refresh_tips_layout"));
		mChangeBkTV = (TextView) findViewById(ResUtils.id(mAct,
				"bd_bank_info_change_text"));
		mChangeSaoyisaoLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
				"change_saoyisao_for_b"));
		mChangeSaoyisaoLayout
				.setVisibility(fromCoupon.equals("0") ? View.GONE : View.VISIBLE);
				findViewById(ResUtils.id(mAct, "logoCouponLayout"))
				.setVisibility(fromCoupon.equals("0") ? View.GONE : View.VISIBLE);
		mChangeSaoyisaoLayout.setOnClickListener(this);
		if(!fromCoupon.equals("0")) {
			// Display height in pixels; on coupon launches with a screen 900 px tall or less, the
			// coupon logo layout is hidden even though the line above made it visible.
			if(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() <= 900) {
				findViewById(ResUtils.id(mAct, "logoCouponLayout"))
				.setVisibility(View.GONE);
			}
		}
	}

	private void initListener() {
		// Every listener is this activity; onClick tells them apart by comparing the clicked view
		// against these fields.
		mScanCodeIv.setOnClickListener(this);
		mQRCodeIv.setOnClickListener(this);
		mShowCode.setOnClickListener(this);
		mShowBankCardInfoBtn.setOnClickListener(this);

		mfootView.setOnClickListener(this);
		mChangeBkTV.setOnClickListener(this);
		mRefreshLayout.setOnClickListener(this);
		findViewById(ResUtils.id(mAct, "qr_code_layout")).setOnClickListener(this);
	}

	private void getPayCodeOnLine(O2OBankInfo cardInfo) {
		LogUtil.i(TAG, "getPayCodeOnLine start time" + System.currentTimeMillis() / 1000);
		// Shows the loading dialog with id 0; handleResponse and handleFailure dismiss it on any
		// reply.
		WalletGlobalUtils.safeShowDialog(mAct, 0, "");

		// This bean instance is shared with updatePayTypeInfo, so the parameters set by whichever
		// method ran last are the ones sent.
		if (mGetPayTypeInfoBean == null) {
			mGetPayTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory
					.getInstance().getBean(mAct, 53250, TAG);
		}
		// With no card it sends "0" and nulls; otherwise it sends the current card's pay type and
		// number together with the code now shown. The fourth argument 53254 is the action type
		// handleResponse routes on, unlike the 53250 that updatePayTypeInfo passes.
		if (cardInfo == null) {
			mGetPayTypeInfoBean.setBeanParams("0", null, null, 53254);
		} else {
			mGetPayTypeInfoBean.setBeanParams(mCurrentBankInfo.pay_type,
					mCurrentBankInfo.card_no, mCurrentPayCode, 53254);
		}
		mGetPayTypeInfoBean.setResponseCallback(this);
		mGetPayTypeInfoBean.execBean();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (REQ_KEY_SELECTPAYTYPE == requestCode) {
			if (RESULT_OK == resultCode) {
				if (intent != null) {
					Bundle b = intent.getExtras();
					O2OBankInfo bank = (O2OBankInfo) b
							.get("selectBankInfo");
					// A missing or disabled selection (enabled other than "1") leaves the current
					// card and code unchanged.
					if (bank == null
							|| !"1".equalsIgnoreCase(bank.enabled)) {
						return;
					}
					mCurrentBankInfo = (O2OBankInfo) b.get("selectBankInfo");
					showSelectedBankInfo(mCurrentBankInfo);
					// Auto refresh is stopped before redrawing, and the postDelayed below restarts
					// it, so the next timed refresh comes a full 60 s after the card change.
					handler.removeCallbacks(refreshCodeRunnable);
					if (offline) {
						// The index is saved so that later store reads (initData,
						// updateLocalPayTypeInfo) pick the same card.
						ScanCodeLocalStore.saveSelectIndex(b.getInt("selectIndex"), mAct);
						refreshBarcode(true);
					} else {
						getPayCodeOnLine(mCurrentBankInfo);
					}
					mStatUtil.onEvent(
							StatServiceEvent.REFRESH_PAYCODE_BY_CHANGE_CARD);
				}

				// Runs for any RESULT_OK, including an intent with no data. onResume, which runs
				// after this method, posts the same runnable again with its removeCallbacks first,
				// so only one copy stays queued.
				handler.postDelayed(refreshCodeRunnable,
							refreshCodeInterval);
			} else if (UPDATE_BANKCARD_INFO == resultCode) {
				updatePayTypeInfo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		// The footer is checked first, so it works even while the list is open; it needs the
		// network because it starts a user-info request.
		if (v == mfootView) {
			if (!NetworkUtils.isNetworkAvailable(mAct)) {
				GlobalUtils.toast(mAct,
						ResUtils.getString(getActivity(), "ebpay_no_network"));
				QapmTraceInstrument.exitViewOnClick();
				return;
			}
			initBindCardData();
		} else if (mListViewLayout.getVisibility() == View.VISIBLE) {
			mListViewLayout.setVisibility(View.GONE);
		} else if (v == mScanCodeIv) {
			//显示条形码
			out.setDuration(200);
			// Tapping the small barcode toggles the enlarged view. When the view opens, a 600 x
			// 100 dp barcode is built and rotated 90 degrees so it runs along the length of the
			// screen.
			if (mShowCode.getVisibility() == View.VISIBLE) {
				mShowCode.setVisibility(View.GONE);
				mShowBigCodeType = -1;
			} else {
				mShowCode.setVisibility(View.VISIBLE);
				mShowBigCodeType = 1;
				Bitmap bitmap = CreateCodeUtils.getInstance().creatBarcode(
						mAct.getActivity(), mCurrentPayCode,
						DisplayUtils.dip2px(mAct, 600), DisplayUtils.dip2px(mAct, 100), true);
				mShowCode.setImageBitmap(CreateCodeUtils.getInstance().adjustPhotoRotation(bitmap, 90));
				mShowCode.startAnimation(out);
			}
			hideTriggleImg();
		} else if (v == mQRCodeIv) {
			//显示二维码
			out.setDuration(200);
			// Same toggle for the QR image: a 250 dp QR code with quiet zone "2" and the logo in
			// the middle.
			if (mShowCode.getVisibility() == View.VISIBLE) {
				mShowCode.setVisibility(View.GONE);
				mShowBigCodeType = -1;
			} else {
				mShowCode.setVisibility(View.VISIBLE);
				mShowBigCodeType = 0;
				Bitmap logo = QapmBitmapInstrument.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));
				mShowCode.setImageBitmap(CreateCodeUtils.getInstance().createQRImage(mCurrentPayCode, DisplayUtils.dip2px(mAct, 250), DisplayUtils.dip2px(mAct, 250), QUIET_ZONE_SIZE, logo));
				mShowCode.startAnimation(out);
			}
			hideTriggleImg();
		} else if (v == mChangeBkTV) {
			// 切换银行
			handler.removeCallbacks(refreshCodeRunnable);
			Intent intent = new Intent(this,
					O2oShowPayTypeActivity.class);
			startActivityForResult(intent, REQ_KEY_SELECTPAYTYPE);
		}else if(v == mShowCode){ //关闭动画显示
			if (mShowCode.getVisibility() == View.VISIBLE) {
				mShowCode.setVisibility(View.GONE);
				mShowBigCodeType = -1;
			}
		} else if (v == mRefreshLayout) { // 刷新支付码
			// Guards against a burst of taps each starting a refresh or server request.
			if (isFastDoubleClick()) {
				QapmTraceInstrument.exitViewOnClick();
				return;
			}
			handler.removeCallbacks(refreshCodeRunnable);
			if (offline) {
				refreshBarcode(true);
			} else {
				getPayCodeOnLine(null);
			}
			mStatUtil
					.onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_USER);
			// Restarting the timer here makes the next automatic refresh come 60 s after the
			// manual one.
			handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
		} else if (v == mChangeSaoyisaoLayout) { //进入扫一扫
			// Opens the wallet service identified as "32768", passing an empty extra.
			BaiduWalletServiceController.getInstance().gotoWalletService(
					getActivity(), "32768",
					"");
		}
		QapmTraceInstrument.exitViewOnClick();
	}

	// 防止多次点击会引起的多次获取二维码/条形码
	public static boolean isFastDoubleClick() {
		// Example: with the last accepted click at 10,000 ms, a click at 10,600 gives timeD 600,
		// returns true and leaves lastClickTime unchanged; a click at 11,200 gives 1,200, returns
		// false and stores 11,200. A zero or negative difference, as after a clock change, counts
		// as a slow click.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			LogUtil.i(TAG, "点的太快了 timeD=" + timeD);
			return true;
		}
		lastClickTime = time;
		return false;
	}


	/**
	 * 隐藏付款方式列表
	 */
	private void hideTriggleImg() {
		// The arrow is reset to the down icon even when the list was already hidden.
		if (mListViewLayout.getVisibility() == View.VISIBLE) {
			mListViewLayout.setVisibility(View.GONE);
		}
		mShowBankCardInfoBtn.setImageResource(ResUtils.drawable(mAct, "wallet_scancode_arrow"));
	}

	private void showOrHideTriggleImg() {
		// Toggles the list, then picks the arrow from the new visibility: up while the list is
		// open, down while it is closed.
		mListViewLayout
				.setVisibility(mListViewLayout.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);

		int resId=mListViewLayout.getVisibility() == View.VISIBLE ? ResUtils.drawable(mAct, "wallet_scancode_uparrow") :
			ResUtils.drawable(mAct, "wallet_scancode_arrow");
		mShowBankCardInfoBtn.setImageResource(resId);
	}

	private void showTriggleImg() {
		// Opens the list unconditionally; used by the confirm button of the insufficient-balance
		// dialog.
		mListViewLayout
			.setVisibility(View.VISIBLE);
		mShowBankCardInfoBtn.setImageResource(ResUtils.drawable(mAct, "wallet_scancode_uparrow"));
	}



	private final Runnable GetPayTypeInfoRunnable = new Runnable() {

		@Override
		public void run() {
			updatePayTypeInfo();
		}

	};

	/**
	 * Retries the payment-type request every 60 s, skipping the request while the network is
	 * unavailable but always rescheduling. It keeps running until a valid 53250 reply arrives in
	 * offline mode or onDestroy clears the handler; onPause does not stop it.
	 */
	private final Runnable GetPayTypeInfoRunnableRep = new Runnable() {

		@Override
		public void run() {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				updatePayTypeInfo();
			}

			handler.postDelayed(this, refreshPayInfoInterval);
		}

	};

	/**
	 * 获取付款码
	 */
	private final Runnable refreshCodeRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.i(TAG, "refreshCodeRunnable start:" + System.currentTimeMillis()/1000);
			// Offline, it reads the next local code; online, it asks the server for one with the
			// current card. Because it reschedules itself, each removeCallbacks and postDelayed
			// pair elsewhere restarts a 60 s cycle.
			if (offline) {
				refreshBarcode(false);
			} else {
				getPayCodeOnLine(mCurrentBankInfo);
			}
			// 每隔1分钟，重新获取一次二维码/条形码
			mStatUtil
					.onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_TIMER);
			handler.postDelayed(this, refreshCodeInterval);
		}

	};

	@Override
	public void onStart() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
		super.onStart();
		// While the screen is visible, brightness is forced to full and the screen is kept on;
		// onStop undoes both.
		LayoutParams lp = mAct.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		mAct.getWindow().setAttributes(lp);
		mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
	}

	@Override
	public void onStop() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
		super.onStop();
		LayoutParams lp = mAct.getActivity().getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting, and the keep-on
		// flag set in onStart is cleared.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		mAct.getActivity().getWindow().setAttributes(lp);
		mAct.getActivity().getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
	}

	@Override
	public void onResume() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
		super.onResume();
		LogUtil.i(TAG, "onresume stop=" + System.currentTimeMillis());
		// The timers stopped in onPause are posted again, with any earlier copy removed first.
		// Polling stays stopped while a result prompt is open: its buttons restart it.
		handler.removeCallbacks(refreshCodeRunnable);
		handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
		if ((promptDialog == null || !promptDialog.isShowing())
				&& (promptMultiBtnDialog == null || !promptMultiBtnDialog.isShowing())) {
			handler.removeCallbacks(requestCodeRunnable);
			handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
		}

		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
	}

	@Override
	public void onPause() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
		super.onPause();
		// Both timers stop while the screen is in the background, and the pending push request is
		// dropped. The poll bean is kept but gets no new runs until onResume posts the runnable
		// again.
		handler.removeCallbacks(refreshCodeRunnable);
		handler.removeCallbacks(requestCodeRunnable);
		cancelRequest();
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
	}

	@Override
	public void onDestroy() {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
		// Undoes the registrations for "ev_scancode_exit" made by jumpToPayActivity and
		// jumpToPayResultPage.
		EventBus.getInstance().unregister(this);
		BeanManager.getInstance().removeAllBeans(TAG);
		super.onDestroy();
		// Runs after super.onDestroy; it recycles only the three bitmap fields.
		clearCODEBitmap();
		if (mShouldCleanCheckPwdListener) {
			// Only when checkPwd was started here, as recorded by checkPwdActivity and
			// gotoCloseShowCode.
			PasswordController.getPassWordInstance().clearCheckPwdListener();
		}
		// A null token removes every pending runnable, including GetPayTypeInfoRunnableRep and any
		// posts made by dialog buttons.
		handler.removeCallbacksAndMessages(null);
		QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
	}

	protected void cancelRequest() {
		// Affects only the push bean; the polling bean in mQueryPayResultBean stays alive.
		if (mGetPayResultPushBean != null) {
			LogUtil.i(TAG, "cancelRequest");
			BeanManager.getInstance().removeBean(mGetPayResultPushBean);
			mGetPayResultPushBean = null;
		}
	}

	private void clearCODEBitmap() {
		// 回收图片，释放内存
		LogUtil.i(TAG, "start time=" + System.currentTimeMillis());

		// Each bitmap is recycled only when present and not yet recycled, then set to null, so a
		// second call does nothing.
		if (mQRCodeBT != null && !mQRCodeBT.isRecycled()) {
			mQRCodeBT.recycle();
			mQRCodeBT = null;
		}
		if (mShowCodeBT != null && !mShowCodeBT.isRecycled()) {
			mShowCodeBT.recycle();
			mShowCodeBT = null;
		}
		if (mLOGOBitmap != null && !mLOGOBitmap.isRecycled()) {
			mLOGOBitmap.recycle();
			mLOGOBitmap = null;
		}

		LogUtil.i(TAG, "stop time=" + System.currentTimeMillis());
	}

	private final Runnable requestCodeRunnable = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself even when requestScanCodeResult returns early for lack of a code,
			// so polling keeps its 3 s rhythm until it is removed.
			requestScanCodeResult();
			handler.postDelayed(this, requestCodeResultInterval);
		}
	};

	private void requestScanCodeResult() {
		if (TextUtils.isEmpty(mCurrentPayCode)) {
			return;
		}
		// The bean is created once; each run sets it to the current code, so the poll follows code
		// refreshes.
		if (mQueryPayResultBean == null) {
			mQueryPayResultBean = (QueryPayResultBean) ScanCodeBeanFactory
					.getInstance().getBean(mAct,
							53252,
							TAG);
		}
		mQueryPayResultBean.setPayCode(mCurrentPayCode);
		mQueryPayResultBean.setResponseCallback(this);

		mStatUtil
				.onEvent(StatServiceEvent.ENVENT_QUERY_PAYCODE_RESULT_RPT);

		mQueryPayResultBean.execBean();
	}

	private void queryPayResultPush() {
		if (TextUtils.isEmpty(mCurrentPayCode)) {
			return;
		}

		// A push query makes sense only after the code has changed. refreshBarcode sets
		// mprePayCode just before replacing the code, so a refresh that yields the same code sends
		// nothing.
		if (mCurrentPayCode.equals(mprePayCode)){
			return;
		}
		// The previous push request is dropped before the throttle check, so a call that is
		// throttled still cancels one already in flight.
		cancelRequest();

		// Example: with the last send at 100,000 ms, a call at 120,000 is 20,000 ms later, under
		// the 30,000 ms limit, and returns. A call at 131,000 sends. If the clock is now earlier
		// than the stored time, the request is sent. The timestamp is static and shared by all
		// instances.
		if(sendPushTimeStamp != 0 && System.currentTimeMillis() >= sendPushTimeStamp && System.currentTimeMillis() - sendPushTimeStamp < 30*1000)
		{
			//两次请求发送时间在30秒内，不发送请求
			return;
		}
		sendPushTimeStamp = System.currentTimeMillis();

		mGetPayResultPushBean = (GetPayResultPushBean) ScanCodeBeanFactory
				.getInstance().getBean(mAct,
						53257,
						TAG);

		// Sends the old and the new code together.
		mGetPayResultPushBean.setPayCodes(mprePayCode, mCurrentPayCode);

		mGetPayResultPushBean.setResponseCallback(this);

		LogUtil.i(TAG, "queryPayResultPush() time:" + System.currentTimeMillis() + "  this:"+mGetPayResultPushBean.toString());

		mStatUtil
				.onEvent(StatServiceEvent.ENVENT_QUERY_PAYCODE_RET_PUSH);

		mGetPayResultPushBean.execBean();

	}

	private void updatePayTypeInfo() {

		// Uses the bean shared with getPayCodeOnLine, but with action type 53250 and without a
		// loading dialog, so it runs quietly in the background.
		if (mGetPayTypeInfoBean == null) {
			mGetPayTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory
					.getInstance().getBean(mAct,
							53250,
							TAG);

		}
		mGetPayTypeInfoBean.setBeanParams("0", null, null,
				53250);
		mGetPayTypeInfoBean.setResponseCallback(this);
		mGetPayTypeInfoBean.execBean();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		QapmTraceInstrument.enterOnKeyDown(this, keyCode, event);
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first closes the enlarged code, then the payment list, and only when neither is
			// open does the default handling run.
			if (mShowCode.getVisibility() == View.VISIBLE) {
				mShowCode.setVisibility(View.GONE);
				mShowBigCodeType = -1;
				QapmTraceInstrument.exitOnKeyDown();
				return true;
			} else if (mListViewLayout.getVisibility() == View.VISIBLE) {
				hideTriggleImg();
				QapmTraceInstrument.exitOnKeyDown();
				return true;
			}
		}
		boolean onKeyDown = super.onKeyDown(keyCode, event);
		QapmTraceInstrument.exitOnKeyDown();
		return onKeyDown;
	}

	private void refreshBarcode(boolean bToast) {
		// Refreshes the card label before the code, so both match mCurrentBankInfo.
		showSelectedBankInfo(mCurrentBankInfo);

		// 更新支付码显示
		mprePayCode = mCurrentPayCode;
		if (offline) {
			mCurrentPayCode = ScanCodeLocalStore.getOfflinePayCode(mAct);
		} else {
			mCurrentPayCode = ScanCodeLocalStore.getOnlinePayCode(mAct);
		}
		// With no stored code, the screen switches to online mode for good, fetches a code with no
		// card and restarts the 60 s timer; nothing is drawn until the server replies.
		if (TextUtils.isEmpty(mCurrentPayCode)) { // 没有可用的支付码，需要在线重新获取支付码
			offline = false;
			handler.removeCallbacks(refreshCodeRunnable);
			getPayCodeOnLine(null);
			handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
			return;
		} else {
			// The push query is sent before drawing; it uses the codes already stored in the
			// fields.
			queryPayResultPush();
			LogUtil.i(TAG, "显示合法支付码");
			showScanCodeImg(mCurrentPayCode);
			// The toast appears only for user-driven refreshes; onClick, onActivityResult and the
			// 65226 prompt pass true, while timed and reply-driven refreshes pass false.
			if (bToast) {
				GlobalUtils.toast(mAct,
						ResUtils.getString(mAct, "scan_code_fresh_tips"));
			}
		}
		LogUtil.i(TAG, "refreshBarcode");
	}

	private void updateLocalPayTypeInfo(GetPayTypeInfoResponse response) {
		// Does not use the response argument: handleResponse has just saved it to the store, and
		// the card is read back from there using the saved selection index.
		int index = ScanCodeLocalStore.getSelectIndex(mAct);
		bankinfoLayout.setVisibility(View.VISIBLE);
		mCurrentBankInfo = ScanCodeLocalStore.getBankInfo(index, mAct);
		refreshBarcode(false);
	}

	// 获取统计参数
	private ArrayList<String> getStatData(String type,
										  QueryPayResultResponse queryPayResultResponse) {
		// Builds the list [type, trans_status, pay code or empty]. For example, a poll reply with
		// status 0 and pay code "X" turns into the string "[query, 0, X]".
		ArrayList<String> param = new ArrayList<String>();
		param.add(type);
		param.add(queryPayResultResponse.trans_status + "");
		param.add(queryPayResultResponse.trans_info != null
				&& !TextUtils
				.isEmpty(queryPayResultResponse.trans_info.pay_code) ? queryPayResultResponse.trans_info.pay_code : "");
		LogUtil.i(TAG, "getStatData : " + param.toString());
		return param;
	}

	@Override
	public void handleResponse(int actionType, Object response,
			String textMsg) {
		// Every bean reply dismisses loading dialog 0 first, whether or not one was shown for that
		// request.
		WalletGlobalUtils.safeDismissDialog(mAct, 0);
		if (actionType == 3338) {
			GlobalUtils.toast(
					mAct,
					ResUtils.getString(mAct.getActivity(),
							"scan_code_user_close_success_tip"));
			// The saved time makes closeTooMuch refuse a new close request for the next 60 s.
			saveCloseTimestamp();
			mIsClosed = true;
			// Removes the locally stored code data, so a later visit cannot draw an old offline
			// code.
			delLocalOTPToken(mAct.getActivity());
			BeanManager.getInstance().removeAllBeans(TAG);

			callBack();
			finish();
		} else if (actionType == 53250
				&& response instanceof GetPayTypeInfoResponse) {
			GetPayTypeInfoResponse getPayTypeInfoResponse = (GetPayTypeInfoResponse) response;
			if (getPayTypeInfoResponse != null
					&& getPayTypeInfoResponse.checkResponseValidity()) {

				ScanCodeLocalStore.savePayTypeInfo(getPayTypeInfoResponse, mAct);
				updateLocalPayTypeInfo(getPayTypeInfoResponse);
				// Offline, a valid reply ends the retry loop. In online mode the loop is left
				// running.
				if (offline) {
					handler.removeCallbacks(GetPayTypeInfoRunnableRep);
				}
			}
		} else if (actionType == 53254
				&& response instanceof GetPayTypeInfoResponse) {
			GetPayTypeInfoResponse getPayTypeInfoResponse = (GetPayTypeInfoResponse) response;
			if (getPayTypeInfoResponse != null
					&& getPayTypeInfoResponse.checkResponseValidity()) {
				ScanCodeLocalStore.savePayTypeInfo(getPayTypeInfoResponse, mAct);
				updateLocalPayTypeInfo(getPayTypeInfoResponse);
			}
		} else if (actionType == 53256
				&& (response instanceof GetPayTypeInfoResponse)) {
			GetPayTypeInfoResponse getPayTypeInfoResponse = (GetPayTypeInfoResponse) response;
			if (getPayTypeInfoResponse != null
					&& getPayTypeInfoResponse.checkResponseValidity()) {
				ScanCodeLocalStore.savePayTypeInfo(getPayTypeInfoResponse, mAct);
				updateLocalPayTypeInfo(getPayTypeInfoResponse);
			}
		} else if (((actionType == 53252) || (actionType == 53257))
				&& (response instanceof QueryPayResultResponse)) {
			LogUtil.i(TAG, "resp beanId:" + actionType + "  time:" + System.currentTimeMillis());
			QueryPayResultResponse queryPayResultResponse = (QueryPayResultResponse) response;
			if (queryPayResultResponse != null
					&& queryPayResultResponse.checkResponseValidity()) {
				LogUtil.i(TAG, "beanId:" + actionType + "  time:" + System.currentTimeMillis() + "statue=" + queryPayResultResponse.trans_status);
				// Kept only when present, so a later reply without auth_info does not erase the
				// earlier one.
				if(queryPayResultResponse.auth_info != null) {
					authInfo = queryPayResultResponse.auth_info;
				}

				// trans_info is present when a transaction was reported for a pay code; without
				// it, only the status checks further down run.
				if(queryPayResultResponse.trans_info != null) {
					mStatUtil.onEventWithValue(
							StatServiceEvent.RESPONSE_OF_QUERY_PAYCODE_RESULT,
							getStatData(
									actionType == 53252 ? "query"
											: "push",
									queryPayResultResponse).toString());
					// mHandledPayCode is set before the switch, so each pay code's status is
					// handled once; even a branch below that returns early on an empty message
					// will not see that code again.
					if (!mHandledPayCode
							.equalsIgnoreCase(queryPayResultResponse.trans_info.pay_code)) {
						mStatUtil.onEventWithValue(
								StatServiceEvent.HANDLE_QUERY_PAYCODE_RESULT,
								getStatData(
										actionType == 53252 ? "query"
												: "push",
										queryPayResultResponse).toString());
						mHandledPayCode = queryPayResultResponse.trans_info.pay_code;

						LogUtil.i(TAG, "handle beanId:" + actionType + "  time:" + System.currentTimeMillis() + "statue=" + queryPayResultResponse.trans_status + "mHandledPayCode" + mHandledPayCode);
						String trans_err_msg = queryPayResultResponse.trans_err_msg;
						switch (queryPayResultResponse.trans_status) {
							// Polling stops before the message check, so an empty message leaves
							// polling stopped until the next onResume. The first button resumes
							// polling after refreshCodeInterval (60 s); the second starts
							// real-name auth type 1153 without resuming, and onResume resumes it
							// on return because the prompt is no longer showing.
							case 65238:
								handler.removeCallbacks(requestCodeRunnable);
								if (!TextUtils.isEmpty(trans_err_msg)) {
									promptDialog = new PromptDialog(mAct);
									promptDialog.setTitle(trans_err_msg);
									promptDialog.setMessage(trans_err_msg);
									promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"),new OnClickListener() {
										@Override
										public void onClick(View v) {
											QapmTraceInstrument.enterViewOnClick(this, v);
											promptDialog.dismiss();
											handler.postDelayed(requestCodeRunnable, refreshCodeInterval);
											QapmTraceInstrument.exitViewOnClick();
										}
									});
									promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new OnClickListener() {
										@Override
										public void onClick(View v) {
											QapmTraceInstrument.enterViewOnClick(this, v);
											promptDialog.dismiss();
											doRNAuth(1153);
											QapmTraceInstrument.exitViewOnClick();
										}
									});
									handler.removeCallbacks(requestCodeRunnable);
									promptDialog.show();
								}
								break;
							// Unlike 65238, polling stops only when a prompt is shown. The first
							// button resumes polling after 3 s; the second starts auth type 1153
							// and leaves onResume to resume polling.
							case 65239:
								if (!TextUtils.isEmpty(trans_err_msg)) {
									promptDialog = new PromptDialog(mAct);
									promptDialog.setMessage(trans_err_msg);
									promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new OnClickListener() {
										@Override
										public void onClick(View v) {
											QapmTraceInstrument.enterViewOnClick(this, v);
											promptDialog.dismiss();
											handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
											QapmTraceInstrument.exitViewOnClick();
										}
									});
									promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_query_process"), new OnClickListener() {
										@Override
										public void onClick(View v) {
											QapmTraceInstrument.enterViewOnClick(this, v);
											promptDialog.dismiss();
											doRNAuth(1153);
											QapmTraceInstrument.exitViewOnClick();
										}
									});
									handler.removeCallbacks(requestCodeRunnable);
									promptDialog.show();
								}
								break;
							// Three-button prompt: the first opens the limits page in an H5
							// module, the second checks the password and then binds a card, and
							// the third resumes polling after 3 s. Only the third button restarts
							// polling directly.
							case 65240:
								if (TextUtils.isEmpty(trans_err_msg)) {
									return;
								}
								promptMultiBtnDialog = new PromptMultiBtnDialog(mAct);
								promptMultiBtnDialog.setMessage(trans_err_msg);
								promptMultiBtnDialog.setFirstBtn(ResUtils.string(mAct, "wallet_query_limit"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												BaiduWalletDelegate.getInstance().openH5Module(mAct,
														"https://www.wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
												promptMultiBtnDialog.dismiss();
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.setSecondBtn(ResUtils.string(mAct, "wallet_change_pay_type"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												checkPwdActivity();
												promptMultiBtnDialog.dismiss();
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.setThirdBtn(ResUtils.string(mAct, "ebpay_cancel"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												promptMultiBtnDialog.dismiss();
												handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								handler.removeCallbacks(requestCodeRunnable);
								promptMultiBtnDialog.show();
								break;
							// Same three-button layout as 65240, with a complete-info label on the
							// first button.
							case 65241:
								if (TextUtils.isEmpty(trans_err_msg)) {
									return;
								}
								promptMultiBtnDialog = new PromptMultiBtnDialog(mAct);
								promptMultiBtnDialog.setMessage(trans_err_msg);
								promptMultiBtnDialog.setFirstBtn(ResUtils.string(mAct, "wallet_complete_info"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												BaiduWalletDelegate.getInstance().openH5Module(mAct,
														"https://www.wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
												promptMultiBtnDialog.dismiss();
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.setSecondBtn(ResUtils.string(mAct, "wallet_change_pay_type"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												checkPwdActivity();
												promptMultiBtnDialog.dismiss();
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.setThirdBtn(ResUtils.string(mAct, "ebpay_cancel"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												promptMultiBtnDialog.dismiss();
												handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								handler.removeCallbacks(requestCodeRunnable);
								promptMultiBtnDialog.show();
								break;
							// Same as 65238, but the verify button starts real-name auth type
							// 1039.
							case 65242:
								handler.removeCallbacks(requestCodeRunnable);
								if (!TextUtils.isEmpty(trans_err_msg)) {
									promptDialog = new PromptDialog(mAct);
									promptDialog.setTitle(trans_err_msg);
									promptDialog.setMessage(trans_err_msg);
									promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"),new OnClickListener() {
										@Override
										public void onClick(View v) {
											QapmTraceInstrument.enterViewOnClick(this, v);
											promptDialog.dismiss();
											handler.postDelayed(requestCodeRunnable, refreshCodeInterval);
											QapmTraceInstrument.exitViewOnClick();
										}
									});
									promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new OnClickListener() {
										@Override
										public void onClick(View v) {
											QapmTraceInstrument.enterViewOnClick(this, v);
											promptDialog.dismiss();
											doRNAuth(1039);
											QapmTraceInstrument.exitViewOnClick();
										}
									});
									handler.removeCallbacks(requestCodeRunnable);
									promptDialog.show();
								}
								break;
							// Like 65240, except the second button opens the payment list and
							// resumes polling instead of starting card binding.
							case 65243:

								if (TextUtils.isEmpty(trans_err_msg)) {
									return;
								}
								promptMultiBtnDialog = new PromptMultiBtnDialog(mAct);
								promptMultiBtnDialog.setMessage(trans_err_msg);
								promptMultiBtnDialog.setFirstBtn(ResUtils.string(mAct, "wallet_query_limit"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												BaiduWalletDelegate.getInstance().openH5Module(mAct,
														"https://www.wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
												promptMultiBtnDialog.dismiss();
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.setSecondBtn(ResUtils.string(mAct, "wallet_change_pay_type"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												promptMultiBtnDialog.dismiss();
												showOrHideTriggleImg();
												handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.setThirdBtn(ResUtils.string(mAct, "ebpay_cancel"),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												promptMultiBtnDialog.dismiss();
												handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
												QapmTraceInstrument.exitViewOnClick();
											}
										});
								promptMultiBtnDialog.show();
								handler.removeCallbacks(requestCodeRunnable);
								break;
							default:
								// Polling and the push query both stop so that no later reply
								// reopens a screen. The result page is then opened, and this
								// screen is registered to close on "ev_scancode_exit".
								if (queryPayResultResponse.trans_status == 65215
										&& handler != null) {
									handler.removeCallbacks(requestCodeRunnable);
									cancelRequest();
									jumpToPayResultPage(queryPayResultResponse); //小无忧支付成功跳转到支付结果页
								}else if (queryPayResultResponse.trans_status == 65222 //需要密码或短信验证
										|| queryPayResultResponse.trans_status == 65224
										|| queryPayResultResponse.trans_status == 65225) {
									// Statuses that need a password or SMS open the matching
									// screen; polling keeps running while it is open.
									jumpToPayActivity(queryPayResultResponse.trans_info, queryPayResultResponse.trans_status);
								} else if (queryPayResultResponse.trans_status == 65226) {
									if (!TextUtils.equals(mlackBalancePayCode, mCurrentPayCode)) {
										mlackBalancePayCode = mCurrentPayCode;
										promptDialog = new PromptDialog(mAct);
										mDialogMsg = TextUtils.isEmpty(queryPayResultResponse.trans_err_msg)
												? ResUtils.getString(getActivity(), "scan_code_check_sms_no_phone_num") : queryPayResultResponse.trans_err_msg;
										promptDialog.setMessage(mDialogMsg);
										promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_not_exit"),new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												promptDialog.dismiss();
												refreshBarcode(true);
												handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
												QapmTraceInstrument.exitViewOnClick();
											}
										});
										promptDialog.setPositiveBtn(ResUtils.string(mAct, "scan_code_go_bind_card"), new OnClickListener() {
											@Override
											public void onClick(View v) {
												QapmTraceInstrument.enterViewOnClick(this, v);
												checkPwdActivity();
												promptDialog.dismiss();
												QapmTraceInstrument.exitViewOnClick();
											}
										});
										handler.removeCallbacks(requestCodeRunnable);
										promptDialog.show();
									}
								}
								else if (queryPayResultResponse.trans_status == 20220 || queryPayResultResponse.trans_status == 60500){ //余额不足，引导更换银行卡
									if (!TextUtils.equals(mlackBalancePayCode, mCurrentPayCode)) {
										mlackBalancePayCode = mCurrentPayCode;
										mDialogMsg = TextUtils.isEmpty(queryPayResultResponse.trans_err_msg)
												? ResUtils.getString(getActivity(), "scan_code_change_bank_card") : queryPayResultResponse.trans_err_msg;
										WalletGlobalUtils.safeShowDialog(mAct, 3, "");
									}
								} else { // 其他异常提示错误信息
									// Any other status with trans_info shows one toast per pay
									// code, falling back to a generic failure text when no message
									// is given.
									if (!TextUtils.equals(mFailPayCode, mCurrentPayCode)) {
										mFailPayCode = mCurrentPayCode;
										String toastMsg = TextUtils
												.isEmpty(queryPayResultResponse.trans_err_msg) ? ResUtils
												.getString(getActivity(),
														"fp_get_data_fail")
												: queryPayResultResponse.trans_err_msg;
										GlobalUtils.toast(mAct, toastMsg);
									}
								}
								break;
						}
					}
				}else if (queryPayResultResponse.trans_status == 65312) {
					ScanCodeLocalStore.clearLocalPayCode(mAct);
					offline = false;
					handler.removeCallbacks(refreshCodeRunnable);
					getPayCodeOnLine(null);
					handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
				} else if(queryPayResultResponse.trans_status ==65235){ // 重新在线获取支付码
					offline = false;
					handler.removeCallbacks(refreshCodeRunnable);
					getPayCodeOnLine(null);
					handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
				} else if (queryPayResultResponse.trans_status != 0) {
					if (!TextUtils.equals(mFailPayCode, mCurrentPayCode)) {
						mFailPayCode = mCurrentPayCode;
						String toastMsg = TextUtils
								.isEmpty(queryPayResultResponse.trans_err_msg) ? ResUtils
								.getString(getActivity(),
										"fp_get_data_fail")
								: queryPayResultResponse.trans_err_msg;
						GlobalUtils.toast(mAct, toastMsg);
					}
				}
			}
		} else if (actionType == 6) {
			DirectPayContentResponse r = (DirectPayContentResponse)response;
			r.user.decrypt();
			r.pay.easypay.decrypt();
			r.storeResponse(mAct);
			onBindCardProContaion();
		}
	}
	/**
	 * 删除本地token文件
	 */
	private void delLocalOTPToken(Context context) {

		context.getPackageName();
		// The name is the account prefix followed by "o2o_service.preferences"; the file path
		// below adds ".xml".
		String name = AccountManager.getInstance(context).getFileNamePrefix()
				+ "o2o_service.preferences";
		try {
			SharedPreferencesUtils.clear(context, name);
			// <files dir parent>/shared_prefs/<name>.xml is the platform's default location for
			// SharedPreferences files, so the file is deleted as well as cleared.
			File settingfile = new File(context.getFilesDir().getParent() + "/"
					+ "shared_prefs" + "/" + name + ".xml");
			if (settingfile.exists()) {
				settingfile.delete();
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so closing or resetting goes ahead even when
			// the file cannot be removed.
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Only dialog 3 is customised here; it is prepared again on every show, so it always
		// carries the current mDialogMsg.
		switch (id) {
			default:
				super.onPrepareDialog(id, dialog);
				break;
			case 3:
				PromptDialog phoneContainDialog = (PromptDialog) dialog;
				// Touching outside does not close it, and only the confirm button remains; confirm
				// closes the dialog and opens the payment list.
				phoneContainDialog.setCanceledOnTouchOutside(false);
				phoneContainDialog.setMessage(mDialogMsg);
				phoneContainDialog.setPositiveBtn(
						ResUtils.string(mAct, "ebpay_confirm"),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								QapmTraceInstrument.enterViewOnClick(this, v);
								WalletGlobalUtils.safeDismissDialog(mAct, 3);
								showTriggleImg();
								QapmTraceInstrument.exitViewOnClick();
							}
						});
				phoneContainDialog.hideNegativeButton();
				break;
		}
	}

	/**
	 * Assigned in initView; showSelectedBankInfo sets the bank icon through it.
	 */
	private NetImageView mBankLogo;

	/**
	 * 显示当前要使用的付款方式(支付工具)
	 *
	 * @param info :当前要使用的付款方式
	 */
	private void showSelectedBankInfo(O2OBankInfo info) {
		// Icon choice: a bank_url loads from that URL; without one, card_type "1" gets the credit
		// icon, a card with no number gets the balance icon, and any other card gets
		// setImageUrl(null).
		if (info == null) {
			return;
		}
		mBankInfo.setText(info.display_name);
		// 设置图标image
		if (TextUtils.isEmpty(info.bank_url)) {
			if ("1".equals(info.card_type)) {
				mBankLogo.setImageDrawable(ResUtils.getDrawable(mAct,
						"wallet_base_paytype_credit"));
			} else {
				if (TextUtils.isEmpty(info.card_no)) {
					mBankLogo.setImageDrawable(ResUtils.getDrawable(mAct,
							"wallet_base_paytype_balance"));
				} else {
					mBankLogo.setImageUrl(null);
				}
			}
		} else {
			mBankLogo.setVisibility(View.VISIBLE);
			mBankLogo.setImageUrl(info.bank_url);
		}
	}

	private View getFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so it is not attached to any layout here; only its text,
		// colour, background and click listener are set.
		View footview = inflater.inflate(
				ResUtils.layout(mAct, "wallet_base_o2o_bankinfo_item"), null,
				false);
		footview.setBackgroundResource(ResUtils.drawable(mAct, "wallet_scancode_corners_bottom"));

		TextView addbankTx = (TextView) footview
				.findViewById(ResUtils.id(mAct, "bd_wallet_bank_info"));
		addbankTx.setText(ResUtils.getString(mAct, "bd_wallet_add_new_card"));
		addbankTx.setTextColor(ResUtils.getColor(mAct, "wallet_base_mainColor"));
		return footview;
	}

	private void onBindCardProContaion() {
		// Goes straight to binding after user info has been stored, without the password step that
		// checkPwdActivity adds.
		bindCard();
	}

	private void checkPwdActivity() {
		// On success the password is cached before binding, so the bind flow can reuse it; a
		// failure does nothing.
		PasswordController.getPassWordInstance().checkPwd(mAct,
				new PasswordController.IPwdListener() {
					@Override
					public void onSucceed(String pwd) {
						// cache mobile passwd
						PasswordController.getPassWordInstance()
                                .setMobilePassword(getActivity(), pwd);
						bindCard();
					}

					@Override
					public void onFail(int errCode, String errMsg) {
					}
				});

		// Records that a check-password listener is registered, so onDestroy clears it.
		mShouldCleanCheckPwdListener = true;
	}

	private void bindCard() {
		BaiduPay.getInstance().doBindCard(mAct, new BaiduPay.IBindCardCallback() {

			@Override
			public void onChangeSucceed(String detail) {
				// The list is hidden through the handler, so the change runs on the UI thread
				// whichever thread delivers the callback.
				handler.post(new Runnable() {

					@Override
					public void run() {
						hideTriggleImg();
					}
				});
				// Caches the pay password again from the password request stored under
				// "key_pwd_request", when one exists.
				PwdRequest pwdrequest = (PwdRequest) BeanRequestCache
						.getInstance().getBeanRequestFromCache(
								"key_pwd_request");
				if (pwdrequest != null) {
					PasswordController.getPassWordInstance().setMobilePassword(
                            getActivity(), pwdrequest.mPayPass);
				}

			}

			@Override
			public void onChangeFailed(String detail) {
			}
		});
	}

	private void doRNAuth(int serviceType) {
		Map<String, String> param = new HashMap<>();
		// The caller picks the service type (1153 or 1039 in handleResponse); the auth result is
		// ignored.
		param.put("sdk_from", "512");
		param.put("service_type", "" + serviceType);
		BaiduWalletDelegate.getInstance().doRNAuth(mAct, param, new RNAuthCallBack() {
			@Override
			public void onRNAuthResult(int resultCode, String resultMsg) {
				//认证完成不做事情了，用户自行操作
			}
		});
	}

	private void jumpToPayActivity(O2OTransInfo transInfo, int status) {
		Intent toPwdPayIntent = new Intent();
		switch (status) {
			case 65222: //65222  小无忧-单笔小额消费密码验证
			case 65225: //65225 小无忧-单笔消费支付密码+验证码
				// Registration comes before the launch, so a later "ev_scancode_exit" event
				// reaches onModuleEvent and closes this screen.
				EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);
				toPwdPayIntent.setClass(mAct, PwdPayActivity.class);
				toPwdPayIntent.putExtra("key_activity_theme", 1);
				toPwdPayIntent.putExtra("pwdpayactivity_from_key", 2);
				toPwdPayIntent.putExtra("ORDER_INFO_KEY", transInfo);
				// Asks for the SMS code as well only for 65225. The request code passed below is
				// RESULT_OK, which onActivityResult does not handle, so the result is ignored.
				toPwdPayIntent.putExtra("checkSms",
						status == 65225);
				startActivityForResultWithoutAnim(toPwdPayIntent, RESULT_OK);
				break;
			// 65224 goes straight to the SMS screen, opened without a request code.
			case 65224://65224引至短验
				EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);
				toPwdPayIntent.setClass(this, WalletSmsActivity.class);
				toPwdPayIntent.putExtra("SMS_ACTIVITY_FROM", 8);
				toPwdPayIntent.putExtra("ORDER_INFO_KEY", transInfo);
				startActivityWithoutAnim(toPwdPayIntent);
				break;
			default:
				break;
		}
	}

	private void jumpToPayResultPage(QueryPayResultResponse queryPayResultResponse) {
		if (queryPayResultResponse != null) {
			EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);
			// The PayRequest is cached under its own request id, carrying the goods name and the
			// "pay_from_b_sao_c" source, for the result flow to find.
			PayRequest payRequest = new PayRequest();
			if(queryPayResultResponse.trans_info != null) {
				payRequest.mGoodName = queryPayResultResponse.trans_info.goods_name;
			}

			payRequest.setPayFrom("pay_from_b_sao_c");
			BeanRequestCache.getInstance().addBeanRequestToCache(
					payRequest.getRequestId(), payRequest);
			PayResultContent result = new PayResultContent();

			// Compliance data comes from the last saved authInfo, which may have arrived on an
			// earlier reply.
			if(authInfo != null) {
				Compliance complicance = new Compliance();
				complicance.anti_money_laundering = new Compliance.AntiMoneyLaundering();
				complicance.anti_money_laundering.after_pay_identity = authInfo.need_verify;
				complicance.anti_money_laundering.auth_msg = authInfo.display_desc;
				result.compliance = complicance;
			}

			if (queryPayResultResponse.trans_info != null) {
				result.notify = queryPayResultResponse.trans_info.notify;
				result.score_tip = queryPayResultResponse.trans_info.score_tip;
				result.paytype_desc = queryPayResultResponse.trans_info.paytype_desc;
			}
			if (queryPayResultResponse.pay_result != null) {
				result.coupon_msg = queryPayResultResponse.pay_result.coupon_msg;
				result.coupon_find_prompt = queryPayResultResponse.pay_result.coupon_find_prompt;
				result.cash_amount = queryPayResultResponse.pay_result.cash_amount;
				result.total_amount = queryPayResultResponse.pay_result.total_amount;
				result.discount_amount = queryPayResultResponse.pay_result.discount_amount;
				result.pay_detail_info = queryPayResultResponse.pay_result.pay_detail_info;
				result.paytype_info = queryPayResultResponse.pay_result.paytype_info;
				result.discount_prefix = queryPayResultResponse.pay_result.discount_prefix;
				result.order_prefix = queryPayResultResponse.pay_result.order_prefix;
				result.redirect_sp_succpage_remain_time = queryPayResultResponse.pay_result.redirect_sp_succpage_remain_time;
			}
			// The result content is assembled from trans_info and pay_result, copying each part
			// only when it is present.
			PayController.getInstance().paySucess(mAct, result, 1);
		}
	}

	@Override
	public void initActionBar(String title) {
		super.initActionBar(title);
		BdActionBar bar = (BdActionBar) mAct.findViewById(ResUtils.id(
				mAct, "bdactionbar"));
		bar.setBottomSeperatorvisible(false);
		bar.setTitlebgColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_background_color"));

		bar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_text_color"));

		bar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_text_color"));

		bar.setTitleColor(ResUtils.getColor(mAct,
				"wallet_scancode_actionbar_text_color"));

		bar.setbackBg(ResUtils.getDrawable(mAct,
				"wallet_scancode_title_back_selector"));

		bar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct,
				"wallet_scancode_action_bar_back"));

		bar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "scan_code_user_more"));
		bar.setLeftImgZone2NotifyText(ResUtils.getString(mAct, "scan_code_back"), 16);
		bar.setRightImgZone2NotifyTextBg(ResUtils.drawable(mAct, "wallet_scancode_titlebar_right_up_bg"));
		mActionBarRightView = bar.getRightImgZone2NotifyView();
		final String strhelp = ResUtils.getString(mAct.getActivity(),
				"scan_code_user_help");
		final String strbound = ResUtils.getString(mAct.getActivity(),
				"scan_code_user_close_scancode");

		// The menu reports the text of the chosen item, and the listener matches it against these
		// two strings ignoring case.
		String[] szs = { strhelp, strbound };
		mShowCodeMenu = new ScanCodeMenuPopup(mActionBarRightView, szs);
		mShowCodeMenu
				.setOnMenuItemSelectListener(new O2OMenuView.OnO2OMenuItemSelectListener() {

					@Override
					public void onMenuItemClick(String menuItemStr) {
						// 隐藏更多动作菜单
						mShowCodeMenu.dismiss();
						if (menuItemStr.equalsIgnoreCase(strhelp)) {
							gotoHelp();

						} else if (menuItemStr.equalsIgnoreCase(strbound)) {

							// A close within 60 s of the previous one is refused with a toast;
							// otherwise the close flow asks for the password first.
							boolean ifClosTooMuch = closeTooMuch();
							if (ifClosTooMuch) {
								String text = ResUtils.getString(mAct.getActivity(), "scan_code_close_too_much");
								GlobalUtils.toast(mAct.getActivity(), text);
							} else {
								gotoCloseShowCode();
							}
						}
					}
				});
		bar.setRightImgZone2NotifyClickListener(new OnClickListener() {
			public void onClick(View v) {
				QapmTraceInstrument.enterViewOnClick(this, v);
				mShowCodeMenu.show();
				QapmTraceInstrument.exitViewOnClick();
			}
		});
		// Back in the bar cancels the caller's callback before finishing, the same as
		// onBackPressed.
		bar.setLeftZoneOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				QapmTraceInstrument.enterViewOnClick(this, v);
				GlobalUtils.hideKeyboard(mAct.getActivity());
				callBack();
				getActivity().finish();
				QapmTraceInstrument.exitViewOnClick();
			}
		});

	}

	private void saveCloseTimestamp() {
		long mills = System.currentTimeMillis();
		// Stored as a string in milliseconds; closeTooMuch parses it back.
		SharedPreferencesUtils.setParam(mAct.getActivity(),
				"com.baidu.wallet.preferences_name",
				KEY_CLOSE_SCANCODE_TIME, mills + "");
	}

	private boolean closeTooMuch() {
		// Example: saved 1,000,000 ms, now 1,045,000 ms gives (45,000 / 1000) = 45 s, under 60, so
		// the close is refused. A missing value or one that fails to parse lets the close go
		// ahead.
		Object timeObj = SharedPreferencesUtils.getParam(mAct.getActivity(),
				"com.baidu.wallet.preferences_name",
				KEY_CLOSE_SCANCODE_TIME, "");
		String timeStr = timeObj.toString();
		if (!TextUtils.isEmpty(timeStr)) {
			try {
				long closeTimes = Long.parseLong(timeStr);
				long cuTimestamp = System.currentTimeMillis();
				long interval = (cuTimestamp - closeTimes) / 1000;
				if (interval < CLOSE_SCANCODE_INTERVAL) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private void gotoCloseShowCode() {
		// The close request runs only after the password check succeeds; its reply arrives as
		// action type 3338 in handleResponse or handleFailure.
		PasswordController
				.getPassWordInstance()
				.checkPwd(
						mAct.getActivity(),
						"from_close_showcode",
						new PasswordController.IPwdListener() {

							@Override
							public void onSucceed(String pwd) {
								WalletGlobalUtils.safeShowDialog(mAct, 0, "");
								if (mCloseScanCodeBean == null) {
									mCloseScanCodeBean = (CloseScanCodeBean) ScanCodeBeanFactory
											.getInstance().getBean(
                                                    mAct.getActivity(),
                                                    3338,
                                                    TAG);
								}
								mCloseScanCodeBean.setResponseCallback(ShowCodeActivity.this);
								mCloseScanCodeBean.execBean();
							}

							@Override
							public void onFail(int errCode, String errMsg) {
							}
						});

		// Records that a check-password listener is registered, so onDestroy clears it.
		mShouldCleanCheckPwdListener = true;
	}

	private void gotoHelp() {
		mStatUtil.onEvent(StatServiceEvent.CLICK_SCAN_CODE_USER_HELP);
		Intent intent = new Intent(mAct, WebViewActivity.class);
		intent.putExtra("webview_title", "scan_code_user_help");
		intent.putExtra("jump_url",
				ScanCodeConstant.getScancodeHelpUrl(mAct));
		startActivity(intent);
	}

	private void initBindCardData() {

		// The loading dialog stays up until handleResponse (action 6) or handleFailure dismisses
		// it.
		WalletGlobalUtils.safeShowDialog(mAct, 0, "");

		if (mUserInfoBean == null) {
			mUserInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(mAct,
                    6, TAG);
		}

		mUserInfoBean.setResponseCallback(this);
		mUserInfoBean.execBean();
	}

	@Override
	public void handleFailure(int actionType, int errorCode, String errorMsg) {
		// As in handleResponse, the loading dialog is dismissed first for any failure.
		WalletGlobalUtils.safeDismissDialog(mAct, 0);
		LogUtil.i(TAG, "handleFailure beanId:" + actionType + "  time:" + System
				.currentTimeMillis()+ "errcode:"+errorCode+"  errMsg"+errorMsg);
		if (actionType == 3338) {
			GlobalUtils.toast(mAct.getActivity(), errorMsg);
			return;
		}
		// Poll failures are reported once per pay code. For -8 the base handler is skipped, and
		// codes that isSuperHandleFailure lists get no extra toast.
		if (actionType == 53252) {
			mStatUtil.onEventEnd(StatServiceEvent.ENVENT_QUERY_PAYCODE_RESULT_RPT, errorCode);
			if (!TextUtils.equals(mFailPayCode, mCurrentPayCode)) {
				mFailPayCode = mCurrentPayCode;
				if (errorCode != -8) {
					super.handleFailure(actionType, errorCode, errorMsg);
				}
				if (!isSuperHandleFailure(errorCode)) {
					GlobalUtils.toast(mAct, errorMsg);
				}
			}
		} else if (actionType == 53250 ||
				actionType == 53254) {
			// Failures of the payment-type or online-code requests: 65237 and 100015 are silent;
			// 100018 drops the cached password and leaves the screen.
			if (errorCode == 65237 || errorCode == 100015) { //不需要toast提示
				return;
			} else if (errorCode == 100018) {
				PasswordController.getPassWordInstance().removeMobilePassWord();
				String toastMsg = TextUtils.isEmpty(errorMsg) ? ResUtils.getString(getActivity(), "fp_get_data_fail")
						: errorMsg;
				GlobalUtils.toast(this.getActivity(),toastMsg);
				callBack();
				finish();
				return;
			} else if (errorCode == -8) { //1分钟后重新请求
				handler.removeCallbacks(GetPayTypeInfoRunnableRep);
				handler.postDelayed(GetPayTypeInfoRunnableRep, refreshPayInfoInterval);
			} else if (errorCode == 65233) {
				// A 65233 failure tears down once: the local code data is deleted, the scan-code
				// entry is started again, and this screen closes.
				if (!mIsClosed) {
					delLocalOTPToken(mAct);
					BaiduWalletServiceController.getInstance().doScanCode(mAct.getActivity());
					mIsClosed = true;
					BeanManager.getInstance().removeAllBeans(TAG);

					callBack();
					finish();
				}
				return;
			} else {
				super.handleFailure(actionType, errorCode, errorMsg);
			}
			if (!isSuperHandleFailure(errorCode)) {
				GlobalUtils.toast(mAct, errorMsg);
			}
		}
		// Checked for every action type. For 100035 and 100036, pass normalisation runs with type
		// 1 or 2; on success the user-info request is sent again, and otherwise the screen closes.
		if (errorCode == 100035
				|| errorCode == 100036) {
			PassUtil.passNormalized(getActivity(), errorMsg, errorCode == 100036 ? 2 : 1,
					new PassUtil.PassNormalize() {
						@Override
						public boolean onNormalize(Context context, int type, Map<String, String> ext) {

							if (super.onNormalize(context, type, ext)) {
								initBindCardData();
							} else {
								callBack();
								finish();
							}
							return false;
						}
					});
		} else if (errorCode == 5003) { //提示用户重新登录p钱包,清掉现在的登录态
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
			AccountManager.getInstance(getActivity()).logout();
			WalletLoginHelper.getInstance().login(new ILoginBackListener() {
				@Override
				public void onSuccess(int type, String msg) {
					ShowCodeActivity.this.onResume();
				}

				@Override
				public void onFail(int type, String msg) {
					callBack();
					finish();
				}
			});
		}
	}

	private void showScanCodeImg(String showPayCode) {
		if (TextUtils.isEmpty(showPayCode)) {
			return;
		} else {
			// Old bitmaps are recycled before the new ones are built, so a refresh never holds two
			// sets. The small QR is 150 dp with quiet zone "0" and the small barcode is 478 x 110
			// dp.
			clearCODEBitmap();
			mLOGOBitmap = QapmBitmapInstrument.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));
			mQRCodeBT = CreateCodeUtils.getInstance().createQRImage(showPayCode, DisplayUtils.dip2px(mAct, 150), DisplayUtils.dip2px(mAct, 150), "0", mLOGOBitmap);
			mQRCodeIv.setImageBitmap(mQRCodeBT);
			mShowCodeBT = CreateCodeUtils.getInstance().creatBarcode(this.getApplicationContext(), showPayCode, DisplayUtils.dip2px(mAct, 478), DisplayUtils.dip2px(mAct, 110), true);
			mScanCodeIv.setImageBitmap(mShowCodeBT);
			// If an enlarged code is open, it is rebuilt with the new code so it never shows an
			// expired one; mShowBigCodeType decides whether that is the barcode or the QR.
			if (mShowCode.getVisibility() == View.VISIBLE) { // 假如二维码，条形码显示状态下，同时更换密钥
				if (mShowBigCodeType == 1) {
					Bitmap bitmap = CreateCodeUtils.getInstance().creatBarcode(
							mAct.getActivity(), mCurrentPayCode,
							DisplayUtils.dip2px(mAct, 600), DisplayUtils.dip2px(mAct, 100), true);
					mShowCode.setImageBitmap(CreateCodeUtils.getInstance().adjustPhotoRotation(bitmap, 90));
				} else if (mShowBigCodeType == 0) {
					Bitmap logo = QapmBitmapInstrument.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));
					mShowCode.setImageBitmap(CreateCodeUtils.getInstance().createQRImage(mCurrentPayCode, DisplayUtils.dip2px(mAct, 250), DisplayUtils.dip2px(mAct, 250), QUIET_ZONE_SIZE, logo));
				}
			} else {
				mShowBigCodeType = -1;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Cancels the caller's callback before finishing.
		callBack();
		finish();
		super.onBackPressed();
	}

	public void onModuleEvent(EventBus.Event event) {
		// 清扫码缓存
		BeanRequestCache.getInstance().clearPaySdkRequestCache();
		//清除当前activity.
		BaseActivity.exitEbpay();
		// Reached through the "ev_scancode_exit" registration. The event object goes to the
		// caller's onSuccess, and the callback is then cleared, so it is reported only once.
		ScanCodeCallBack mCallback = BaiduPay.getInstance().getScanCallback();
		if (mCallback != null) {
			mCallback.onSuccess((String) event.mEventObj);

			BaiduPay.getInstance().setScanCallback(null);
		}
		finishWithoutAnim();
	}

	private void callBack() {
		// Reports onCancel and clears the callback, so a second call, as on back after a close,
		// does nothing.
		ScanCodeCallBack mCallback = BaiduPay.getInstance().getScanCallback();
		if (mCallback != null) {
			mCallback.onCancel();
			BaiduPay.getInstance().setScanCallback(null);
		}
	}

	/**
	 * Returns true for 5003, -2, -3, -4 and -8, the codes the callers here treat as already
	 * handled by the base class, so no extra toast is shown for them.
	 */
	private boolean isSuperHandleFailure(int errCode) {
		if (errCode == 5003) {
			return true;
		} else if (errCode == -2) {
			return true;
		} else if (errCode == -3) {
			return true;
		} else if (errCode == -4) {
			return true;
		} else if (errCode == -8) {
			return true;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
		super.onWindowFocusChanged(hasFocus);
		QapmTraceInstrument.exitOnWindowFocusChanged(this);
	}
}
