/*
 * Hosts one WebView that shows a page of word details (example sentences, dictionary entries and
 * related Oxford sections), with the title picked from an integer "type" in the launch bundle. The
 * static start methods build that bundle and open this fragment through IOCFragmentActivity.
 * onCreate wires the WebView to a JSBridge, a TransWebPresenter and custom clients, then loads the
 * same statement page whatever the type. onLoadData then sets the title and hands the whole bundle
 * to a TransMoreDataBuilder, which becomes the presenter's callback. Between onCreate and
 * onDestroy, API responses from the EventBus are passed into the page's JavaScript, and load
 * failures show a failed view.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.trans.overlay.TransMoreDataBuilder;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.widget.FileChooserClient;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 例句页面
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.example_sentence)
public class ExampleSentenceFragment extends PageFragment implements NetFailedView.RetryListener, TransMoreDataBuilder.Page {

    private QuickReturnWebView webView;
    private FileChooserClient chromeClient;
    JSBridge jsBridge;
    TransWebPresenter webHelper;
    /**
     * Read from the "type" bundle key in onLoadData. It stays 0 (example sentences) when the
     * bundle is null or lacks the key, because both the field and Bundle.getInt default to 0.
     * Values 0 to 10 select a title, and 4 also consults oxfordUnboxType.
     */
    private int type;//页面类型
    /**
     * Set only when the bundle has "oxford_unbox_type", otherwise null. Null falls through to the
     * generic Oxford title, because the comparisons call equals on the string constants rather
     * than on this field.
     */
    private String oxfordUnboxType;//Oxford Unbox的子页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_example_sentence);

        webView = (QuickReturnWebView) getView(R.id.webview);
        // The bridge is attached to the WebView before the presenter configures it. Its
        // shouldOverrideUrlLoading is consulted for URLs the page tries to open.
        jsBridge = new JSBridge();
        jsBridge.invoke(webView);

        webHelper = new TransWebPresenter(getActivity());
        webHelper.setupWebView(webView);
        // Every branch of shouldOverrideUrlLoading returns true, so the WebView never navigates on
        // its own. A URL is only logged, turned into the retry view, or offered to the bridge.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo(url);
                // URLs with this prefix become the retry view, whose listener is this fragment's
                // onClick.
                if (url.startsWith("baidu:stAllajax:fail")) {
                    showLoadError();
                    return true;
                }else if(jsBridge.shouldOverrideUrlLoading(url)) {
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logInfo("onReceivedError");
                // Passes a null listener, so unlike showLoadError this failed view calls nothing
                // in this fragment.
                showFailedView(0, R.string.network_unavailable_check, null);
            }
        });

        // Built only once per fragment instance. The same client also receives every
        // onActivityResult call forwarded below.
        if (chromeClient == null) {
            chromeClient = new FileChooserClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Logger.logInfo(consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            };
        }
        webView.setWebChromeClient(chromeClient);
        // Loads only when a network is reported, even though the non-test page is a bundled asset.
        // When offline, the retry view is shown at once and onClick performs the first load.
        if(NetworkUtil.isNetworkAvailable(getActivity())) {
            loadStatementPage();
        } else {
            showLoadError();
        }

        // Registered here and unregistered in onDestroy, so ApiResponse events reach
        // onEventMainThread only during that span.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        if(webHelper != null){
            // Stops the presenter's activity whenever the page leaves the foreground; onDestroy
            // separately stops playback.
            webHelper.stopAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webHelper != null){
            webHelper.stopPlayback();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadData(Bundle data) {
        super.onLoadData(data);
        // The builder gets the full launch bundle, including payload keys such as "query" or
        // "etym_data" written by the start methods, which this class never reads itself.
        TransMoreDataBuilder builder=new TransMoreDataBuilder(this,data);
        webHelper.setTransCallback(builder);
        
        if(data != null){
            type = data.getInt("type");
            if (data.containsKey("oxford_unbox_type")) {
                oxfordUnboxType = data.getString("oxford_unbox_type");
            }
        }
        // For example, startEtymology puts type 8, so this chain sets R.string.oxford_etym. A type
        // outside 0 to 10 matches no branch and leaves the title unchanged.
        if(type == 0){
            //例句
            setTitleText(R.string.example_sentence);
        }else if(type == 1){
            //智能词典
            setTitleText(R.string.zdict);
        }else if(type == 2){
            //英汉词典
            setTitleText(R.string.edict);
        }else if(type == 3){
            //柯林斯
            setTitleText(R.string.collins_dict);
        }else if(type == 4){
            //oxford unbox
            if ("british_american".equals(oxfordUnboxType)) {
                setTitleText(R.string.oxford_british_american);
            } else if ("grammar".equals(oxfordUnboxType)) {
                setTitleText(R.string.oxford_grammar);
            } else if ("more_about".equals(oxfordUnboxType)) {
                setTitleText(R.string.oxford_more_about);
            } else if ("synonymsOxford".equals(oxfordUnboxType) || "synonymsCommon".equals(oxfordUnboxType)) {
                setTitleText(R.string.oxford_synonyms);
            } else if ("vocab".equals(oxfordUnboxType)) {
                setTitleText(R.string.oxford_vocab);
            } else if ("which_word".equals(oxfordUnboxType)) {
                setTitleText(R.string.oxford_which_word);
            } else {
                setTitleText(R.string.oxford_dict);
            }
        }else if(type == 5){
            //同义词
            setTitleText(R.string.oxford_synonyms);
        }else if(type == 6){
            //词根词缀
            setTitleText(R.string.oxford_rootsaffixes);
        }else if(type == 8){
            //词源
            setTitleText(R.string.oxford_etym);
        }else if(type == 9){
            //多义文本
            setTitleText(R.string.oxford_sanyms);
        }else if(type == 7) {
            //词语用法
            setTitleText(R.string.oxford_usecase);
        }else if(type == 10){
            //词义综述
            setTitleText(R.string.oxford_synthesize_means);
        }
    }

    /**
     * The same Referer header goes with either URL. The remote test page is used only when
     * ClickStatUtil reports the test server; otherwise the bundled asset page loads.
     */
    public void loadStatementPage() {
        Map<String,String> headers = new HashMap<>();
        headers.put("Referer","http://translate.example/");
        if(ClickStatUtil.isTestServer(getActivity())) {
            webView.loadUrl("http://test-server.example:8800/static/apptest/statement.html", headers);
        } else {
            webView.loadUrl("file:///android_asset/html/statement.html", headers);
        }
    }

    void showLoadError(){
        showFailedView(R.string.click_retry, R.string.loading_failed_hint, this);
    }

    /**
     * Retry callback from the failed view. When still offline it does nothing, and the failed view
     * stays visible.
     */
    @Override
    public void onClick() {
        if(NetworkUtil.isNetworkAvailable(getActivity())) {
            hideFailedView();
            loadStatementPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the chrome client created in onCreate, whatever the request
        // code.
        if(chromeClient != null)
            chromeClient.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Runs on the main thread, where WebView calls are allowed. Each response's key and JSON data
     * are pushed to the page. Any exception is printed and dropped, so one bad event does not end
     * the page.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response){
        try {
            String key = response.getKey();
            JSONObject data = response.getData();
            if(webHelper != null)
                webHelper.notifyJs(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTopbarTitleClick() {
        super.onTopbarTitleClick();
        //统计自定义事件,[二次查词]长内容页面点击标题置顶的次数
        StatService.onEvent(getActivity(), "longtext_top", "[置顶]长内容页面点击标题置顶的次数 二次查词");
        // The tap is counted with StatService before the web content is scrolled back to the top.
        webHelper.scrollToTop();
    }

    //启动例句页面
    public static void startExample(Context from,String query,String language,String tolanguage,String fromTag) {
        // Only "type" decides the title; the other keys are for the builder created in onLoadData.
        // Each start method follows this shape with its own type number.
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        bundle.putString("query",query);
        bundle.putString("from",language);
        bundle.putString("to",tolanguage);
        bundle.putString("tag",fromTag);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, bundle);
    }

    //启动Zdict页面
    public static void startZdict(Context from,String query) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        bundle.putString("query",query);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, bundle);
    }

    //启动Edict页面
    public static void startEdict(Context from,String query) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        bundle.putString("query",query);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, bundle);
    }

    //启动牛津词典页
    public static void startOxfordDict(Context from, String oxford_dict, String oxfordUnboxType) {
        // Type 4 is the only type whose title also depends on a second key. A null subtype gives
        // the generic Oxford title.
        Bundle arguments = new Bundle();
        arguments.putInt("type", 4);
        arguments.putString("oxford_dict", oxford_dict);
        arguments.putString("oxford_unbox_type", oxfordUnboxType);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }
    
    //启动同义词页面
    public static void startSynonyms(Context from, String synonyms_data) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 5);
        arguments.putString("synonym_data", synonyms_data);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }

    //启动词根词缀页面
    public static void startRoots(Context from, String data) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 6);
        arguments.putString("root_data", data);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }

    //启动词语用法页面
    public static void startUsecase(Context from, String data,String tag) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 7);
        arguments.putString("usecase_data", data);
        // Type 7 is the only data page that also carries a tag.
        arguments.putString("tag",tag);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }

    //启动词源页面
    public static void startEtymology(Context from, String etym_data) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 8);
        arguments.putString("etym_data", etym_data);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }
    
    //启动多义文本页面
    public static void startSanyms(Context from, String sanyms_data) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 9);
        arguments.putString("sanyms_data", sanyms_data);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }
    
    //启动词义综述页面
    public static void startSynthesizeMeans(Context from, String synthesizeMeans_data) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 10);
        arguments.putString("synthesize_means_data", synthesizeMeans_data);
        IOCFragmentActivity.startPage(from, ExampleSentenceFragment.class, arguments);
    }
}
