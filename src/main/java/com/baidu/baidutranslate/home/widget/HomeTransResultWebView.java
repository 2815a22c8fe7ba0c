/*
 * Shows the home translation result page in a WebView and links it to native code. The constructor
 * sets up the settings, a client that toasts on load errors and forwards page-finished to the
 * current listener, a video-capable chrome client, and a JS bridge with two interceptors.
 * loadResult gives the result and dictionary to both interceptors, then reloads the same page.
 * Native actions such as stopping TTS, the offline tip and hiding the second modal reach the page
 * as named bridge messages, and each touch-down hides that modal.
 */
package com.baidu.baidutranslate.home.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.home.widget.langbar.TransResultView;
import com.baidu.baidutranslate.trans.overlay.TransBridgeHandler;
import com.baidu.baidutranslate.trans.overlay.TransInterceptor;
import com.baidu.baidutranslate.favorite.helper.FavoriteOperations;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页翻译结果的 webview
 *
 */
public class HomeTransResultWebView  extends QuickReturnWebView {
    /**
     * Interceptor tied to the holding TransResultView; it gets the result, the collect state and
     * modal-hide calls.
     */
    private TransBridgeHandler homeViewInterceptor;
    /**
     * Interceptor that gets the result data and TTS events.
     */
    private TransInterceptor transResultInterceptor;

    /**
     * Created on the first TTS call by initSpeechPlayer.
     */
    private TranslatePlayer speechPlayer;
    private VideoChromeClient chromeClient;
    private JSBridge jsBridge;
    private PageFinishedListener pageFinishedListener;
    /**
     * Last values passed to loadResult; updateFavoriteState reads them.
     */
    private TransResult transResult;
    private Dictionary dictionary;
    /**
     * Created on the first showShare and reused after that.
     */
    private PickWordHintPopup shareHelper;

    public HomeTransResultWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTransResultWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Remote debugging is turned on only for one build channel and only on KitKat or later,
        // where this static call exists.
        if ("beta".equals(ActivityUtil.getChannel()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Together with LOAD_NO_CACHE, the page is not served from the cache.
        clearCache(true);
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // JavaScript must be on for the bridge messages to reach the page.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtils.show(R.string.get_data_failure, 0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The listener is whatever the last loadResult passed; before that it is null and
                // page-finished is ignored.
                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished();
                }
            }
        };
        setWebViewClient(client);
        // Null unless the hosting Activity is MainActivity; VideoChromeClient gets that container.
        ViewGroup videoLayout = getVideoLayout();
        chromeClient = new VideoChromeClient(videoLayout, this);
        setWebChromeClient(chromeClient);

        Map<String,String> header = new HashMap<>();
        header.put("Referer", "http://fanyi.baidu.com/");

        setContentScale(getScale());

        // A test environment loads the page from a test server and the rest from the bundled
        // asset, both with a Referer header.
        if (ClickStatUtil.isTestEnvironment(getContext())) {
            loadUrl("http://test.example:8800/static/apptest/fanyi_content.html"
                    , header);
        } else {
            loadUrl("file:///android_asset/html/fanyi_content.html", header);
        }
        // The bridge is given this WebView, then both interceptors are added so bridge calls from
        // the page reach them.
        jsBridge = new JSBridge();
        jsBridge.invoke(this);
        transResultInterceptor = new TransInterceptor();
        homeViewInterceptor = new TransBridgeHandler();
        jsBridge.addJSBridgeInterceptor(transResultInterceptor);
        jsBridge.addJSBridgeInterceptor(homeViewInterceptor);
    }

    /**
     * 设置webview和持有者的通信类
     * @param holder 持有者
     */
    public void setHomeTransResultView(TransResultView holder) {
        if(homeViewInterceptor != null) {
            homeViewInterceptor.setHomePanel(holder);
        }
    }

    /**
     * 显示翻译结果
     *
     * @param result result
     * @param dict dict
     */
    public final void loadResult(TransResult result, Dictionary dict,
            PageFinishedListener listener) {
        // The listener replaces any earlier one, so only the latest caller hears page-finished.
        transResult = result;
        dictionary = dict;
        pageFinishedListener = listener;

        // Interceptors get the new data before the reload starts, so it is in place when the page
        // loads.
        if (transResultInterceptor != null) {
            transResultInterceptor.setData(result, dict);
        }
        if (homeViewInterceptor != null) {
            homeViewInterceptor.setResult(result, dict);
        }

        // Reloads the same URL as the constructor, this time without the Referer header.
        if (ClickStatUtil.isTestEnvironment(getContext())) {
            loadUrl("http://test.example:8800/static/apptest/fanyi_content.html");
        } else {
            loadUrl("file:///android_asset/html/fanyi_content.html");
        }
    }


    /**
     * 将 Activity 返回结果转给 chromeClient
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only asks the result interceptor to refresh the TTS icon state.
     */
    public final void injectVideoBridge() {
        if (transResultInterceptor != null) {
            transResultInterceptor.updateTtsIconState();
        }
    }

    /**
     * 隐藏翻译面板上的二级弹窗
     */
    public final void hideTransSecondModal() {
        if (homeViewInterceptor != null) {
            homeViewInterceptor.hideSecondModal();
        }
        // Hides the native modal first, then tells the page to hide its own.
        sendToJavascript("onNativeHideTransSecondModal", null);
    }

    private void sendToJavascript(String sendMsg, JSONObject data) {
        if(jsBridge!=null){
            jsBridge.sendRequestToJavascript(sendMsg, data, null);
        }
    }

    /**
     * 播放结果tts
     *
     * @param text 原文
     * @param lang 原文语言
     */
    public final void playTts(String text, String lang) {
        // The page's TTS and any video are stopped before native speech starts, so two sounds do
        // not overlap.
        sendToJavascript("onNativeStopTTS", null);
        stopVideo();
        initSpeechPlayer();
        speechPlayer.speakOffline(text, lang, null);
    }

    /**
     * 停止结果tts播放
     */
    public final void stopTts() {
        initSpeechPlayer();
        // The page is told to stop only after native playback has stopped.
        speechPlayer.stopPlaybackAndNotify(true);
        sendToJavascript("onNativeStopTTS", null);
    }

    /**
     * 更新收藏状态的UI
     */
    public final void updateFavoriteState() {
        boolean isFavo = false;
        // An error-free translation result is checked first, otherwise the dictionary entry; with
        // neither, false is sent.
        if (transResult != null && transResult.getError() == 0) {
            isFavo = FavoriteOperations.isFavorited(getContext(), transResult);
        } else if(dictionary != null) {
            isFavo = FavoriteOperations.isFavorited(getContext(), dictionary);
        }
        if (homeViewInterceptor != null) {
            homeViewInterceptor.updateCollectState(isFavo);
        }
    }

    public final void showShare() {
        if (shareHelper == null) {
            shareHelper = new PickWordHintPopup(getContext());
        }
        shareHelper.show(this);
    }

    /**
     * 展示离线提示
     */
    public final void showOfflineTip() {
        try {
            String is2g3g = "";
            // is2g3g is "1" only when offline-first translation is on and the device is connected
            // over a network other than Wi-Fi; otherwise it stays empty.
            if (AppPreferences.getInstance(getContext()).isOfflineTransFirst()) {
                if (NetworkUtil.isNetworkConnected(getContext()) && NetworkUtil
                        .getNetworkType(getContext()) != ConnectivityManager.TYPE_WIFI) {
                    is2g3g = "1";
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is2g3g", is2g3g);
            sendToJavascript("onNativeShowOfflineTip", jsonObject);

        } catch (Exception e) {
            // A failure while reading preferences or building the JSON is printed, and no message
            // is sent.
            e.printStackTrace();
        }
    }

    private void initSpeechPlayer() {
        if (speechPlayer == null) {
            speechPlayer = new TranslatePlayer(getContext());
        }
    }

    private ViewGroup getVideoLayout() {
        Activity activity = ActivityUtils.getActivity(this);
        if (activity instanceof MainActivity) {
            return  ((MainActivity) activity).getVideoLayout();
        } else {
            return null;
        }
    }

    /**
     * 传递 js 事件
     *
     * @param funcName 事件名称
     * @param data 传递的数据
     */
    public final void dispatchJsEvent(String funcName, JSONObject data) {
        // Only the result interceptor gets these events.
        if (transResultInterceptor != null) {
            transResultInterceptor.onTtsEvent(funcName, data);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch-down closes the second modal before the normal WebView touch handling runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideTransSecondModal();
        }

        return super.onTouchEvent(ev);
    }

    /**
     * webview加载页面完成的监听
     */
    public interface PageFinishedListener {
        /**
         * 页面加载完成
         */
        void onPageFinished();
    }
}
