/*
 * Shows the human-translation recharge page in a WebView and turns a recharge request from that
 * page into a payment through RechargeManager. The page is loaded through a JSBridge, which also
 * gets first say on every URL the WebView navigates to. A "human_trans_charge" EventMessage,
 * received over EventBus while the fragment is visible, carries the order info. On success the
 * fragment returns RESULT_OK to the activity that opened it and finishes. The EventBus
 * subscription lasts from onCreate to onDestroy, and each load or network failure swaps the
 * WebView for a retry view.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 人工翻译充值界面
 */
@ViewOptions(minHeight = R.string.human_trans_accounting_rule_title, visible = true, minWidth = R.string.human_trans_charge_center)
public class HumanTransChargeFragment extends IOCFragment {

    //页面
    private WebView webView;
    /**
     * Created lazily on the first charge event, then reused for all later ones.
     */
    private RechargeManager chargeManager;

    /**
     * Stays null until the first successful loadUrl, and the WebViewClient checks it for null
     * before use.
     */
    JSBridge jsBridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ct
            , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_charge, ct, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {

            // A failed page load hides the WebView behind a retry view. That retry calls loadUrl
            // directly, so unlike refresh it skips the connectivity check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description
                    , String failingUrl) {
                view.setVisibility(View.GONE);
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> reload());
            }

            private void reload() {
                HumanTransChargeFragment.this.loadUrl();
            }

            // The bridge's answer decides whether a URL is consumed. Before the bridge exists,
            // this returns false and the WebView loads the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return jsBridge != null && jsBridge.shouldOverrideUrlLoading(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        refresh();

        //统计
        StatService.onEvent(getActivity(), "human_cz", "[人翻充值]充值页面出现的次数");

        return view;
    }

    /**
     * Checks connectivity before loading. When offline, its retry calls refresh again, so each
     * retry checks the network once more.
     */
    private void refresh() {
        hideFailedView();
        webView.setVisibility(View.VISIBLE);
        //联网
        boolean isHavaNet = NetUtils.isNetworkAvailable(getActivity());
        if (!isHavaNet) {//没有网络
            webView.setVisibility(View.GONE);
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> refresh());
            return;
        }

        loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //EventBus 取消订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopbarCommitClick() {
        // Returns early when the fragment is detached, because the title string cannot be resolved
        // then.
        if (getContext() == null || getContext().getResources() == null)
            return;
        String title = getContext().getResources().getString(R.string.human_trans_accounting_rule);
        SettingMessageFragment.startWithTitle(getContext(), RechargeManager.getBillingRuleUrl(), title, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Events that arrive while hidden or detached are dropped, not queued. The activity is
        // needed below to build RechargeManager.
        if (!isVisible() || getActivity() == null) {
            return;
        }
        // Only "human_trans_charge" is handled; events with any other name are ignored.
        String action = event.getName();
        if ("human_trans_charge".equals(action)) {
            //充值
            JSONObject jsonObject = event.getData();
            if (jsonObject != null) {
                // optString gives an empty string for a missing key, so the isEmpty check covers
                // both a missing and a blank "info".
                String info = jsonObject.optString("info");
                LogUtil.log("充值Info：" + info);
                if (!TextUtils.isEmpty(info)) {
                    //提交充值信息
                    if (chargeManager == null)
                        chargeManager = new RechargeManager(getActivity());

                    // Success ends this page with RESULT_OK for the caller. Failure is only
                    // logged, and the page stays open.
                    chargeManager.recharge(info, new RechargeManager.RechargeCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.log("充值成功");
                            setResult(Activity.RESULT_OK, null);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            LogUtil.log("充值失败");
                        }
                    });
                }
            }
        }
    }

    /**
     * Package-private and final so the anonymous WebViewClient can call it. Without an activity it
     * returns before touching any view.
     */
    final void loadUrl() {
        if (getActivity() == null)
            return;
        hideFailedView();
        webView.setVisibility(View.VISIBLE);
        //网页
        if (jsBridge == null) {
            // The bridge is attached to the WebView once, and caching is turned off at the same
            // time. Later reloads reuse that setup.
            jsBridge = new JSBridge();
            jsBridge.invoke(webView);
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        LogUtil.log("LoadUrl:" + RechargeManager.getRechargeUrl());
        // The URL is read from RechargeManager again on every load.
        jsBridge.loadUrl(RechargeManager.getRechargeUrl());
    }

    public static void start(Activity context) {
        // Opened for a result with request code 28291, so the caller gets RESULT_OK only after a
        // recharge succeeds.
        IOCFragmentActivity.startPageForResult(context, HumanTransChargeFragment.class, null, 28291);
    }
}
