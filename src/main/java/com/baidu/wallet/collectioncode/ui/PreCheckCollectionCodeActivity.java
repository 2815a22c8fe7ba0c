/*
 * Checks the preconditions for the collection code screen with the request whose id is 1. On
 * create it shows a progress dialog, then reads a cached check result on a worker thread. A valid
 * cached result goes straight to ShowCollectionCodeActivity. Otherwise it sends a fresh request if
 * the network is up, or shows a toast and finishes if it is not. A fresh success is cached and
 * forwarded; failures lead to logout, a Pass normalization retry, a real-name prompt delivered
 * through the event bus, or a plain finish.
 */
package com.baidu.wallet.collectioncode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.collectioncode.cache.CollectionCodeCache;
import com.baidu.wallet.collectioncode.bean.CollectionCodeBeanFactory;
import com.baidu.wallet.collectioncode.bean.PreCheckBean;
import com.baidu.wallet.collectioncode.model.PreCheckErrorContent;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanErrorContent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> 
 * 描述 : 做一些收款码的前置条件校验，例如常用登录、实名认证等
 * </p>
 */
@Instrumented
public class PreCheckCollectionCodeActivity extends BeanActivity {

    /**
     * Tag the request bean is registered under, so onDestroy can remove every bean this screen
     * created.
     */
    private static String BEAN_TAG = "PreCheckCollectionCodeActivity";
    /**
     * Written on the worker thread by the cache read and then read on the UI thread inside the
     * posted runnable.
     */
    private PreCheckResponse mResponse;
    /**
     * Kept as a field so both button listeners can dismiss the same dialog instance.
     */
    private PromptDialog promptDialog;
    /**
     * Caller identifier taken from the "baidu.wallet.from" extra; stays null when the intent or
     * its extras are missing.
     */
    private String mFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace enter and exit calls bracket the lifecycle body; the same pairing appears in
        // onDestroy and onWindowFocusChanged.
        QapmTraceInstrument.enterActivityLifecycleMethod(this,"onCreate");
        super.onCreate(savedInstanceState);
        // Registers before any request is sent, so error-content events for failures that carry a
        // body reach onModuleEvent on the main thread.
        EventBus.getInstance()
                .register(this, "ev_bean_execut_err_content", 0,
                        EventBus.ThreadMode.MainThread);
        // Progress dialog is shown before the check begins.
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        // mFrom is read only after this call starts the check, which is fine because only
        // onDestroy uses it.
        fetchPreCheckFromCacheOrNet();

        Intent intent = getIntent();
        // 读取调用方来源
        if (null != intent) {
            Bundle mBundle = intent.getExtras();
            if (null != mBundle) {
                mFrom = mBundle.getString("baidu.wallet.from");
            }
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this,"onCreate");
    }

    private void fetchPreCheckFromCacheOrNet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache read runs off the main thread, with the activity passed as context.
                mResponse = CollectionCodeCache.getInstance().getPreCheckResponse(getActivity());
                // If the activity has gone away while the cache was read, it stops here without
                // posting UI work.
                if (getActivity() == null || getActivity().isFinishing()) {
                    finishWithoutAnim();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cached response that fails checkResponseValidity is treated the same
                        // as no cache entry, so the flow falls back to the network.
                        if (mResponse != null && mResponse.checkResponseValidity()) {
                            gotoShowCollectionCodeActivity(mResponse, true);
                        } else {
                            if (NetworkUtils
                                    .isNetworkAvailable(getActivity())) {
                                fetchPreCheckFromNet();
                            } else {
                                GlobalUtils.toast(getActivity(),
                                        ResUtils.getString(getActivity(), "ebpay_no_network"));
                                finishWithoutAnim();
                            }
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Passes the response as a Serializable extra, plus a flag telling the next screen whether it
     * came from cache, then finishes this screen so Back skips it.
     */
    private void gotoShowCollectionCodeActivity(PreCheckResponse response, boolean fromCache) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("collection_code", response);
        bundle.putBoolean("collection_code_from_cache", fromCache);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), ShowCollectionCodeActivity.class);
        startActivity(intent);
        finishWithoutAnim();
    }

    /**
     * Bean id 1 is the id that handleResponse, handleFailure and onBeanExecFailureWithErrContent
     * test for; results come back to this activity as the callback.
     */
    private void fetchPreCheckFromNet() {
        PreCheckBean bean = (PreCheckBean) CollectionCodeBeanFactory.getInstance().getBean(
                getActivity(), 1, BEAN_TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    public void handleResponse(int method, Object response, String data) {
        if (method == 1) {
            // A null or wrongly typed body is reported as a parse error and ends the flow.
            if (response == null || !(response instanceof PreCheckResponse)) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
                finishWithoutAnim();
                return;
            }
            // Only network results are saved here; cached results are forwarded without being
            // written again.
            CollectionCodeCache.getInstance().savePreCheckResponse(mAct, (PreCheckResponse) response);
            gotoShowCollectionCodeActivity((PreCheckResponse) response, false);
        }
    }

    @Override
    public void handleFailure(int method, int errCode, String strMsg) {

        if (method == 1) {
            // Code 5003 shows a login toast, clears the local account, hands the code to the login
            // helper and closes.
            if (errCode == 5003) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
                AccountManager.getInstance(getActivity()).logout();
                WalletLoginHelper.getInstance().handlerWalletError(errCode);
                finishWithoutAnim();
            } else if (errCode == 100035
                    || errCode == 100036) {
                // 需要经过 Pass 规范化处理后重新校验
                int passType = (errCode == 100036) ? 2 : 1;
                // Code 100036 maps to Pass type 2 and 100035 to type 1. After normalization the
                // check is sent again if the base handler returns true; otherwise the screen
                // closes. The callback itself always returns false.
                PassUtil.passNormalized(getActivity(), strMsg, passType,
                        new PassUtil.PassNormalize() {
                            @Override
                            public boolean onNormalize(Context ctx,
                                    int passType, Map<String, String> extra) {
                                if (super.onNormalize(ctx, passType, extra)) {
                                    fetchPreCheckFromNet();
                                } else {
                                    finishWithoutAnim();
                                }
                                return false;
                            }
                        });
            } else {
                // Any other code for this request gets the base class failure handling, then the
                // screen closes.
                super.handleFailure(method, errCode, strMsg);
                finishWithoutAnim();
            }
        } else {
            // Failures of other request ids are handled the same way.
            super.handleFailure(method, errCode, strMsg);
            finishWithoutAnim();
        }
    }

    @Override
    protected void onBeanExecFailureWithErrContent(int method, int errCode, String errMsg, Object errContent) {
        if (method == 1) {
            // Code 28576 with a PreCheckErrorContent body leads to a real-name prompt; if
            // service_type is empty, nothing is shown.
            if (errCode == 28576 && errContent != null && errContent instanceof PreCheckErrorContent) {
                final PreCheckErrorContent errContentObj = (PreCheckErrorContent) errContent;
                if (errContentObj == null || TextUtils.isEmpty(errContentObj.service_type)) {
                    return;
                }
                // Statistics events record when the prompt is shown, cancelled or accepted.
                PayStatisticsUtil.onEvent("collectioncodeShowRealnameWindow");
                promptDialog = new PromptDialog(mAct);
                // Uses a local tip string when the server message is empty.
                promptDialog.setMessage(TextUtils.isEmpty(errMsg) ? ResUtils.getString(getActivity(), "collection_code_no_RNAuth_tip") : errMsg);
                promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QapmTraceInstrument.enterViewOnClick(this, v);
                        PayStatisticsUtil.onEvent("collectioncodeShowRealnameWindowCancel");
                        promptDialog.dismiss();
                        finishWithoutAnim();
                        QapmTraceInstrument.exitViewOnClick();
                    }
                });
                promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QapmTraceInstrument.enterViewOnClick(this, v);
                        PayStatisticsUtil.onEvent("collectioncodeShowRealnameWindowGo");
                        promptDialog.dismiss();
                        // The error body's service_type and sp_no go into the auth request;
                        // errContentObj is final so this listener can capture it.
                        doRNAuth(errContentObj.service_type, errContentObj.sp_no);
                        QapmTraceInstrument.exitViewOnClick();
                    }
                });
                promptDialog.show();
            }
        } else {
            // For other request ids the base handler runs and the screen closes.
            super.onBeanExecFailureWithErrContent(method, errCode, errMsg, errContent);
            finishWithoutAnim();
        }
    }

    /**
     * Event bus entry point that unpacks a BeanErrorContent event into bean id, return code,
     * message and body, and routes them to onBeanExecFailureWithErrContent.
     */
    public void onModuleEvent(EventBus.Event event) {
        if (null == event) {
            return;
        }
        if ("ev_bean_execut_err_content".equals(event.mEventKey)) {
            Object errorContentObj = event.mEventObj;
            if (!(errorContentObj instanceof BeanErrorContent)) {
                return;
            }
            BeanErrorContent errContent = (BeanErrorContent) event.mEventObj;

            onBeanExecFailureWithErrContent(errContent.getBeanId(), errContent.getRet(), errContent.getMsg(), errContent.getErrContent());

            // The sticky event is removed after handling, so a later registration does not receive
            // it again.
            EventBus.getInstance().removeStickyEvent("ev_bean_execut_err_content");
        }
    }

    private void doRNAuth(String serviceType, String spNo) {
        Map<String, String> params = new HashMap<String, String>();
        // A fixed source value plus the two values from the error body make up the auth request
        // parameters.
        params.put("sdk_from", "60006");
        params.put("service_type", serviceType);
        params.put("sp_no", spNo);
        BaiduWalletDelegate.getInstance().doRNAuth(mAct, params, new RNAuthCallBack() {
            @Override
            public void onRNAuthResult(int result, String msg) {
                // Result 0 restarts the whole cache-or-network check; any other result closes the
                // screen.
                if (result == 0) {
                    fetchPreCheckFromCacheOrNet();
                } else {
                    finishWithoutAnim();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this,"onDestroy");
        super.onDestroy();
        EventBus eventBus = EventBus.getInstance();
        eventBus.unregister(this, "ev_bean_execut_err_content");
        // Drops every bean registered under BEAN_TAG, including the one that fetchPreCheckFromNet
        // creates.
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);

        // 发事件给调用方关闭扫码页面
        if ("QRScanCodeActivity".equals(mFrom)) {
            // Only when launched from the scan page, an event with no payload is posted so that
            // page closes too.
            EventBus.Event event = eventBus.new Event("QRScanCodeActivity.evt_close",
                    null);
            eventBus.post(event);
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this,"onDestroy");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
