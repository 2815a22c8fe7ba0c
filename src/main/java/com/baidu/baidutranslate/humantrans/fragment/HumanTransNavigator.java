/*
 * Hosts a web recharge page and performs the actual payment when a charge event arrives. The page
 * loads through a JSBridge created once per fragment, and a retry view is shown when the network
 * is down or loading fails. Charge requests arrive as ApiResponse events on the main thread, which
 * is why the fragment registers with EventBus in onCreate and unregisters in onDestroy. Events
 * keyed human_trans_charge hand their info string to a lazily created RechargeManager, and a
 * successful charge finishes the page with RESULT_OK. The top-bar action opens the billing rules
 * page.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 人翻充值导航页面
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_charge_center,
        minHeight = R.string.human_trans_accounting_rule_title)
public class HumanTransNavigator extends PageFragment {

    /**
     * 充值 管理类
     */
    private RechargeManager chargeManager;

    private WebView webView;

    /**
     * Created on the first loadWebPage and reused afterwards. Until it exists, URL overrides
     * return false, so the WebView loads links itself.
     */
    JSBridge bridge;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_charge, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return bridge != null && bridge.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Hides the web view behind the retry view. Retrying clears that view and loads
                // the page again, without the connectivity check that refresh performs.
                view.setVisibility(View.GONE);
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, this::reload);
            }

            private void reload() {
                hideFailedView();
                loadWebPage();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // Loads only after a connectivity check, so an offline start shows the retry view instead
        // of a blank page.
        refresh();

        //统计充值页面出现的次数
        StatService.onEvent(getActivity(), "human_cz", "[人翻充值]充值页面出现的次数");

        return view;
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        // When no network is reported, the retry view is shown instead of loading, and retrying
        // runs this same check again.
        hideFailedView();
        webView.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.setVisibility(View.GONE);
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, this::refresh);
        } else {
            loadWebPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopbarCommitClick() {
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }
        String action = getContext().getResources().getString(R.string.human_trans_accounting_rule);
        CommonWebFragment.startWithTitledPage(getContext(),
                    RechargeManager.getBillingRuleUrl(), action, "");
    }

    //
    // 充值部分
    //
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse info) {
        // Events that arrive while the page is hidden or detached are dropped, not queued.
        if (!isVisible() || getActivity() == null) {
            return;
        }
        //充值
        if (! "human_trans_charge".equals(info.getKey())) {
            return;
        }

        JSONObject response = info.getData();
        if (response != null) {
            String rechargeInfo = response.optString("info");
            Logger.logInfo("充值Info：" + rechargeInfo);
            if (TextUtils.isEmpty(rechargeInfo)) {
                return;
            }

            // One RechargeManager is created lazily and reused for later charge events.
            if (chargeManager == null) {
                chargeManager = new RechargeManager(getActivity());
            }
            chargeManager.recharge(rechargeInfo, new RechargeManager.RechargeCallback() {

                @Override
                public void onSuccess() {
                    Logger.logInfo("充值成功");
                    // RESULT_OK with no data tells the caller of start that the charge went
                    // through. A failure only logs and leaves the page open.
                    setResult(Activity.RESULT_OK, null);
                    finish();
                }

                @Override
                public void onFailure() {
                    Logger.logInfo("充值失败");
                }
            });
        }
    }

    /**
     * 加载网页内容
     */
    final void loadWebPage() {
        // A detached fragment skips the load entirely.
        if (getActivity() == null) {
            return;
        }

        webView.setVisibility(View.VISIBLE);
        // The bridge attaches to the WebView only once. Disabling the cache makes every load,
        // including retries, fetch the page from the network.
        if (bridge == null) {
            bridge = new JSBridge();
            bridge.invoke(webView);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        String url = RechargeManager.getRechargeUrl();
        Logger.logInfo("LoadUrl:" + url);
        bridge.loadUrl(url);
    }

    public static void start(Activity activity) {
        // The caller receives the recharge result under this request code.
        int requestCode = 28291;
        IOCFragmentActivity.startPageForResult(activity, HumanTransNavigator.class, null, requestCode);
    }
}
