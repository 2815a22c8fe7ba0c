/*
 * Home screen of human translation. onCreate reads a stored JSON config to decide whether the
 * service is available, shows the stored language pair, stores one location fix and loads banner
 * activities. Each onResume reloads the star translators, the unfinished orders and the language
 * labels. A translation request goes from onClick to requestTranslation (network, login, then a
 * dialog or a price fetch) and then to checkBalance, which opens the translation screen or a
 * recharge dialog. Language changes arrive through onActivityResult or EventBus events, and
 * selectedTranslator is shared between the star-translator event handler and checkBalance. start()
 * opens the page only after privacy consent.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.adapter.PicksActivityAdapter;
import com.baidu.baidutranslate.humantrans.adapter.UnfinishedOrderAdapter;
import com.baidu.baidutranslate.humantrans.callback.TranslatorsCallback;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.parse.TransOrderParser;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.widget.ChargingDialog;
import com.baidu.baidutranslate.humantrans.widget.LanguagePickerDialog;
import com.baidu.baidutranslate.humantrans.widget.TransTypeDialog;
import com.baidu.baidutranslate.humantrans.widget.TranslatorCarousel;
import com.baidu.baidutranslate.humantrans.widget.UserCenterHintPopup;
import com.baidu.baidutranslate.funnyvideo.a.AvatarLoader;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.LocationFetcher;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.baidutranslate.widget.PrivacyDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 易译-人工翻译-首页
 */
@ViewOptions(visible = false)
public class HumanTransLauncher extends PageFragment implements View.OnClickListener {

	/** 用户头像 */
	private ImageView userIcon;
	/** 选择语言布局 */
	private View langChooseLayout;
	/** 选择出发语言 */
	private TextView fromText;
	/** 选择目标语言 */
	private TextView toText;
	/** 服务不可用提示 */
	private View serviceNotice;
	/**
	 * Filled from the stored config only when that config marks the service unavailable; otherwise
	 * it keeps its layout text.
	 */
	private TextView serviceNoticeTitle;
	private TextView serviceNoticeDesc;
	/**
	 * Shown over the translation buttons only in the unavailable state, together with disabling
	 * both buttons.
	 */
	private View transTypeLayer;
	/** 文本翻译-按钮 */
	private View literalTranslationLayout;
	/** 语音翻译-按钮 */
	private View voiceTranslationLayout;
	/** 明星翻译官 */
	private LinearLayout starTranslatorLayout;
	/**
	 * Created on the first successful load and then cleared and refilled in place, so the carousel
	 * keeps holding the same list object.
	 */
	private List<HumanTranslator> starTranslators;
	/**
	 * Built once from the first non-empty translator list and afterwards updated through
	 * setTranslators rather than recreated.
	 */
	private TranslatorCarousel starTranslatorView;

	/**
	 * Hidden, together with orderDivider, whenever the order fetch yields no orders.
	 */
	ListView orderList;
	View orderDivider;
	/**
	 * Keeps the last parsed orders so that a failed fetch in onResume can still show the previous
	 * list.
	 */
	List<TransOrderInfo> orders;
	UnfinishedOrderAdapter orderAdapter;

	/**
	 * Shown only when the banner request returns a non-empty list and hidden on failure or when
	 * nothing parses.
	 */
	ListView activityList;
	PicksActivityAdapter activityAdapter;
	List<PicksActivityData> activities;

	// 当前位置
	LocationFetcher locationHelper;

	/** 服务可用标记位 */
	private boolean serviceAvailable = true;
	/** 选择语言弹窗 */
	private LanguagePickerDialog langChooseDialog;
	/** 偏好设置 */
	private AppPreferences userPrefs;
	/** 选中的译员信息（点击明星译员头像的时候，会保存当前译员的信息） */
	private HumanTranslator selectedTranslator;
	/** 点击明星译员头像，/再翻译一次-弹窗 */
	private TransTypeDialog translatorDialog;
	/** 入口界面-来源标识 */
	private String pageFrom;
	// 延时关闭提示用的Handler
	Handler handler = new Handler();

	/**
	 * Inflates the page and registers for EventBus events; onDestroy unregisters. It also saves
	 * the page-from tag to preferences, which onDestroy clears, and then sets up views, the
	 * service state, languages, location and the banner request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_human_trans_main);
		EventBus.getDefault().register(this);
		// 初始化偏好设置
		userPrefs = AppPreferences.getInstance(getActivity());
		// 获取来源参数
		Bundle data = getArguments();
		// The key is present only when the page is opened through launchWithPageFrom or with an
		// equivalent bundle. Otherwise pageFrom stays null, and the voice-click statistics take
		// the "mini app" branch.
		if (data != null && data.containsKey("pagefrom")) {
			pageFrom = data.getString("pagefrom");
			userPrefs.setHumanTransPageFrom(pageFrom);
		}
		// 初始化View
		View backBtn = findViewById(R.id.human_trans_main_back_btn);
		userIcon = (ImageView) findViewById(R.id.human_trans_main_user_icon);
		langChooseLayout = findViewById(R.id.lang_choose_layout);
		fromText = (TextView) findViewById(R.id.human_trans_from_text);
		toText = (TextView) findViewById(R.id.human_trans_to_text);
		serviceNotice = findViewById(R.id.service_notice);
		serviceNoticeTitle = (TextView) findViewById(R.id.service_notice_title);
		serviceNoticeDesc = (TextView) findViewById(R.id.service_notice_desc);
		transTypeLayer = findViewById(R.id.trans_type_layer);
		literalTranslationLayout = findViewById(R.id.literal_translation_layout);
		voiceTranslationLayout = findViewById(R.id.voice_translation_layout);
		starTranslatorLayout = (LinearLayout) findViewById(R.id.star_translator_layout);
		activityList = (ListView) findViewById(R.id.human_trans_activity_list);
		TextView serviceText = (TextView) findViewById(R.id.terms_of_service_text);

        orderList = (ListView) findViewById(R.id.order_list);
        orderDivider = findViewById(R.id.order_divider);
		// 注册监听
		userIcon.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		langChooseLayout.setOnClickListener(this);
		literalTranslationLayout.setOnClickListener(this);
		voiceTranslationLayout.setOnClickListener(this);
		serviceText.setOnClickListener(this);
		findViewById(R.id.terms_of_rules_text).setOnClickListener(this);
		findViewById(R.id.feedback_text).setOnClickListener(this);
		// 标记不是初次进入人工翻译
		userPrefs.clearFirstToHumanTrans();
		// 判断客服是否可用
		try {
			// The flag starts true, so a missing config, missing keys or a parse exception all
			// leave the service usable. Only an explicit "0" disables it. For example,
			// {"human_trans_cf":{"service_notice":{"is_service_available":"0"}}} sets it false.
			serviceAvailable = true;
			String jsonStr = userPrefs.getShowHumanTransCard();
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("human_trans_cf")) {
				JSONObject oJSONObject = json.optJSONObject("human_trans_cf");
				if (oJSONObject != null) {
					if (oJSONObject.has("service_notice")) {
						JSONObject noticeObj = oJSONObject.optJSONObject("service_notice");
						// If service_notice is present but is not an object, noticeObj is null and
						// this call throws. The catch below then leaves the flag true.
						if ("0".equals(noticeObj.optString("is_service_available"))) {
							serviceNoticeTitle.setText(noticeObj.optString("service_notice_title"));
							serviceNoticeDesc.setText(noticeObj.optString("service_notice_desc"));
							serviceAvailable = false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Switches between two states. In the available state the language picker shows, the
		// notice and blocking layer hide, and both buttons are enabled. In the unavailable state
		// all of this is reversed.
		if (serviceAvailable) {
			langChooseLayout.setVisibility(View.VISIBLE);
			serviceNotice.setVisibility(View.GONE);
			literalTranslationLayout.setEnabled(true);
			voiceTranslationLayout.setEnabled(true);
			transTypeLayer.setVisibility(View.GONE);
		} else {
			langChooseLayout.setVisibility(View.GONE);
			serviceNotice.setVisibility(View.VISIBLE);
			literalTranslationLayout.setEnabled(false);
			voiceTranslationLayout.setEnabled(false);
			transTypeLayer.setVisibility(View.VISIBLE);
		}

		AvatarLoader.loadAvatar(userIcon);

		try {
			// Makes sure the human-translation resource directory exists. mkdir creates only the
			// last path level, and any exception is only printed.
			File file = new File(OfflineResourceUtil.getHumanTransDir(getContext()));
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Run before any language-dependent request, because it may rewrite invalid or identical
		// language preferences to defaults.
		refreshLanguages(userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo());
		// 获取位置信息。
		if(locationHelper == null) {
			locationHelper = new LocationFetcher(getActivity());
		}
		locationHelper.setCallback(new LocationFetcher.LocationCallback() {
			@Override
			public void onLocationReceived(Location location) {
				Logger.logInfo("经度 = " + location.getLongitude() + "；纬度" + location.getLatitude());

				FragmentActivity activity = getActivity();
				// Stores "longitude,latitude" only when at least one coordinate is non-zero. For
				// example, a fix of (0,0) is not saved, but (116.4,39.9) is saved as "116.4,39.9".
				if (location != null && (location.getLatitude()!=0 || location.getLongitude()!=0)) {
					AppPreferences.getInstance(activity).setLocationStr(location.getLongitude() + "," + location.getLatitude());
				}
				// Stops after the first received fix, so each start stores at most one location.
				// onDestroy also stops it in case no fix ever arrived.
				locationHelper.stopLocating();
			}

			@Override
			public void onLocationFailed() {
				Logger.logInfo("onGetLocationFailed");
			}
		});
		locationHelper.startLocating();

		// 人工翻译页面Banner活动
		TranslateApi.fetchHumanBanner(getActivity(), new SimpleCallback(){
			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				// The response may arrive after the fragment has been detached, so views are
				// touched only while it is still added.
				if (!isAdded()) {
					return;
				}
				String response = (String) result;
				activities = JsonResponseParser.parseFilteredPicks(response);
				if (getActivity() == null) {
					return;
				}
				// The adapter is created and attached to the list only once, and later responses
				// just replace its picks and notify it.
				if (activities != null) {
					if (activityAdapter == null) {
						activityAdapter = new PicksActivityAdapter(getActivity());
					}
					if (activityList.getAdapter() == null) {
						activityList.setAdapter(activityAdapter);
					}

					if (activities == null || activities.size() <= 0) {
						activityList.setVisibility(View.GONE);

					} else {
						activityList.setVisibility(View.VISIBLE);
						activityAdapter.setPicks(activities);
						activityAdapter.notifyDataSetChanged();
					}
				} else {
					activityList.setVisibility(View.GONE);
				}
			}
			@Override
			protected void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				if (!isAdded()) {
					return;
				}
				activityList.setVisibility(View.GONE);
			}
		});
		StatLogger.logEvent("human_in", "[人翻]进入人工翻译");
		FreeFlowManager.getInstance().promptFreeFlowNotFree();
	}

	/**
	 * Shrinks the top bar commit button to a 26dp square and loads the user avatar into it. It
	 * returns early when the page has no such button.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView topbarCommitBtn = getTopbarCommitBtn();
		if (topbarCommitBtn == null) {
			return ;
		}
		int width = DensityUtil.dpToPx(26);
		int height = DensityUtil.dpToPx(26);
		ViewGroup.LayoutParams layoutParams = topbarCommitBtn.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
			layoutParams.width = width;
			topbarCommitBtn.setLayoutParams(layoutParams);
		}
		AvatarLoader.loadAvatar(topbarCommitBtn);
	}

	/**
	 * Opens the order detail page first, then reports a statistics event labelled with a status
	 * name. Status "3" or "8" means translating, "4" counts only when orderType is 0, and "9",
	 * "10", "5" and "6" map to their own names. Any other status, or "4" with orderType 1, leaves
	 * nameRes at -1, so no event is sent.
	 */
	@SuppressWarnings("UnusedParameters")
	private void onOrderItemClick(AdapterView adapterView, View view, int i, long l) {
		TransOrderInfo order = this.orderAdapter.getOrder(i);
		if (order == null || TextUtils.isEmpty(order.orderId)) {
			return ;
		}
		OrderDetailFragment.start(getContext(), order.orderId);
		Logger.logInfo("orderid = " + order.orderId);
		String statusName = "";
		Context context = getContext();
		String status = order.status;
		int type = order.orderType;
		int nameRes = -1;
		if ("3".equals(status) || "8".equals(status)) {
			nameRes = R.string.human_trans_order_status_translating;
		} else if ("4".equals(status) && type == 0) {
			nameRes = R.string.human_trans_order_status_un_related;
		} else if ("9".equals(status)) {
			nameRes = R.string.human_trans_order_status_servicing;
		} else if ("10".equals(status)) {
			nameRes = R.string.human_trans_order_status_serviced;
		} else if ("5".equals(status)) {
			nameRes = R.string.human_trans_order_status_refunding;
		} else if ("6".equals(status)) {
			nameRes = R.string.human_trans_order_status_refunded;
		}

		if (nameRes != -1) {
			// Resolves the name from a copy of the configuration forced to the "zh" locale, so the
			// statistics label is the same on every device language.
			Configuration configuration = new Configuration(context.getResources().getConfiguration());
			configuration.setLocale(new Locale("zh"));
			context = context.createConfigurationContext(configuration);
			statusName = context.getResources().getString(nameRes);
		}

		if (!TextUtils.isEmpty(statusName)) {
			String itemId = "[人翻]点击首页未完成订单进入详情的次数 ".concat(String.valueOf(statusName));
			StatService.onEvent(getContext(), "human_un", itemId);
		}
	}

	/**
	 * Requests star translators for the stored language pair. On success it replaces the list
	 * contents and puts the single carousel view back into starTranslatorLayout. On failure
	 * (onRefresh) it hides the section. It is called from onResume only while the service is
	 * available, and again after each language change.
	 */
	private void loadStarTranslators() {
		ImCallFacade.loadStarTranslators(userPrefs.getHumanTransLangFrom(),
				userPrefs.getHumanTransLangTo(), new TranslatorsCallback() {
					@Override
					public void onTranslatorsLoaded(List<HumanTranslator> translators) {
						if (starTranslators != null) {
							starTranslators.clear();
						} else {
							starTranslators = new ArrayList<>();
						}
						starTranslators.addAll(translators);
						Logger.logInfo("明星译员数量 = " + starTranslators.size());
						if (starTranslators == null || starTranslators.size() <= 0) {
							starTranslatorLayout.setVisibility(View.GONE);
						} else {
							starTranslatorLayout.setVisibility(View.VISIBLE);
							// Any previously added carousel view is removed first, so the layout
							// holds at most one child after the addView below.
							if (starTranslatorLayout.getChildCount() > 0) {
								starTranslatorLayout.removeAllViews();
							}
							if (starTranslatorView == null) {
								starTranslatorView = new TranslatorCarousel(getActivity(), starTranslators);
							} else {
								starTranslatorView.setTranslators(starTranslators);
							}
							starTranslatorLayout.addView(starTranslatorView.getView());
						}
					}

					@Override
					public void onRefresh() {
						Logger.logInfo("get star translator failed");
						starTranslatorLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 设置显示的语言，无效或相同的语言会被重置
	 */
	private void refreshLanguages(String langFromCode, String langToCode) {
		// Converts the stored language ids to abbreviations; an empty result means the id was not
		// recognised.
		String langFromName = HumanTransHelper.getLanguageAbbrById(getActivity(), langFromCode);
		String langToName = HumanTransHelper.getLanguageAbbrById(getActivity(), langToCode);

		// Repairs unknown or identical languages. For example, with both ids unknown, both names
		// become "zh" and both preferences get defaultLangFrom. The next check then sees "zh" on
		// both sides and changes the target to "en" with defaultLangTo. If both resolve to "en",
		// the target becomes "zh".
		if (TextUtils.isEmpty(langFromName) || TextUtils.isEmpty(langToName)
				|| (langFromName.equals(langToName))) {
			if (TextUtils.isEmpty(langFromName)) {
				langFromName = "zh";
				userPrefs.setHumanTransLangFrom(HumanTransConstants.defaultLangFrom);
			}
			if (TextUtils.isEmpty(langToName)) {
				langToName = "zh";
				userPrefs.setHumanTransLangTo(HumanTransConstants.defaultLangFrom);
			}

			if (langFromName.equals(langToName) && "zh".equals(langFromName)) {
				langToName = "en";
				userPrefs.setHumanTransLangTo(HumanTransConstants.defaultLangTo);
			}

			if (langFromName.equals(langToName) && !"zh".equals(langFromName)) {
				langToName = "zh";
				userPrefs.setHumanTransLangTo(HumanTransConstants.defaultLangFrom);
				userPrefs.setHumanTransLangTo(HumanTransConstants.defaultLangFrom);
			}
		}

		// The labels show long language names. Later price dialogs read these texts back when they
		// build their descriptions.
		fromText.setText(Language.getLongLang(getActivity(), langFromName));
		toText.setText(Language.getLongLang(getActivity(), langToName));
	}

	/**
	 * Stops location updates in case no fix arrived, removes the EventBus registration made in
	 * onCreate, and clears the page-from preference that onCreate stored.
	 */
	@Override
	public void onDestroy() {
		if(locationHelper != null) {
			locationHelper.stopLocating();
		}
		EventBus.getDefault().unregister(this);
		Logger.logInfo("onDestroy");
		userPrefs.setHumanTransPageFrom("");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**************************** 客服 ******************************/
		case R.id.feedback_text:// 客服反馈
			StatService.onEvent(getContext(), "human_consult", "[人翻]点击首页客服咨询的次数");
			// Passes the logged-in account's display name and uid to the feedback SDK and clears
			// its extra data before opening it.
			UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
			UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
			UfoSDK.setExtraData(null);
			Intent intent = null;
			// Users who already have feedback messages go to their feedback list; everyone else
			// goes to the FAQ entry.
			if (userPrefs.hasFeedbackMsg()) {		
				intent = UfoSDK.getFeedbackListIntent(getActivity());
			} else {
				Logger.logInfo("没有反馈");
				intent = UfoSDK.getStartFaqIntent(getActivity(), 0, 0);
			}
			startActivity(intent);
			if (getActivity() != null) {
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
			}
			break;
		/************************** 其它页面入口 *****************************/
		case R.id.human_trans_main_back_btn:
			finish();
			break;
		case R.id.human_trans_main_user_icon:// 个人头像
			UserHomeFragment.launch(getActivity());
			StatService.onEvent(getActivity(), "human_me", "[人翻]首页个人中心按钮的点击次数");
			break;
		/*************************** 人工翻译界面功能按钮 *****************************/
		case R.id.lang_choose_layout:// 语种选择
			if (getActivity() != null) {
				if (langChooseDialog == null) {
					langChooseDialog = new LanguagePickerDialog(getActivity());
				}
				langChooseDialog.setLanguages(userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo(), true);
				langChooseDialog.show();
			}
			break;
		// Clears any translator kept from a star-translator dialog, so this generic request is not
		// bound to a specific translator.
		case R.id.literal_translation_layout:// 文字翻译事件点击
			Logger.logInfo("传神--首页点击文字翻译事件");
			if (selectedTranslator != null) {
				selectedTranslator = null;
			}
			requestTranslation(HumanTransConstants.typeLiteral);
			break;
		case R.id.voice_translation_layout:// 语音翻译点击事件
			if (selectedTranslator != null) {
				selectedTranslator = null;
			}
			requestTranslation(HumanTransConstants.typeVoice);
			// The statistics label depends on the entry point that onCreate stored: the
			// translation result page or anything else.
			if ("page_trans_result".equals(pageFrom)) {
				StatService.onEvent(getContext(), "human_trans_click", "[人翻]发起人工翻译的次数-从翻译结果页进入 语音");
			} else {
				StatService.onEvent(getContext(), "human_mini_click", "[人翻]发起人工翻译的次数-从小应用进入 语音");
			}
			break;
		case R.id.terms_of_rules_text:// 《易译计费规则》
			CommonWebFragment.startWithTitledPage(getContext(), RechargeManager.getBillingRuleUrl(),
					getString(R.string.human_trans_accounting_rule), "");
			break;
		case R.id.terms_of_service_text:// 《易译服务条款》
			String title = getResources().getString(R.string.term_of_service);
			CommonWebFragment.startWithTitledPage(getContext(), HumanTransConstants.licenseUrl, title, "human_trans");
			break;
		}
	}

	/**
	 * 发起人工翻译（需网络和登录）
	 */
	private void requestTranslation(final int type) {
		// Checks the network first, so no login or price request is attempted offline.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.show(R.string.network_unavailable_check);
			StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 网络错误");
			return;
		}

		// When not logged in, starts login and retries the same request type after a successful
		// login. A failed login silently drops the request.
		if (!SapiAccountManager.getInstance().isLogin()) {
			LoginManager.getInstance().login(getActivity(), new LoginCallback() {
				@Override
				public void onSuccess() {
					requestTranslation(type);
				}
				@Override
				public void onFailure(int code, String msg) {}
			});
			return;
		}
		// Photo and literal requests open the type dialog in mode 1 with the current pair and skip
		// the price fetch. All other types, such as voice, fetch prices first.
		if(type == HumanTransConstants.typePhoto || type == HumanTransConstants.typeLiteral) {
			TransTypeDialog dialog = new TransTypeDialog(getActivity(), userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo());
			dialog.setMode(1);
			dialog.setFrom(pageFrom);
			dialog.show();
		}else {
		// 执行翻译操作前, 先获取计费规则
		TranslateApi.fetchLangPrice(getActivity(), userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo(), new SimpleCallback() {
			@Override
			protected void onSuccess(Object po) {
				// A null map from the parser is treated like a network problem, and the flow stops
				// with a toast.
				String response = (String) po;
				super.onSuccess(response);
				Map<String, String> map = JsonResponseParser.parseHumanTransInfo(response);
				if (map == null) {
					ToastUtils.show(R.string.network_instability);
					return;
				}

				// Caches the raw pricing response under the current language pair before deciding
				// what to show.
				userPrefs.setHumanTransChargingRule(response, userPrefs.getHumanTransLangFrom(),
						userPrefs.getHumanTransLangTo());

				// While the hint for this type is enabled, a charging dialog with the prices is
				// shown instead of checking the balance. Otherwise the balance check starts at
				// once and the click is counted.
				if (userPrefs.isShowHumanTransHint(type)) {
					if (getActivity() != null) {
						// 创建弹窗，并展示
						String sb = "";
						try {
							// Fees are read as integers in hundredths. For example, 150 becomes
							// "1.5" in the text. A missing or non-numeric value throws, and the
							// catch then shows no dialog.
							int voiceFee = Integer.valueOf(map.get(HumanTransConstants.chatVoiceChargesKey));
							int chatTextFee = Integer.valueOf(map.get(HumanTransConstants.chatTextChargesKey));
							int literalTextFee = Integer.valueOf(map.get(HumanTransConstants.transTextChargesKey));
							int photoFee = Integer.valueOf(map.get(HumanTransConstants.transPictureChargesKey));
							// Voice uses the voice template, typeOne uses the photo template, and
							// every other type falls back to the literal template.
							if (type == HumanTransConstants.typeVoice) {
								sb = getString(R.string.dialog_desc_human_voice_trans, String.valueOf(voiceFee / 100.0), fromText.getText(), toText.getText());
							} else if (type == HumanTransConstants.typeOne) {
								sb = getString(R.string.dialog_desc_human_photo_trans, fromText.getText(), toText.getText(), String.valueOf(chatTextFee / 100.0), String.valueOf(photoFee / 100.0));
							} else {
								sb = getString(R.string.dialog_desc_human_literal_trans, fromText.getText(), toText.getText(), String.valueOf(chatTextFee / 100.0), String.valueOf(literalTextFee / 100.0));
							}
							ChargingDialog dialog = new ChargingDialog(getActivity());
							dialog.setContent(type, sb);
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					checkBalance(type);
					String str = "[人翻]点击首页入口发起人工翻译的次数 " + HumanTransHelper.getMessageTypeName(type);
					StatService.onEvent(getActivity(), "human_entr_click", str);
				}

			}

			@Override
			protected void onFailure(Throwable throwable) {
				Logger.logInfo("onfailed");
				super.onFailure(throwable);
				ToastUtils.show(R.string.network_instability);
				StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 获取服务端单价或余额失败");
			}
		});
		}
	}

	/**
	 * 查询余额，余额充足时进入对应的翻译
	 */
	private void checkBalance(final int type) {
		// Fetches the account. A null parse result ends the flow silently. An insufficient balance
		// shows a recharge dialog. Otherwise the flow branches by type: typeZero and typeOne open
		// the translation screen with the balance, and typeVoice first asks for microphone
		// permission. It is reached from requestTranslation and from the connect event.
		TranslateApi.fetchAccount(getActivity(), new SimpleCallback() {
			@Override
			protected void onSuccess(Object po) {
				String response = (String) po;
				super.onSuccess(response);
				BalanceInfo accountInfo = JsonResponseParser.parseVoiceAccount(response);
				if (accountInfo == null) {
					return;
				} else {
					// The helper decides whether the balance is enough from the balance, the
					// request type and the current language pair.
					if (HumanTransHelper.isRemainInsufficient(getActivity(), accountInfo.getBalance(), type,
							userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo())) {
						StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 余额不足");
                        StatService.onEvent(getActivity(), "human_nobalance", "[人翻]发起语音翻译时出现余额不足弹窗的次数");
						// The positive button opens the recharge page, and both buttons report
						// which choice was taken.
						TextButtonDialog dialog = new TextButtonDialog(getActivity(), 0);
                        dialog.setTitle(R.string.ht_dialog_not_enough_money);
                        dialog.setDescription(R.string.ht_dialog_not_enough_money_hint);
                        dialog.setPositiveText(R.string.recharge);
                        dialog.setNegativeText(R.string.cancel);
                        dialog.setListener(new TextButtonDialog.TextButtonListener() {
                            @Override
                            public void onPositive() {
                                StatService.onEvent(getActivity(), "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 充值");
                                HumanTransNavigator.start(getActivity());
                            }

                            @Override
                            public void onNegative() {
                                StatService.onEvent(getActivity(), "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 取消");
                            }
                        });
                        dialog.show();
                    }else if (type == HumanTransConstants.typeZero) {
						HumanTransFragment.start((Context) getActivity(), selectedTranslator, accountInfo.getBalance());
					}else if (type == HumanTransConstants.typeOne) {
						HumanTransFragment.start(getActivity(), selectedTranslator, accountInfo.getBalance());
					} else if(type == HumanTransConstants.typeVoice) {
						String micName = getResources().getString(R.string.discover_human_translation);
						String preHintDesc = getResources().getString(R.string.permission_pre_hint_desc_micro_phone, micName);
						String preHintTitle = getResources().getString(R.string.permission_pre_hint_title_micro_phone);
						// startOrder runs only once RECORD_AUDIO is granted; the title and
						// description are shown to the user before the system prompt.
						permissionRequest(() -> startOrder(accountInfo), preHintTitle, preHintDesc, Manifest.permission.RECORD_AUDIO);
					 }
				}
			}
			@Override
			protected void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				ToastUtils.show(R.string.network_instability);
				StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 获取服务端单价或余额失败");
			}
		});
	}

	/**
	 * Unlike the other branches, this passes the whole BalanceInfo rather than only the balance
	 * value, together with any selected translator.
	 */
	private void startOrder(BalanceInfo accountInfo) {
		HumanTransFragment.start(getActivity(), selectedTranslator, accountInfo);
	}

	/**
	 * For a microphone-only request, the request is retried right away instead of waiting for a
	 * separate rationale step.
	 */
	@Override
	public void showRationaleDialog(PermissionRequest2 permissionRequest2, String[] permission) {
		super.showRationaleDialog(permissionRequest2, permission);
		Context context = getContext();
		if (PermissionCodes.isSameRequest(permission, new String[] {Manifest.permission.RECORD_AUDIO})) {
			permissionRequest2.retry();
		}
	}

	/**
	 * The denial toast is shown only when the denied request is exactly the microphone request.
	 */
	@Override
	public void onPermissionDenied(String[] permissions) {
		super.onPermissionDenied(permissions);
		Context context = getContext();
		if (!PermissionCodes.isSameRequest(permissions, new String[] {Manifest.permission.RECORD_AUDIO})) {
			return;
		}
		ToastUtils.show(R.string.permission_never_ask_microphone_message);
	}

	/**
	 * For the microphone request, offers the settings dialog. Confirming does nothing here, and
	 * cancelling shows the same toast as a denial.
	 */
	@Override
	public void showNeverAskDialog(final String[] permissions) {
		super.showNeverAskDialog(permissions);
		Context context = getContext();
		if (!PermissionCodes.isSameRequest(permissions, new String[] {Manifest.permission.RECORD_AUDIO})) {
			return;
		}

		PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
			@Override
			public void onConfirm() {

			}

			@Override
			public void onCancel() {
				ToastUtils.show(R.string.permission_never_ask_microphone_message);
			}
		}, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Clears the translator chosen on an earlier visit, loads star translators while the service
	 * is available, fetches unfinished orders, and starts background prefetching. It also posts
	 * the tip until after layout and refreshes languages to pick up changes made on other screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo("human main onResume");
		selectedTranslator = null;
		Logger.logInfo("isServiceAvailable = " + serviceAvailable);
		if (serviceAvailable) {
			loadStarTranslators();// 加载明星翻译官
		}

        /* 获取用户当前人工翻译未完成订单列表 */

        TranslateApi.fetchHumanTransOrders(getContext(), new JsonCallback() {
            @Override
            protected void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                super.onSuccess(json);
                Logger.logInfo(String.valueOf(json));
                TransOrderParser parser = new TransOrderParser();
                // Orders are parsed from the "data" field of the response and replace the cached
                // list even when the result is empty.
                orders = parser.parse(json, "data");

                // With no orders, both the list and its divider are hidden, and the cached empty
                // list means a later failure hides them as well.
                if (orders == null || orders.size() == 0) {
                    orderList.setVisibility(View.GONE);
                    orderDivider.setVisibility(View.GONE);
                    return;
                }

                orderList.setVisibility(View.VISIBLE);
                orderDivider.setVisibility(View.VISIBLE);
                if (orderAdapter == null) {
                    orderAdapter = new UnfinishedOrderAdapter(getActivity());
                }
                // The adapter is reattached and the item listener set again on every successful
                // fetch; each click is routed to onOrderItemClick.
                orderList.setAdapter(orderAdapter);
                orderAdapter.setOrders(orders);
                orderAdapter.notifyDataSetChanged();
                orderList.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
                    onOrderItemClick(adapterView, view, i, l);
                });
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // On failure the list shown depends on the orders cached from the last successful
                // fetch; with none cached, the section is hidden.
                if (orders == null || orders.size() == 0) {
                    orderList.setVisibility(View.GONE);
                    orderDivider.setVisibility(View.GONE);
                    return;
                }

                orderList.setVisibility(View.VISIBLE);
                orderDivider.setVisibility(View.VISIBLE);
                if (orderAdapter == null) {
                    orderAdapter = new UnfinishedOrderAdapter(getActivity());
                }
                orderList.setAdapter(orderAdapter);
                orderAdapter.setOrders(orders);
                orderAdapter.notifyDataSetChanged();
                orderList.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
                    onOrderItemClick(adapterView, view, i, l);
                });
            }
        });

		// 人工翻译首页预加载数据
		new Thread(() -> prefetchData()).start();

		// 展示个人中心提示
		langChooseLayout.post(() -> showLangTip());

		// 刷新语言
		refreshLanguages(userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo());
	}

	/**
	 * Runs on the plain worker thread started in onResume, not on the main thread.
	 */
	private void prefetchData() {
		HumanTransHelper.uploadCostDetails(getContext());
	}

	/**
	 * Shows the user-center tip at most once: only when it was never marked and the user has
	 * placed an order. It is marked right away and dismissed after 10000 ms through the shared
	 * handler.
	 */
	private void showLangTip() {
		if (!userPrefs.isHumanTransUserCenterHint() && userPrefs.hasHumanTransOrder()) {
			UserCenterHintPopup popup = new UserCenterHintPopup(getContext());
			// The negative y offset lifts the popup by the view height plus 10dp. For example, a
			// 120px view at density 3 gives -150px.
			popup.showAsDropDown(langChooseLayout, 0,
					- ViewUtils.getViewHeight(langChooseLayout) - DensityUtil.dpToPx(10), Gravity.END | Gravity.TOP);
			userPrefs.markHumanTransUserCenterHint();
			// 10秒后自动关闭提示
			handler.postDelayed(() -> popup.dismiss(), 10000);
		}
	}

	@SuppressWarnings("UnnecessaryReturnStatement")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1100 reloads languages and translators only when the result carries
		// choose_language_result set to true.
		case 1100:
			if (data != null && data.getBooleanExtra("choose_language_result", false)) {
				refreshLanguages(userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo());
				loadStarTranslators();
			}
			break;
		}
	}

	 /**
	  * Events are ignored while the page is not visible. Three keys are handled: a star translator
	  * click, a connect request and a language update.
	  */
	 @Subscribe(threadMode = ThreadMode.MAIN)
	    public void onEventMainThread(ApiResponse event) {
	    	if (!isVisible()) {
	    		return ;
	    	}
	        String key  = event.getKey();
	        JSONObject data = event.getData();
	        
	        if ("human_trans_star_translator_click".equals(key)) {
	        	if (!NetworkUtil.isNetworkAvailable(getActivity())) {
	    			ToastUtils.show(R.string.network_unavailable_check);
	    			return;
	    		}
	    		// The same translator object is reused across clicks. Its fields are overwritten
	    		// only when the event carries a non-empty translator id; otherwise it keeps
	    		// earlier values or stays empty.
	    		if (selectedTranslator == null) {
	    			selectedTranslator = new HumanTranslator(); 
	    		}
	    		if (data != null) {// 保存译员信息
	    			if (data.has(HumanTransConstants.translatorIdKey)
	    					 && !TextUtils.isEmpty(data.optString(HumanTransConstants.translatorIdKey))) {
	    				Logger.logInfo("译员ID= " + data.optString(HumanTransConstants.translatorIdKey));
	    				selectedTranslator.setId(data.optString(HumanTransConstants.translatorIdKey));
	    				selectedTranslator.setName(data.optString(HumanTransConstants.translatorNameKey));
	    				selectedTranslator.setAvatar(data.optString(HumanTransConstants.translatorIconKey));
	    				selectedTranslator.setDesc(data.optString(HumanTransConstants.translatorDescKey));
	    				// The translator's language pair is taken from the current preferences,
	    				// not from the event data.
	    				selectedTranslator.setSrcLang(userPrefs.getHumanTransLangFrom());
	    				selectedTranslator.setDstLang(userPrefs.getHumanTransLangTo());
	    			}
	    		}
	    		if (getActivity() != null) {
	    			// The dialog is created once and then only retargeted. It is set to mode 5 and
	    			// shown only if it is not already showing, so repeated clicks do not stack
	    			// dialogs.
	    			if (translatorDialog == null) {
	    				translatorDialog = new TransTypeDialog(getActivity(), selectedTranslator);
	    			} else {
	    				translatorDialog.setTranslator(selectedTranslator);
	    			}
	    			translatorDialog.setMode(5);
	    			if (!translatorDialog.isShowing()) {
	    				translatorDialog.show();
					}
	    		}	
	        }else if ("human_trans_connect_event".equals(key)) {
	        	// A connect event carries the translation type and goes straight to the balance
	        	// check, skipping the price fetch in requestTranslation.
	        	if (data != null && data.has(HumanTransConstants.transTypeKey)) {
	        		int currentEvent = data.optInt(HumanTransConstants.transTypeKey);
		        	checkBalance(currentEvent);
	        	}
	        	
	        } else if ("update_human_trans_language".equals(key)) {// 更新语种
	        	refreshLanguages(userPrefs.getHumanTransLangFrom(), userPrefs.getHumanTransLangTo());
	        	loadStarTranslators();
	        }
	    }

	/**
	 * 从统计Page跳转人工翻译来源的入口
	 */
	public static void launchWithPageFrom(Context context, String pageFrom) {
		// Stores the tag under "pagefrom", the key that onCreate reads and saves to preferences.
		Bundle param = new Bundle();
		param.putString("pagefrom", pageFrom);
		start(context, param);
	}

	/**
	 * Opens the page directly once privacy consent is recorded. Otherwise it shows the privacy
	 * dialog; agreeing records consent and opens the page, and disagreeing only reports the
	 * choice.
	 */
	public static void start(Context context, Bundle param) {
		if (AppPreferences.getInstance(context).isPrivacyHumanTrans()) {
			IOCFragmentActivity.startPage(context, HumanTransLauncher.class, param);
		} else {
			// 隐私协议弹窗
			PrivacyDialog dialog = PrivacyDialog.createHumanTrans(context);
			dialog.setCallback(new PrivacyDialog.PrivacyCallback() {
				@Override
				public void onPublished() {
					StatService.onEvent(context, "human_remind", "[人翻]出现人翻隐私浮层的点击次数  同意");
					AppPreferences.getInstance(context).markPrivacyHumanTrans();
					IOCFragmentActivity.startPage(context, HumanTransLauncher.class, param);
				}

				@Override
				public void onDisagree() {
					StatService.onEvent(context, "human_remind", "[人翻]出现人翻隐私浮层的点击次数  不同意");
				}
			});
			dialog.show();
		}
	}
}
