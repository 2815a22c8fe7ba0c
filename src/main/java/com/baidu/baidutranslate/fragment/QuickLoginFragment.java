/*
 * Runs a quick-purchase screen for an offline package, where the user signs in with a phone number
 * and a texted code and then places the order. onLoadData shows the package title and price from
 * the incoming Bundle. The two text watchers enable or grey out the code and purchase buttons.
 * Requesting a code calls getDynamicPwd and starts a 60-second countdown that blocks resending
 * through resendAllowed. After a dynamic-password login succeeds, or a login screen returns OK to
 * onActivityResult, submitAfterLogin refetches the offline list and then either creates the order
 * or closes the screen; a completed payment also closes it, and finish stops the timer.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.offline.OfflineBuyDialog;
import com.baidu.baidutranslate.offline.OfflineOrderCreator;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 快捷购买登录页面
 */
@ViewOptions(level = R.string.back, minWidth = R.string.quick_purchase)
@Deprecated
public class QuickLoginFragment extends IOCFragment implements View.OnTouchListener, View.OnClickListener {

    TextView captchaButton;
    EditText phoneInput;
    EditText captchaInput;
    ImageView phoneClearButton, captchaClearButton;
    TextView purchaseButton;
    private TextView offlineNameView;
    private LinearLayout priceContainer;
    private SapiAccountService accountService;
    private CaptchaCountDownTimer countDownTimer;
    /**
     * Cleared when a code is requested and set again only by the countdown's onFinish; the phone
     * watcher checks it, so editing the number cannot re-enable the code button mid-countdown.
     */
    boolean resendAllowed = true;
    /**
     * Set from the "data" parcelable in onLoadData, and replaced in submitAfterLogin by the
     * matching freshly fetched entry.
     */
    private OffLineData offlineData;
    /**
     * Read from "sub_data"; it supplies the price text and is the object passed to createOrder.
     */
    private OfflineSubData offlineSubData;            // 套餐信息
    /**
     * Its pay callback, registered in onLoadData, closes this screen when payment succeeds.
     */
    private OfflineOrderCreator orderHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountService = SapiAccountManager.getInstance().getAccountService();
        countDownTimer = new CaptchaCountDownTimer();
        orderHelper = new OfflineOrderCreator(getActivity());

        setContentView(R.layout.fragment_quick_login);

        offlineNameView = (TextView)findViewById(R.id.offline_name);
        priceContainer = (LinearLayout)findViewById(R.id.offline_price);
        TextView alreadyHadPassportButton = (TextView)findViewById(R.id.already_had_passport_btn);
        phoneInput = (EditText) findViewById(R.id.phone_number_input_edittext);
        captchaInput = (EditText) findViewById(R.id.captchas_input_edittext);
        captchaButton = (TextView) findViewById(R.id.obtain_captchas_btn);
        phoneClearButton = (ImageView) findViewById(R.id.phone_number_clearn_btn);
        captchaClearButton = (ImageView) findViewById(R.id.captchas_clearn_btn);
        purchaseButton = (TextView) findViewById(R.id.purchase_btn);

        alreadyHadPassportButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        captchaClearButton.setOnClickListener(this);

        // The touch listener only forces focus and a visible cursor; the event is not consumed, as
        // onTouch shows.
        phoneInput.setOnTouchListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }
                // The code button is live only with at least 11 characters and no countdown
                // running. Otherwise it is disabled and greyed, a step skipped once detached from
                // the activity because the grey colour needs its resources.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11 && resendAllowed) {
                    captchaButton.setEnabled(true);
                    captchaButton.setTextColor(Color.WHITE);
                } else {
                    if (getActivity() != null) {
                        captchaButton.setEnabled(false);
                        captchaButton.setTextColor(getActivity().getResources().getColor(R.color.gray_99));
                    }
                }
            }
        });
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String captcha = captchaInput.getText().toString();
                // Any non-empty code enables purchase; there is no length check here, so the login
                // call is what judges the code.
                if(!TextUtils.isEmpty(captcha)){
                    captchaClearButton.setVisibility(View.VISIBLE);
                    purchaseButton.setEnabled(true);
                    purchaseButton.setTextColor(Color.WHITE);
                } else {
                    if (getActivity() != null) {
                        captchaClearButton.setVisibility(View.GONE);
                        purchaseButton.setEnabled(false);
                        purchaseButton.setTextColor(getActivity().getResources().getColor(R.color.gray_99));
                    }
                }
            }
        });
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);

        // Both parcelables must be in the Bundle, because the title, description and prices below
        // are dereferenced without checks.
        offlineData = savedInstanceState.getParcelable("data");
        offlineSubData = savedInstanceState.getParcelable("sub_data");

        offlineNameView.setText(offlineData.getTitle());
        TextView price = new TextView(getActivity());
        String offlineprice = offlineSubData.getDesc();
        // Worked example: for a description "ab￥6/x", priceStart is 2 and priceEnd is 4, so "￥6"
        // gets bold, red and 16sp spans, while the '/' and what follows keep the plain 14sp grey
        // style. The spans are applied only when both characters exist and the activity is
        // attached.
        int priceStart = offlineprice.indexOf("￥");
        int priceEnd = offlineprice.indexOf("/");
        SpannableString priceSpan = new SpannableString(offlineprice);
        if(priceStart >= 0 && priceEnd >= 0 && getActivity() != null){
            priceSpan.setSpan(new StyleSpan(Typeface.BOLD), priceStart, priceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.app_red_text_color)), priceStart, priceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(getActivity(), 16)), priceStart, priceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // When '￥' is present, the displayed text starts at it, so anything before it in the
        // description is dropped. Otherwise the whole description is shown.
        price.setText(priceSpan.subSequence(Math.max(priceStart, 0), priceSpan.length()));
        if(getActivity() != null){
            price.setTextColor(getActivity().getResources().getColor(R.color.gray_66));
        }
        price.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        price.setLayoutParams(params);
        // Added before the optional original price, so the struck-through price follows it in the
        // container.
        priceContainer.addView(price);
        // Any pay price other than "-1" adds a struck-through original price. The stored price is
        // divided by 100 with integer division, so "1250" shows as "￥12", and a non-numeric price
        // makes parseInt throw NumberFormatException.
        if(!offlineSubData.getPayprice().equals("-1")){
            TextView originPrice = new TextView(getActivity());
            String oldPrice = "￥" + (Integer.parseInt(offlineSubData.getPrice())/100);
            SpannableString priceString = new SpannableString(oldPrice);
            priceString.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            originPrice.setText(priceString);
            originPrice.setTextSize(13);
            originPrice.setTextColor(getActivity().getResources().getColor(R.color.gray_66));
            LinearLayout.LayoutParams originPriceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            originPrice.setLayoutParams(originPriceParams);
            priceContainer.addView(originPrice);
        }

        // On a successful payment the screen closes through finish, which also cancels the
        // countdown.
        orderHelper.setCallback(new OfflineBuyDialog.PayCallback() {
            @Override
            public final void onPaySuccess() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.captchas_clearn_btn:
                captchaInput.setText("");
                break;
            case R.id.phone_number_clearn_btn:
                phoneInput.setText("");
                break;
            case R.id.obtain_captchas_btn:
                StatService.onEvent(getActivity(), "quickbuypage_code", "[离线包]快捷登录页面点击“获取验证码”的次数");
                final String phoneNumber = phoneInput.getText().toString();
                Logger.logInfo("phoneNumber : " + phoneNumber);
                // A code is requested only when the input is exactly 11 characters; any other
                // length does nothing, with no message shown.
                if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.length()==11) {
                    DensityUtil.hideSoftInput(phoneInput);
                    captchaInput.requestFocus();

                    // The callback only shows a toast. The button is disabled and the countdown
                    // started right after this call, whether or not sending succeeds.
                    accountService.getDynamicPwd(new SapiCallback() {
                        @Override
                        public void onStart() {}

                        @Override
                        public void onSuccess(SapiResult sapiResult) {
                            ToastUtils.show(R.string.captchas_send_success, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onFailure(SapiResult sapiResult) {
                            ToastUtils.show(R.string.captchas_send_faild, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onFinish() {}
                    }, phoneNumber);

                    captchaButton.setEnabled(false);
                    if (getActivity() != null) {
                        captchaButton.setTextColor(getActivity().getResources().getColor(R.color.gray_99));
                    }
                    resendAllowed = false;

                    // Runs for 60 seconds, and the button comes back only in the timer's onFinish.
                    countDownTimer.start();
                }
                break;
            case R.id.purchase_btn:
                StatService.onEvent(getActivity(), "click_quickbuyorder", "[离线包]单击快捷购买里面立即下单的次数");

                // Both values are sent as typed. The purchase button is enabled only when the code
                // is non-empty, but the phone field is not checked here.
                String phoneNum = phoneInput.getText().toString();
                String captcha = captchaInput.getText().toString();
                DensityUtil.hideSoftInput(captchaInput);
                accountService.dynamicPwdLogin(new DynamicPwdLoginCallback(){
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(SapiResult sapiResult) {
                        // Continues only if the account manager now reports a login; a success
                        // callback without one does nothing.
                        if(SapiAccountManager.getInstance().isLogin()){
                            Logger.logInfo("bduss present: " + (SapiAccountManager.getInstance().getSession("bduss") != null));
                            submitAfterLogin();
                        }
                    }

                    @Override
                    public void onFailure(SapiResult sapiResult) {
                        StatService.onEvent(getActivity(), "click_quickbuyorderfail", "单击立即下单失败的次数");
                        ToastUtils.show(R.string.captchas_faild, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFinish() {}

                }, phoneNum, captcha);
                break;
            case R.id.already_had_passport_btn:
                StatService.onEvent(getActivity(), "click_quickbuypassport", "[离线包]单击快捷购买里已有百度帐号的次数");
                LoginFragment.launch(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.phone_number_input_edittext:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    phoneInput.requestFocus();
                    phoneInput.setCursorVisible(true);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // normally.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("requestCode:" + requestCode + " resultCode:" + resultCode);
        // Second way into submitAfterLogin, for a login done on another screen; any other request
        // or result code is only logged.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.logInfo("settings login success");
                if (SapiAccountManager.getInstance().isLogin()) {
                    // 登录成功后继续下单
                    submitAfterLogin();
                }
            }
        }
    }

    /**
     * Reached from both login paths. It fetches the offline list, parses it, takes the
     * OffLineDataList stored under "pro" and looks there for the current package's language.
     */
    final void submitAfterLogin(){
        // 重新获取离线包列表，找到当前语言的数据后进入下单流程
        TranslateApi.checkOfflineUpdate(getActivity(), new SimpleCallback() {
            @Override
            public final void onFailure(Throwable e) {

            }

            @Override
            public final void onSuccess(int id, Object result) {
                String params = (String) result;
                Map offlinelist = JsonResponseParser.parseOfflineData(getActivity(), params);
                if (offlinelist != null) {
                    OffLineDataList dataList = (OffLineDataList)offlinelist.get("pro");
                    List<OffLineData> offLineDatas = dataList.getList();
                    if (offLineDatas != null) {
                        // Only the first entry with the same language is used, since break ends
                        // the scan; with no match, or a null map or list, nothing happens.
                        for(int i=0; i<offLineDatas.size(); i++){
                            if(offLineDatas.get(i).getLang().equals(offlineData.getLang())){
                                // The fresh entry replaces offlineData, so its language and later
                                // reads come from the server's current data.
                                offlineData = offLineDatas.get(i);
                                String status = OfflineDataUtil.getPaidState(getActivity(), offlineData.getLang());
                                // Any paid state other than "1" creates an order for the
                                // sub-package chosen on entry; a state of "1" skips ordering and
                                // just closes the screen.
                                if(!status.equals("1")){
                                    StatService.onEvent(getActivity(), "click_quickbuyordersuccess", "单击立即下单成功到收银台的次数");
                                    orderHelper.createOrder(offlineSubData);
                                } else {
                                    finish();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // Stops the countdown so it does not keep running after the screen closes.
        countDownTimer.cancel();
        super.finish();
    }

    /**
     * Counts down 60 seconds in 1-second ticks, driving the resend label and the resendAllowed
     * flag.
     */
    final class CaptchaCountDownTimer extends CountDownTimer {

        CaptchaCountDownTimer() {
            super(60 * 1000, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                // The label shows whole seconds left by integer division, so 59400 ms shows 59.
                captchaButton.setText(getActivity().getResources().getString(R.string.resend_captchas, String.valueOf(millisUntilFinished/1000)));
            }
        }

        @Override
        public final void onFinish() {
            // Restores the button and resendAllowed only while attached; if the activity is gone,
            // the flag stays false.
            if (getActivity() != null) {
                captchaButton.setText(getActivity().getResources().getString(R.string.re_obtain_captchas));
                captchaButton.setTextColor(Color.WHITE);
                captchaButton.setEnabled(true);
                resendAllowed = true;
            }
        }

    }
}
