/*
 * Drives the human-translation home page. onCreate binds views, reads a remote service-notice
 * config to enable or lock the entry buttons, repairs the language pair, and fires the location
 * and banner requests; onResume reloads star translators, unfinished orders and the language pair.
 * A translation starts in startTranslation, which checks network and login; voice then fetches a
 * price in handlePriceResult, then checkBalance calls startServiceByType, which gates voice behind
 * the microphone permission. Star-translator taps and connect requests arrive as EventBus
 * ApiResponse events, and the picked translator lives in selectedTranslator. Callback classes in
 * this package write orders, activities and location back into package-private fields, then call
 * refreshOrders or updateActivities.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.common.util.SettingsUtil;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.funnyvideo.a.AvatarLoader;
import com.baidu.baidutranslate.humantrans.adapter.PicksActivityAdapter;
import com.baidu.baidutranslate.humantrans.adapter.UnfinishedOrderAdapter;
import com.baidu.baidutranslate.humantrans.callback.TranslatorsCallback;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.widget.ChargingDialog;
import com.baidu.baidutranslate.humantrans.widget.LanguagePickerDialog;
import com.baidu.baidutranslate.humantrans.widget.TranslatorCarousel;
import com.baidu.baidutranslate.humantrans.widget.UserCenterHintPopup;
import com.baidu.baidutranslate.humantrans.widget.TransTypeDialog;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.LocationFetcher;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.baidutranslate.widget.PrivacyDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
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
 * 人工翻译首页
 */
@ViewOptions(visible = false)
public class HumanTransMainFragment extends IOCFragment implements View.OnClickListener {
    private TextView fromText, toText;
    private View langChooseLayout;
    private View serviceNotice;
    private TextView serviceNoticeTitle,serviceNoticeDesc;
    private View literalTranslationLayout, voiceTranslationLayout;
    private LinearLayout starTranslatorLayout;
    /**
     * Created on the first tap of the language layout and reused after that, with the current pair
     * set again on each open.
     */
    private LanguagePickerDialog langChooseDialog;
    private ImageView userIcon;
    /**
     * Carousel whose view is placed into starTranslatorLayout; it is built once and later given
     * the refilled list.
     */
    private TranslatorCarousel starTranslatorAdapter;
    /**
     * The same list instance is cleared and refilled in updateStarTranslators, so the carousel
     * keeps holding this list.
     */
    private List<HumanTranslator> starTranslators;
    /**
     * Dialog for star-translator taps, built on the first event and reused, with the translator
     * updated on each later tap.
     */
    private TransTypeDialog translatorDialog;
    /**
     * Star translator picked from the carousel, passed as-is (possibly null) to
     * HumanTransFragment. onResume and both entry buttons reset it.
     */
    private HumanTranslator selectedTranslator;
    private AppPreferences prefs;
    /**
     * Source page from the launch arguments. The value "page_trans_result" selects which
     * voice-click event is recorded, and any other value, null included, takes the other branch.
     */
    private String pageFrom;
    /**
     * Set to false when the remote config marks the service unavailable. The language picker is
     * then hidden, both entry buttons are disabled and star translators are not loaded.
     */
    private boolean serviceAvailable = true;
    private View transTypeLayer;
    ListView orderList;
    View orderDivider;
    /**
     * Package-private so LocationResultCallback can stop it after the first fix; onDestroy stops
     * it too.
     */
    LocationFetcher locationHelper;
    /**
     * Filled by OrderListCallback before it calls refreshOrders; null or empty hides the order
     * section.
     */
    List<TransOrderInfo> orders;
    UnfinishedOrderAdapter orderAdapter;

    /**
     * Written by ActivityListCallback, which hides this list on failure, or stores activities and
     * then calls updateActivities.
     */
    ListView activityList;
    PicksActivityAdapter activityAdapter;
    List<PicksActivityData> activities;

    /**
     * Bound to the looper of the thread that creates the fragment, and used only to dismiss the
     * user-center hint popup after a delay.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_human_trans_main);
        // Registered here and unregistered in onDestroy; onEventMainThread still drops events
        // while the fragment is not visible.
        EventBus.getDefault().register(this);
        prefs = AppPreferences.getInstance(getActivity());

        // 获取启动这个Activity的参数
        Bundle bundle = getArguments();
        // Only set when opened through startWithPageFrom or a bundle holding "pagefrom". Otherwise
        // pageFrom stays null and the stored preference is left unchanged.
        if (bundle != null && bundle.containsKey("pagefrom")) {
            pageFrom = bundle.getString("pagefrom");
            // Persisted in preferences; onDestroy resets it to an empty string.
            prefs.setHumanTransPageFrom(pageFrom);
        }
        View backButton = findViewById(R.id.human_trans_main_back_btn);
        userIcon = (ImageView)findViewById(R.id.human_trans_main_user_icon);
        langChooseLayout = findViewById(R.id.lang_choose_layout);
        fromText = (TextView)findViewById(R.id.human_trans_from_text);
        toText = (TextView)findViewById(R.id.human_trans_to_text);
        serviceNotice = findViewById(R.id.service_notice);
        serviceNoticeTitle = (TextView) findViewById(R.id.service_notice_title);
        serviceNoticeDesc = (TextView)findViewById(R.id.service_notice_desc);
        transTypeLayer = findViewById(R.id.trans_type_layer);
        literalTranslationLayout = findViewById(R.id.literal_translation_layout);
        voiceTranslationLayout = findViewById(R.id.voice_translation_layout);
        starTranslatorLayout = (LinearLayout)findViewById(R.id.star_translator_layout);
        activityList = (ListView) findViewById(R.id.human_trans_activity_list);
        TextView termsOfServiceText = (TextView) findViewById(R.id.terms_of_service_text);
        orderList = (ListView) findViewById(R.id.order_list);
        orderDivider = findViewById(R.id.order_divider);

        userIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        langChooseLayout.setOnClickListener(this);
        literalTranslationLayout.setOnClickListener(this);
        voiceTranslationLayout.setOnClickListener(this);
        termsOfServiceText.setOnClickListener(this);
        findViewById(R.id.feedback_text).setOnClickListener(this);

        prefs.clearFirstToHumanTrans();
        try {
            // Defaults to available, and any exception below leaves it that way, such as a
            // malformed config or a missing notice object. Only is_service_available equal to the
            // string "0" disables the service and fills the notice title and description.
            serviceAvailable = true;
            String configString = prefs.getShowHumanTransCard();
            JSONObject configJson = new JSONObject(configString);
            if (configJson.has("human_trans_cf")) {
                JSONObject humanTransJson = configJson.optJSONObject("human_trans_cf");
                if (humanTransJson != null && humanTransJson.has("service_notice")) {
                    JSONObject noticeJson = humanTransJson.optJSONObject("service_notice");
                    if ("0".equals(noticeJson.optString("is_service_available"))) {
                        // 不可用
                        serviceNoticeTitle.setText(noticeJson.optString("service_notice_title"));
                        serviceNoticeDesc.setText(noticeJson.optString("service_notice_desc"));
                        serviceAvailable = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notice and the overlay layer are toggled together with the enabled state of both
        // entry buttons, so the two states never mix.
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

        // 确保目录存在
        try {
            // mkdir creates only the final path element; any exception is printed and ignored.
            File dir = new File(OfflineResourceUtil.getHumanTransDir(getContext()));
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 语种
        refreshLanguages(prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());

        //获取定位
        if (locationHelper == null) {
            // Created only when absent; the fragment field is reused if it is already set.
            locationHelper = new LocationFetcher(getActivity());
        }
        locationHelper.setCallback(new LocationResultCallback(this));
        // The result arrives in LocationResultCallback, which saves a non-zero fix and then stops
        // locating.
        locationHelper.startLocating();

        // 请求动态活动列表
        TranslateApi.fetchHumanBanner(getActivity(), new ActivityListCallback(this));
        Analytics.onEvent("human_in", "[人翻]进入人工翻译");
        FreeFlowManager.getInstance().promptFreeFlowNotFree();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top-bar commit button is reused as a 26dp avatar; when the page has no such button
        // nothing is changed.
        ImageView commonBtn = getTopbarCommitBtn();
        if (commonBtn == null) {
            return;
        }

        // Both sides are converted from dp, so the avatar keeps the same physical size at any
        // screen density.
        int width = DisplayUtil.dpToPx(26);
        int height = DisplayUtil.dpToPx(26);
        ViewGroup.LayoutParams lp = commonBtn.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            lp.width = width;
            commonBtn.setLayoutParams(lp);
        }
        AvatarLoader.loadAvatar(commonBtn);
    }

    /**
     * 未完成订单列表item 单击事件
     */
    private void onOrderItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map to the adapter's current orders; a null order or one without an id is
        // ignored.
        TransOrderInfo order = orderAdapter.getOrder(position);
        if (order != null && !TextUtils.isEmpty(order.orderId)) {
            HumanTransOrderDetailFragment.openOrderDetail(getContext(), order.orderId);
            LogUtil.debug("orderid = " + order.orderId);
            // 未完成人翻次数
            String statusString = getOrderStatusString(getContext(), order.status, order.orderType);
            // A status with no mapped text gives an empty string and records no event.
            if (!TextUtils.isEmpty(statusString)) {
                StatService.onEvent(getContext(), "human_un", "[人翻]点击首页未完成订单进入详情的次数 " + statusString);
            }
        }
    }

    /**
     * 订单状态
     */
    private static String getOrderStatusString(Context context, String status, int payStatus) {
        // A null status matches no case and falls through to the empty result.
        if (status == null) {
            status = "";
        }
        // Holds a string resource id; -1 means no text is mapped.
        int orderId = -1;
        switch (status) {
            case "3":
            case "8":
                orderId = R.string.human_trans_order_status_translating;
                break;
            // Status "4" has text only when payStatus is 0, and any other payStatus returns an
            // empty result.
            case "4":
                if (payStatus == 0) {
                    orderId = R.string.human_trans_order_status_un_related;
                }
                break;
            case "9":
                orderId = R.string.human_trans_order_status_servicing;
                break;
            case "10":
                orderId = R.string.human_trans_order_status_serviced;
                break;
            case "5":
                orderId = R.string.human_trans_order_status_refunding;
                break;
            case "6":
                orderId = R.string.human_trans_order_status_refunded;
                break;
        }
        if (orderId == -1) {
            return "";
        } else {
            // Copies the current configuration, sets the zh locale and resolves the id in a
            // context built from it. For example, status "9" gives the zh servicing text whatever
            // the device locale is.
            Configuration config = new Configuration(context.getResources().getConfiguration());//获得设置对象
            config.setLocale(new Locale("zh"));
            return context.createConfigurationContext(config).getResources().getString(orderId);
        }
    }

    // 获取明星译员
    private void loadStarTranslators() {
        // Reads the pair stored in prefs, so it should run after refreshLanguages has repaired the
        // pair.
        ImCallFacade.loadStarTranslators(prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo(), new TranslatorsCallback() {
            @Override
            public final void onTranslatorsLoaded(List<HumanTranslator> translatorList) {
                updateStarTranslators(translatorList);
            }

            // onRefresh acts as the failure path here and only hides the star section.
            @Override
            public final void onRefresh() {
                LogUtil.debug("get star translator failed");
                starTranslatorLayout.setVisibility(View.GONE);
            }
        });
    }

    // 更新源/目标语言
    private void refreshLanguages(String from, String to) {
        // Ids are mapped to abbreviations; an id that maps to nothing comes back empty and is
        // replaced below.
        from = HumanTransHelper.getLanguageAbbrById(getActivity(), from);
        to = HumanTransHelper.getLanguageAbbrById(getActivity(), to);
        // Repairs the pair and writes the defaults back to prefs. An empty side becomes zh; if
        // both sides are then zh, the target becomes en; if both are equal and not zh, the target
        // becomes zh. Examples: en/en gives en→zh, and empty/empty gives zh→zh, then zh→en.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || from.equals(to)) {
            if (TextUtils.isEmpty(from)) {
                from = "zh";
                prefs.setHumanTransLangFrom(HumanTransConstants.defaultLangFrom);
            }
            if (TextUtils.isEmpty(to)) {
                to = "zh";
                prefs.setHumanTransLangTo(HumanTransConstants.defaultLangFrom);
            }
            if (from.equals(to) && "zh".equals(from)) {
                to = "en";
                prefs.setHumanTransLangTo(HumanTransConstants.defaultLangTo);
            }
            if (from.equals(to) && !"zh".equals(from)) {
                to = "zh";
                prefs.setHumanTransLangTo(HumanTransConstants.defaultLangFrom);
                prefs.setHumanTransLangTo(HumanTransConstants.defaultLangFrom);
            }
        }

        // The labels show long names for the repaired abbreviations, not for the raw stored ids.
        fromText.setText(Language.getLongLang(getActivity(), from));
        toText.setText(Language.getLongLang(getActivity(), to));
    }

    @Override
    public void onDestroy() {
        // Location updates and event delivery stop before teardown, and the stored page source is
        // reset to empty.
        if (locationHelper != null) {
            locationHelper.stopLocating();
        }
        EventBus.getDefault().unregister(this);
        LogUtil.debug("onDestroy");
        prefs.setHumanTransPageFrom("");
        super.onDestroy();
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_text:{
                // 客服咨询的次数
                StatService.onEvent(getContext(), "human_consult", "[人翻]点击首页客服咨询的次数");

                // The feedback SDK gets the logged-in account's display name and uid, and its
                // extra data is cleared before any page opens.
                UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
                UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
                UfoSDK.setExtraData(null);

                Intent intent = null;
                // Opens the feedback list when stored feedback exists, and the FAQ page otherwise.
                if (prefs.hasFeedbackMsg()) {//有反馈
                    intent = UfoSDK.getFeedbackListIntent(getActivity());
                } else {
                    LogUtil.debug("没有反馈");
                    intent = UfoSDK.getStartFaqIntent(getActivity(), 0, 0);
                }
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
                }
                break;
            }
            case R.id.human_trans_main_back_btn:
                finish();
                break;
            case R.id.human_trans_main_user_icon:
                HumanTransUserHomeFragment.launch(getActivity());
                // 首页个人中心按钮的点击次数
                StatService.onEvent(getActivity(), "human_me", "[人翻]首页个人中心按钮的点击次数");
                break;
            case R.id.lang_choose_layout:
                // Skipped when the fragment has no activity, since the dialog needs one.
                if (getActivity() != null) {
                    if (langChooseDialog == null) {
                        langChooseDialog = new LanguagePickerDialog(getActivity());
                    }
                    langChooseDialog.setLanguages(prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo(), true);
                    langChooseDialog.show();
                }
                break;
            case R.id.literal_translation_layout:
                // 文字翻译
                LogUtil.debug("传神--首页点击文字翻译事件");
                // A star translator picked earlier is not carried into an order started from this
                // button.
                if (selectedTranslator != null) {
                    selectedTranslator = null;    // 重置明星译员选择信息
                }
                startTranslation(HumanTransConstants.typeLiteral);  // 发起文字翻译
                break;
            case R.id.voice_translation_layout:
                if (selectedTranslator != null) {
                    selectedTranslator = null;   // 重置明星译员选择信息
                }
                // 语音翻译
                startTranslation(HumanTransConstants.typeVoice);
                // The event tells entry from the result page apart from every other source,
                // including a null pageFrom.
                if ("page_trans_result".equals(pageFrom)) {
                    // 发起人工翻译的次数-从翻译结果页进入
                    StatService.onEvent(getContext(), "human_trans_click", "[人翻]发起人工翻译的次数-从翻译结果页进入 " + "语音");
                } else {
                    // 从小应用进入
                    StatService.onEvent(getContext(), "human_mini_click", "[人翻]发起人工翻译的次数-从小应用进入 " + "语音");
                }
                break;
            case R.id.terms_of_service_text: {
                // 查看用户服务协议
                String title = getResources().getString(R.string.term_of_service);
                SettingMessageFragment.startWithTitle(getContext(), HumanTransConstants.licenseUrl,
                        title, "human_trans");
                break;
            }
        }
    }

    /**
     * 启动翻译服务事件
     * @param type 翻译类型
     */
    private void startTranslation(final int type) {
        // Without a network it shows a toast, records a failure event and stops.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.show(R.string.network_unavailable_check);
            // 未成功发起三类翻译的次数 网络错误
            StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 网络错误");
            return;
        }
        // When not logged in, login runs first and this same type is retried on success; a failed
        // login does nothing.
        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(getActivity(), new LoginCallback() {
                @Override
                public final void onSuccess() {
                    startTranslation(type);
                }

                @Override
                public final void onFailure(int errorCode, String errorMsg) { /* 不处理 */ }
            });
        } else {
            // Photo and literal types open the type dialog in mode 1 with the page source, and
            // every other type fetches the price first.
            if (type != HumanTransConstants.typePhoto && type != HumanTransConstants.typeLiteral) {
                // The price reply goes to handlePriceResult; a failure shows a network toast and
                // records a failure event.
                TranslateApi.fetchLangPrice(getActivity(), prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo(), new AsyncCallback() {

                    @Override
                    protected void onSuccess(Object response) {
                        super.onSuccess(response);
                        String result = (String) response;
                        handlePriceResult(type, result);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        LogUtil.debug("onfailed");
                        super.onFailure(t);
                        ToastUtil.show(R.string.network_instability);
                        // 未成功发起三类翻译的次数 获取服务端单价或余额失败
                        StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 获取服务端单价或余额失败");
                    }
                });

            } else {
                TransTypeDialog dialog = new TransTypeDialog(getActivity(), prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());
                dialog.setMode(1);
                dialog.setFrom(pageFrom);
                dialog.show();
            }
        }
    }

    /**
     * 检查余额是否充足
     * @param type 翻译类型
     */
    private void checkBalance(final int type) {
        // Fetches the account balance; a reply that parses to null info does nothing.
        TranslateApi.fetchAccount(getActivity(), new AsyncCallback() {

            @Override
            protected void onSuccess(Object response) {
                super.onSuccess(response);
                String result = (String)response;
                BalanceInfo info = JsonResponseParser.parseVoiceAccount(result);
                if (info != null) {
                    // The check uses this type and the stored language pair. Too little balance
                    // shows the recharge dialog, and enough balance starts the service through
                    // startServiceByType.
                    if (HumanTransHelper.isRemainInsufficient(getActivity(), info.getBalance(), type,
                            prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo())) {
                        // 未成功发起三类翻译的次数 余额不足
                        StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 余额不足");
                        showInsufficientBalanceDialog();
                    } else {
                        startServiceByType(type, info);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show(R.string.network_instability);
                // 未成功发起三类翻译的次数 获取服务端单价或余额失败
                StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起三类翻译的次数 获取服务端单价或余额失败");
            }
        });
    }

    /**
     * 打开人工翻译窗口
     */
    private void openHumanTrans(BalanceInfo info){
        // Passes the whole BalanceInfo, while the other types in startServiceByType pass only the
        // balance value.
        HumanTransFragment.start(getActivity(), selectedTranslator, info);
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] perms) {
        super.showRationaleDialog(request, perms);
        // Only the microphone request gets a custom dialog; other permissions keep the base
        // behaviour.
        if (!PermissionCodes.isSameRequest(perms, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        PermissionDialogs.showRationaleDialog(getContext(), new PermissionDialogs.DialogCallback() {
            @Override
            public void onCancel() {
                // Declining leaves the pending request unasked, so the voice service does not start.
                ToastUtil.show(R.string.permission_never_ask_microphone_message);
            }
            @Override
            public void onConfirm() {
                // Confirming asks the system again for the same pending request.
                request.retry();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onPermissionDenied(String[] perms) {
        super.onPermissionDenied(perms);
        // For the microphone, a denial only shows a toast, so the voice service is not opened.
        if (!PermissionCodes.isSameRequest(perms, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        ToastUtil.show(R.string.permission_never_ask_microphone_message);
    }

    @Override
    public void showNeverAskDialog(String[] perms) {
        super.showNeverAskDialog(perms);
        if (!PermissionCodes.isSameRequest(perms, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // After never-ask the permission can only be granted from the app settings page, so
        // confirming opens that page.
        PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
            @Override
            public void onCancel() {
                ToastUtil.show(R.string.permission_never_ask_microphone_message);
            }
            @Override
            public void onConfirm() {
                SettingsUtil.openAppSettings(ActivityUtils.findActivity(getContext()));
            }
        }, Manifest.permission.RECORD_AUDIO);
        // 系统权限弹窗 选择 永不再提醒
    }

    @Override
    public void onResume() {
        super.onResume() ;
        LogUtil.debug("human main onResume");
        // Clears any star translator picked before the page was left.
        selectedTranslator = null; // 重置明星译员对象信息
        LogUtil.debug("isServiceAvailable = " + serviceAvailable);
        // Star translators are not loaded while the service is marked unavailable.
        if (serviceAvailable) {
            loadStarTranslators();
        }

        // 刷新订单列表
        TranslateApi.fetchHumanTransOrders(getContext(), new OrderListCallback(this));

        // Each resume starts a new plain thread that runs prefetchTranslators off the main thread.
        new Thread(this::prefetchTranslators).start();

        // Posted so the popup is anchored after langChooseLayout has been laid out and has a
        // height.
        langChooseLayout.post(this::showTip);

        // 语种
        refreshLanguages(prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());
    }

    // 在后台线程中执行
    private void prefetchTranslators() {
        // Runs on the background thread started in onResume, so it must not touch views.
        HumanTransHelper.uploadCostDetails(getContext());
    }

    private void showTip() {
        // Shown once: only when the hint is not yet marked and the user has an order, and it is
        // marked as soon as it is shown.
        if (!prefs.isHumanTransUserCenterHint() && prefs.hasHumanTransOrder()) {
            UserCenterHintPopup popup = new UserCenterHintPopup(getContext());
            // The y offset is minus the anchor height minus 10dp, which places the popup above the
            // layout. For example, a 48px anchor at 3x density gives -48 - 30 = -78px.
            popup.showAsDropDown(langChooseLayout, 0, -ContextUtils.getViewHeight(langChooseLayout) - DisplayUtil.dpToPx(10),
                    Gravity.TOP | Gravity.END);
            prefs.markHumanTransUserCenterHint();
            // Dismissed automatically after 10 seconds through the fragment's handler.
            handler.postDelayed(popup::dismiss, 10000L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改语言
        if (requestCode == 1100
                && data != null && data.getBooleanExtra("choose_language_result", false)) {
            // Only request code 1100 with choose_language_result set to true reloads the pair and
            // the star translators.
            refreshLanguages(prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());
            loadStarTranslators();
        }
    }

    /**
     * (人工服务)事件响应方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse eventMsg) {
        // Events that arrive while the fragment is not visible are dropped, not queued.
        if (!isVisible()) {
            return;
        }
        String requestCode = eventMsg.getKey();
        JSONObject jsonObject = eventMsg.getData();
        if ("human_trans_star_translator_click".equals(requestCode)) {
            // 首页选择明星译员
            if(!NetUtils.isNetworkAvailable(getActivity())){
                ToastUtil.show(R.string.network_unavailable_check);
                return;
            }
            // One translator object is reused and overwritten field by field. An event without a
            // non-empty id leaves its earlier values, or an empty object on first use.
            if (selectedTranslator == null) {
                selectedTranslator = new HumanTranslator();
            }
            if (jsonObject != null
                    && jsonObject.has(HumanTransConstants.translatorIdKey)
                    && !TextUtils.isEmpty(jsonObject.optString(HumanTransConstants.translatorIdKey))) {
                LogUtil.debug("译员ID= " + jsonObject.optString(HumanTransConstants.translatorIdKey));
                // 编辑明星译员信息
                selectedTranslator.setId(jsonObject.optString(HumanTransConstants.translatorIdKey));
                selectedTranslator.setName(jsonObject.optString(HumanTransConstants.translatorNameKey));
                selectedTranslator.setAvatar(jsonObject.optString(HumanTransConstants.translatorIconKey));
                selectedTranslator.setDesc(jsonObject.optString(HumanTransConstants.translatorDescKey));
                // The languages come from the current prefs pair, not from the event.
                selectedTranslator.setSrcLang(prefs.getHumanTransLangFrom());
                selectedTranslator.setDstLang(prefs.getHumanTransLangTo());
            }
            if (getActivity() != null) {
                // One dialog is reused and set to mode 5; it is shown only when not already
                // showing, so repeated taps update it in place.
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
        } else if ("human_trans_connect_event".equals(requestCode)) {
            // 启动翻译服务
            if (jsonObject != null && jsonObject.has(HumanTransConstants.transTypeKey)) {
                // transTypeKey chooses the service type for checkBalance; an event without it is
                // ignored.
                checkBalance(jsonObject.optInt(HumanTransConstants.transTypeKey));
            }

        } else if ("update_human_trans_language".equals(requestCode)) {
            // 更新语种设置
            refreshLanguages(prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());

            // 刷新明星译员
            loadStarTranslators();
        }
    }

    /**
     * 启动人翻首页
     * @param context Context
     * @param from 来源页面
     */
    public static void startWithPageFrom(Context context, String from) {
        // Wraps the source page into the "pagefrom" argument that onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putString("pagefrom", from);
        start(context, bundle);
    }


    /**
     * 打开启动页(可带有启动参数，会传给Activity中的fragment)
     * @param context Context
     * @param bundle 启动参数
     */
    public static void start(final Context context, Bundle bundle) {
        // Opens the page directly once privacy consent is stored. Otherwise a consent dialog
        // appears; agreeing saves consent and then opens the page, and declining only records an
        // event.
        if (AppPreferences.getInstance(context).isPrivacyHumanTrans()) {
            IOCFragmentActivity.startPage(context, HumanTransMainFragment.class, bundle);
        } else {
            // 全局展示隐私弹窗
            PrivacyDialog dialog = PrivacyDialog.createHumanTrans(context);
            dialog.setCallback(new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onPublished() { // 同意
                    // 隐私弹窗出现后点击同意的次数
                    StatService.onEvent(context, "human_remind", "[人翻]出现人翻隐私浮层的点击次数  同意");
                    // Marked before opening, so later starts skip the dialog.
                    AppPreferences.getInstance(context).markPrivacyHumanTrans();

                    IOCFragmentActivity.startPage(context, HumanTransMainFragment.class, bundle);
                }

                @Override
                public void onDisagree() { // 不同意
                    // 隐私弹窗出现后点击不同意的次数
                    StatService.onEvent(context, "human_remind", "[人翻]出现人翻隐私浮层的点击次数  不同意");
                }
            });
            dialog.show();
        }
    }

    /**
     * 刷新订单列表数据.
     */
    void refreshOrders() {
        // A null list and an empty list both hide the order list and the divider.
        if (orders == null || orders.size() == 0) {
            // 无订单：隐藏订单列表、分隔线
            orderList.setVisibility(View.GONE);
            orderDivider.setVisibility(View.GONE);
        } else {
            orderList.setVisibility(View.VISIBLE);
            orderDivider.setVisibility(View.VISIBLE);

            // The adapter is created once, but it and the click listener are set on the list again
            // on each refresh.
            if (orderAdapter == null) {
                orderAdapter = new UnfinishedOrderAdapter(getActivity());
            }

            orderList.setAdapter(orderAdapter);
            orderAdapter.setOrders(orders);
            orderAdapter.notifyDataSetChanged();

            orderList.setOnItemClickListener(this::onOrderItemClick);
        }
    }

    /**
     * 更新明星译员
     * @param translatorList 明星译员列表
     */
    private void updateStarTranslators(List translatorList) {
        // Clears and refills the same list instance by copying the incoming elements, so the list
        // is never replaced.
        if (starTranslators != null) {
            starTranslators.clear();
        } else {
            starTranslators = new ArrayList<HumanTranslator>();
        }
        starTranslators.addAll(translatorList);
        LogUtil.debug("明星译员数量 = " + starTranslators.size());
        if (starTranslators == null || starTranslators.size() <= 0) {
            starTranslatorLayout.setVisibility(View.GONE);
        } else {
            starTranslatorLayout.setVisibility(View.VISIBLE);
            // The carousel view is removed and added again on each update, so it is never attached
            // twice.
            if (starTranslatorLayout.getChildCount() > 0) {
                starTranslatorLayout.removeAllViews();
            }
            // The carousel is built on the first update, and later updates hand it the refilled
            // list.
            if (starTranslatorAdapter == null) {
                starTranslatorAdapter = new TranslatorCarousel(getActivity(), starTranslators);
            } else {
                starTranslatorAdapter.setTranslators(starTranslators);
            }
            starTranslatorLayout.addView(starTranslatorAdapter.getView());
        }
    }

    /**
     * 显示活动列表.
     */
    void updateActivities() {
        // Needs an attached activity to build the adapter; null or empty activities fall through
        // and hide the list.
        if (getActivity() == null) {
            return;
        }
        if (activities != null) {
            if (activityAdapter == null) {
                activityAdapter = new PicksActivityAdapter(getActivity());
            }
            // The adapter is attached to the list once, and later calls only swap its data.
            if (activityList.getAdapter() == null) {
                activityList.setAdapter(activityAdapter);
            }
            if (activities != null && activities.size() > 0) {
                activityList.setVisibility(View.VISIBLE);
                activityAdapter.setPicks(activities);
                activityAdapter.notifyDataSetChanged();
                return;
            }
        }
        activityList.setVisibility(View.GONE);
    }

    /**
     * 处理请求价格回调数据
     * @param type 翻译类型
     * @param result 返回值
     */
    private void handlePriceResult(int type, String result) {
        // A reply that does not parse shows a network toast and stops before anything is stored.
        Map<String,String> infoMap = JsonResponseParser.parseHumanTransInfo(result);
        if (infoMap == null) {
            ToastUtil.show(R.string.network_instability);
            return;
        }
        // 更新本地价格表
        prefs.setHumanTransChargingRule(result, prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());
        // When the hint is off for this type, it goes straight to the balance check. Otherwise
        // only the charging dialog is shown, and checkBalance is not called here.
        if (!prefs.isShowHumanTransHint(type)) {
            checkBalance(type);
            // 点击首页入口发起人工翻译的次数
            StatService.onEvent(getActivity(), "human_entr_click", "[人翻]点击首页入口发起人工翻译的次数 " + HumanTransHelper.getMessageTypeName(type));
            return;
        }
        if (getActivity() == null) {
            return;
        }
        try {
            // Prices are divided by 100.0 for display, so 150 shows as "1.5". A missing or
            // non-numeric price throws, is caught and printed, and no dialog appears.
            int voice = Integer.valueOf(infoMap.get(HumanTransConstants.chatVoiceChargesKey));
            int text = Integer.valueOf(infoMap.get(HumanTransConstants.chatTextChargesKey));
            int literal = Integer.valueOf(infoMap.get(HumanTransConstants.transTextChargesKey));
            int photo = Integer.valueOf(infoMap.get(HumanTransConstants.transPictureChargesKey));
            String desc = "";
            // Voice uses the voice price; typeOne uses the chat-text and photo prices; any other
            // type uses the chat-text and literal prices.
            if (type == HumanTransConstants.typeVoice) {
                desc = getString(R.string.dialog_desc_human_voice_trans, new Object[]{String.valueOf(voice / 100.0), fromText.getText(), toText.getText()});
            } else if (type == HumanTransConstants.typeOne) {
                desc = getString(R.string.dialog_desc_human_photo_trans, new Object[]{fromText.getText(), toText.getText(), String.valueOf(text / 100.0), String.valueOf(photo / 100.0)});
            } else {
                desc = getString(R.string.dialog_desc_human_literal_trans, new Object[]{fromText.getText(), toText.getText(), String.valueOf(text / 100.0), String.valueOf(literal / 100.0)});
            }
            ChargingDialog balanceDialog = new ChargingDialog(getActivity());
            balanceDialog.setContent(type, desc);
            balanceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 余额不足提示弹窗
     */
    private void showInsufficientBalanceDialog() {
        // 发起语音翻译时余额不足弹窗的次数
        StatService.onEvent(getActivity(), "human_nobalance", "[人翻]发起语音翻译时出现余额不足弹窗的次数");
        TextButtonDialog dialog = new TextButtonDialog(getActivity(), 0);
        dialog.setTitleText(R.string.ht_dialog_not_enough_money);
        dialog.setMessage(R.string.ht_dialog_not_enough_money_hint);
        dialog.setPositiveText(R.string.recharge);
        dialog.setNegativeText(R.string.cancel);
        // InsufficientBalanceListener handles the buttons: recharge opens the charge page, and
        // cancel only records an event.
        dialog.setListener(new InsufficientBalanceListener(this));
        dialog.show();
    }

    /**
     * 发起不同种类的服务
     * @param type 翻译类型
     * @param info 余额信息
     */
    private void startServiceByType(int type, BalanceInfo info) {
        // typeZero and typeOne pass only the balance value. Voice asks for the microphone first
        // and opens with the full BalanceInfo once granted, and other types do nothing.
        if(type == HumanTransConstants.typeZero ){
            HumanTransFragment.start((Context)getActivity(), selectedTranslator, info.getBalance());
        } else if (type == HumanTransConstants.typeOne) {
            // 拍照翻译
            HumanTransFragment.start(getActivity(), selectedTranslator, info.getBalance());
        } else if (type == HumanTransConstants.typeVoice) {
            // Denial and never-ask outcomes are handled by the permission overrides in this class.
            permissionRequest(() -> openHumanTrans(info), null, null, Manifest.permission.RECORD_AUDIO);
        }
    }
}
