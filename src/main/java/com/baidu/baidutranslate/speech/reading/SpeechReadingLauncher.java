/*
 * Starts reading practice from a WebView. It gets microphone permission, checks language support
 * and network, then opens SpeechReadingPopup. The order is: constructor parses params,
 * checkAndStart optionally shows an explanatory dialog, requestMicPermission routes the request
 * through the host activity's permission helper, and the grant callback calls showPopup. Every
 * failure path reports code "-1" with a reason to the page through
 * SpeechReadingPopup.notifyResult. The class also serves as the PermissionCallback for denial,
 * retry and never-ask outcomes.
 */
package com.baidu.baidutranslate.speech.reading;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

/**
 * @des: 点读机 口语跟读
 */
public final class SpeechReadingLauncher implements PermissionCallback {

    private WebView webView;
    private ReadingParams readingParams;
    /**
     * Holds the popup last opened by showPopup.
     */
    private SpeechReadingPopup popup;

    /**
     * 从 Uri 参数创建
     */
    public SpeechReadingLauncher(WebView webView, Uri uri) {
        // With no usable WebView both fields stay null, which makes checkAndStart do nothing.
        if (webView == null ||
                webView.getContext() == null) return;
        this.webView = webView;
        this.readingParams = ReadingParams.fromUri(uri);
    }

    /**
     * 从 webview 传来的 JSON 参数创建
     */
    public SpeechReadingLauncher(WebView webView, JSONObject params) {
        if (webView == null ||
                webView.getContext() == null) return;
        this.webView = webView;
        this.readingParams = ReadingParams.fromJson(params);
    }

    /**
     * 检测参数并启动口语跟读
     */
    public final void checkAndStart() {
        // Also guards against a launcher built from a null or context-less WebView.
        if (webView == null ||
                readingParams == null) return;
        final Activity activity = ActivityUtils.getActivity(webView.getContext());
        final boolean hasPermission = PermissionChecker.hasPermissions((Context) activity, new String[]{
                Manifest.permission.RECORD_AUDIO
        });
        // The explanatory dialog appears only before the system request; if the permission is
        // already held, the request path runs straight away.
        if (!hasPermission) {
            final String f_name = webView.getResources().getString(R.string.daily_reading_function);
            final String content = webView.getResources().getString(R.string.permission_pre_hint_desc_micro_phone, f_name);
            //authorization dialog
            PermissionDialogs.showCustomDialog(activity,
                    webView.getResources().getString(R.string.permission_pre_hint_title_micro_phone),
                    content, new PermissionDialogs.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            requestMicPermission(activity);
                        }

                        @Override
                        public void onCancel() {
                            SpeechReadingPopup.notifyResult(webView, "-1", "[Permission] hint dialog cancel");
                        }
                    });
        } else {
            requestMicPermission(activity);
        }
    }

    /**
     * Which permission API is used depends on the host activity type. For an IOC activity with no
     * current page, or for any other activity type, the popup opens without a runtime request.
     */
    private void requestMicPermission(Activity activity) {
        if (activity instanceof IOCFragmentActivity) {
            PageFragment page = ((IOCFragmentActivity) activity).getCurrentPage();
            if (page == null) {
                showPopup(webView, readingParams);
            } else {
                // Registers this launcher so that the denial and retry callbacks below reach it.
                page.setPermissionDelegate(this);
                page.permissionRequest(()->onGrantedIoc(), null,
                        null, Manifest.permission.RECORD_AUDIO);
            }
        } else if (activity instanceof BasePermissionActivity) {
            ((BasePermissionActivity) activity).setPermissionListener(this);
            ((BasePermissionActivity) activity).requestPermissionsWithRationale(()->onGrantedBase(),
                    null, null, new String[]{Manifest.permission.RECORD_AUDIO});
        } else {
            showPopup(webView, readingParams);
        }
    }

    private void onGrantedIoc() {
        showPopup(webView, readingParams);
    }

    private void onGrantedBase() {
        showPopup(webView, readingParams);
    }

    /**
     * 展示口语跟读弹窗
     */
    private void showPopup(WebView webView, ReadingParams readingParams) {
        // The language check runs before the network check, so an unsupported language is reported
        // even when offline.
        if (!TranslateHelper.isSupportedFromLanguage(readingParams.language)) {
            SpeechReadingPopup.notifyResult(webView, "-1", "Language Not Support");
            return;
        }
        // An offline device gets a toast and a "-1" result, and no popup is created.
        if (webView != null &&
                !NetworkUtil.isNetworkConnected(webView.getContext())) {
                ToastUtils.show(R.string.network_instability);
                SpeechReadingPopup.notifyResult(webView, "-1", "No network");
            return;
        }
        popup = new SpeechReadingPopup(webView, readingParams);
        popup.show();
    }

    /**
     * Callback
     */
    @Override
    public final void onRationaleAccepted(PermissionRequest2 pr2, String[] deniedPerms) {
        webView.getContext();
        // Retries only when the denied set matches RECORD_AUDIO, so denials from other requests on
        // the same page are left alone.
        if (PermissionCodes.isSameRequest(deniedPerms, new String[]{
                Manifest.permission.RECORD_AUDIO
        })) {
            pr2.retry();
        }
    }

    @Override
    public final void onPermissionDenied(String[] deniedPerms) {
        webView.getContext();
        // Ignores denials that belong to other permission requests.
        if (!PermissionCodes.isSameRequest(deniedPerms, new String[]{
                Manifest.permission.RECORD_AUDIO
        })) {
            return;
        }
        final Context context = webView.getContext();
        PermissionDialogs.showSettingsDialog(context,
                new PermissionDialogs.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirming still reports failure to the page, because reading cannot start while
                // the user is on the settings screen.
                SpeechReadingPopup.notifyResult(webView, "-1", "[Permission] jump to permission page");
            }

            @Override
            public void onCancel() {
                SpeechReadingPopup.notifyResult(webView, "-1", "[Permission] never ask dialog cancel");
                ToastUtils.show(R.string.permission_never_ask_microphone_message);
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public final void onPermissionNeverAsk(String[] deniedPerms) {
        webView.getContext();
        if (PermissionCodes.isSameRequest(deniedPerms, new String[]{
                Manifest.permission.RECORD_AUDIO
        })) {
            // Tells the user the permission must be enabled manually and reports the denial to the
            // page.
            ToastUtils.show(R.string.permission_never_ask_microphone_message);
            SpeechReadingPopup.notifyResult(webView, "-1", "[Permission] denied");
        }
    }
}
