/*
 * Keeps one process-wide record of whether the status service reports free-flow as enabled for
 * this device, and decides when to show the related toasts. refreshFreeFlowStatus sends the device
 * CUID and, from the JSON reply, sets the in-memory state and persists the enabled flag in
 * TranslatePrefs. getFreeFlowState falls back to that persisted flag when the live state is
 * unknown. The two prompt methods check the in-memory state together with per-toast flags in
 * TranslatePrefs, so they only act once a refresh has set the state to STATE_FREE_FLOW_WORKING.
 */
package com.baidu.baidutranslate.common.util.net;

import android.content.Context;
import android.widget.Toast;

import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

/**
 * 免流量管理
 */
public final class FreeFlowManager  {

    // 用户不是免流量用户
    public static final int STATE_NOT_FREE_USER = 11;
    // 免流量功能开启
    public static final int STATE_FREE_FLOW_WORKING = 10;
    // 免流量状态未知
    public static final int STATE_UNKNOWN = 2;

    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static FreeFlowManager instance;

    /**
     * One client is reused for every status request.
     */
    private final HttpCalls requestClient = new HttpCalls();
    // 免流量功能状态
    private int freeFlowState;
    // 免流量提示是否已经展示过
    private boolean promptShown;

    private FreeFlowManager() {

    }

    /**
     * 刷新免流量状态
     */
    public final void refreshFreeFlowStatus(Context context) {
        // The request carries a fixed app id and the CUID from CommonParam. The reply is handled
        // in a callback, so freeFlowState keeps its old value until onSuccess or onFailure runs.
        RequestParams params = new RequestParams();
        params.put("appid", "0008");
        params.put("cuid", CommonParam.getCUID(context));
        requestClient.request("https://userident.baidu.com/devbind/status", params, new JsonCallback() {
            @Override
            protected void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                boolean isFreeFlowUser = false;

                Logger.logInfo("SIM: " + response.toString());

                // Any non-zero status is handled like a network failure: the state becomes unknown
                // and the stored pref is left as it was, so getFreeFlowState falls back to the
                // last recorded answer.
                if (response.optInt("status") != 0) {
                    freeFlowState = STATE_UNKNOWN;
                    return;
                }

                // A missing data object leaves isFreeFlowUser false, so the user is recorded as
                // not free.
                JSONObject info = response.optJSONObject("data");
                if (info != null) {
                    isFreeFlowUser = info.optBoolean("enable");
                }

                // 记录用户是否是免流量用户
                TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
                prefs.setFreeFlowUser(isFreeFlowUser);

                // For a non-free user the state field is set to STATE_NOT_FREE_USER and the pref
                // records false.
                if (isFreeFlowUser) {
                    freeFlowState = STATE_FREE_FLOW_WORKING;
                } else {
                    freeFlowState = STATE_NOT_FREE_USER;
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // The pref is untouched here, so the previous answer stays available to
                // getFreeFlowState.
                freeFlowState = STATE_UNKNOWN;
            }
        });
    }

    /**
     * 获取免流量状态
     */
    public final int getFreeFlowState() {
        // The fallback below is only returned and never written back to the field. Before any
        // refresh finishes the field is 0, which matches neither branch and is returned unchanged.
        int freeFlowState = this.freeFlowState;

        // 若状态为 1 或未知，则根据用户是否是免流量用户来区分
        if (freeFlowState == 1 || freeFlowState == STATE_UNKNOWN) {
            boolean isFreeFlowUser = TranslatePrefs.getInstance(
                    BaseApplication.getInstance()).isFreeFlowUser();
            // E.g. after a failed refresh (state 2), with the pref still true from an earlier
            // success, this returns STATE_FREE_FLOW_WORKING (10).
            freeFlowState = isFreeFlowUser ? STATE_FREE_FLOW_WORKING : STATE_NOT_FREE_USER;
        }

        return freeFlowState;
    }

    /**
     * 提示免流量功能开启
     */
    public final void promptFreeFlowWorking() {
        // 免流量功能开启并且未展示过toast，则展示
        if (freeFlowState == STATE_FREE_FLOW_WORKING && !TranslatePrefs.getInstance(BaseApplication
                .getInstance()).isShowFreeFlowToast() &&
                NetworkUtil.getNetworkType(BaseApplication.getInstance()) > 1) {
            // Shown only when the live field (not the pref fallback) is STATE_FREE_FLOW_WORKING,
            // the persisted toast flag is unset and the network type code is above 1. Setting the
            // flag right after showing keeps the toast to one display across launches.
            ToastUtils.show(R.string.free_flow_working, Toast.LENGTH_LONG);
            TranslatePrefs.getInstance(BaseApplication.getInstance()).setFreeFlowToastShown();
        }
    }

    /**
     * 提示免流量功能未开启
     */
    public final void promptFreeFlowNotFree() {
        // Logs the live state and network type code on every call, whether or not the toast is
        // shown.
        Logger.logInfo(freeFlowState + "--" + NetworkUtil.getNetworkType(BaseApplication.getInstance()));
        // 免流量功能开启并且未展示过该toast，则展示
        if (freeFlowState == STATE_FREE_FLOW_WORKING && !TranslatePrefs.getInstance(BaseApplication
                .getInstance()).isShowNotFreeFlowToast() &&
                NetworkUtil.getNetworkType(BaseApplication.getInstance()) > 1) {
            ToastUtils.show(R.string.free_flow_not_free, Toast.LENGTH_LONG);
            // Persisting this flag stops this toast from being shown again.
            TranslatePrefs.getInstance(BaseApplication.getInstance()).setNotFreeFlowToastShown();
        }
    }

    /**
     * 是否已展示过免流量提示
     */
    public final boolean isPromptShown() {
        // Held only in memory, unlike the TranslatePrefs toast flags, so it starts as false again
        // in a new process.
        return promptShown;
    }

    /**
     * 标记免流量提示已展示
     */
    public final void markPromptShown() {
        promptShown = true;
    }

    /**
     * Lazily creates the single instance, whose state fields all callers share.
     */
    public static FreeFlowManager getInstance() {
        if (instance == null) {
            instance = new FreeFlowManager();
        }
        return instance;
    }
}
