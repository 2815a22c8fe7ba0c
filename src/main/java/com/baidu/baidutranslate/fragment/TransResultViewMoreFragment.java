/*
 * Shows one kind of extended dictionary content, chosen by the integer "type" argument, in a
 * QuickReturnWebView that loads a statement page, either a bundled asset or a test-server copy.
 * onCreate wires the WebView to a JSBridge and a TransWebPresenter and installs clients that block
 * the WebView's own navigation. It also registers with EventBus and loads the page when the
 * network is up. onLoadData hands the arguments to a TransMoreDataBuilder, set as the presenter's
 * callback, and picks the title from the type. EventBus messages reach the page through the
 * presenter, and each static start method builds the arguments for one type.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.trans.overlay.TransMoreDataBuilder;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.FileChooserClient;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 对照结果页查看更多（例句列表、zdict、edict、牛津、近义词、词源等等）
 */
@ViewOptions(enabled = true, minWidth = R.string.example_sentence)
public class TransResultViewMoreFragment extends IOCFragment implements
		NetFailedView.RetryListener, TransMoreDataBuilder.Page {

	/** webview */
	private QuickReturnWebView webView;
	/** 内容载入类型 */
	private int contentType;
	/**
	 * Oxford sub-section from "oxford_unbox_type"; it is only consulted when the type is 4, to
	 * pick a more specific title.
	 */
	private String unboxType;

	/**
	 * Drives the page's script side: set up on the WebView in onCreate, given the data callback in
	 * onLoadData, stopped with stopAll in onPause and with stopPlayback in onDestroy.
	 */
	TransWebPresenter resultController;

	private FileChooserClient chromeClient;

	JSBridge jsBridge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_example_sentence);

		webView = (QuickReturnWebView) getView(R.id.webview);

		// The bridge and presenter are attached before the clients are installed and before any
		// URL is loaded.
		jsBridge = new JSBridge();
		jsBridge.invoke(webView);
		resultController = new TransWebPresenter(getActivity());
		resultController.setupWebView(webView);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.d(url);
				// A URL with this prefix swaps in the retryable error view instead of navigating.
				if (url.startsWith("baidu:stAllajax:fail")) {
					showLoadError();
					return true;
				}

				// Every branch returns true, so the WebView never follows a URL on its own; the
				// bridge is still consulted for any URL that is not the failure prefix.
				if (jsBridge.shouldOverrideUrlLoading(url)) {
					return true;
				}

				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.d("onReceivedError");
				// Load errors show the failed view with a null retry listener.
				showFailedView(0, R.string.network_unavailable_check, null);
			}

		});

		// This client only logs console messages before the default handling, and it receives the
		// activity results forwarded in onActivityResult.
		if (chromeClient == null) {
			chromeClient = new FileChooserClient() {

				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					LogUtil.d(consoleMessage.message());
					return super.onConsoleMessage(consoleMessage);
				}
			};
		}
		webView.setWebChromeClient(chromeClient);

		// Without network the error view appears at once, and its retry loads the page only once
		// the network is back.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			loadStatementPage();
		} else {
			showLoadError();
		}

		// Paired with unregister in onDestroy; EventBus rejects a second registration of the same
		// subscriber.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (resultController != null) {
			// Runs on every pause; onDestroy separately calls stopPlayback.
			resultController.stopAll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if( resultController != null){
			resultController.stopPlayback();
		}

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onLoadData(Bundle args) {
		super.onLoadData(args);
		
		// A new builder is made on each call, so the presenter's callback always reflects the
		// latest arguments.
		TransMoreDataBuilder resultLoader = new TransMoreDataBuilder(this, args);

		// 内容的相关控制器，监听页面上面的事件
		resultController.setTransCallback(resultLoader);

		// 读取页面类型
		if (args != null) {
			// getInt returns 0 for a missing key, and contentType keeps 0 when args is null, so
			// both cases get the example-sentence title.
			contentType = args.getInt("type");
			
			if (args.containsKey("oxford_unbox_type")) {
				unboxType = args.getString("oxford_unbox_type");
			}
		}
		// The branches cover types 0 to 10 in no particular order; any other value leaves the
		// title unset.
		if (contentType == 0) {
		    setTitleText(R.string.example_sentence);
        } else if (contentType == 1) {
        	setTitleText(R.string.zdict);
        } else if (contentType == 2) {
        	setTitleText(R.string.edict);
        } else if (contentType == 3) {
        	setTitleText(R.string.collins_dict);
        } else if (contentType == 4) {
        	
        	// Type 4 refines the title by unboxType. The two synonym variants share one title, and
        	// unknown or null values fall back to the plain Oxford title.
        	if ("british_american".equals(unboxType)) {
        		setTitleText(R.string.oxford_british_american);
        	} else if ("grammar".equals(unboxType)) {
        		setTitleText(R.string.oxford_grammar);
        	} else if ("more_about".equals(unboxType)) {
        		setTitleText(R.string.oxford_more_about);
        	} else if ("synonymsOxford".equals(unboxType) || "synonymsCommon".equals(unboxType)) {
        		setTitleText(R.string.oxford_synonyms);
        	} else if ("vocab".equals(unboxType)) {
        		setTitleText(R.string.oxford_vocab);
        	} else if ("which_word".equals(unboxType)) {
        		setTitleText(R.string.oxford_which_word);
        	} else {
        		setTitleText(R.string.oxford_dict);
        	}
        } else if (contentType == 5) {
        	setTitleText(R.string.oxford_synonyms);
        } else if (contentType == 6) {
        	setTitleText(R.string.oxford_rootsaffixes);
        } else if (contentType == 8) {
        	setTitleText(R.string.oxford_etym);
        } else if (contentType == 9) {
        	setTitleText(R.string.oxford_sanyms);
        } else if (contentType == 7) {
        	setTitleText(R.string.oxford_usecase);
        } else if (contentType == 10) {
        	setTitleText(R.string.oxford_synthesize_means);
        }

	}


	public final void loadStatementPage() {
		// 请求标头
	    Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
	    
        // 添加Referer参数
	    additionalHttpHeaders.put("Referer", "http://translate.example/");
       
	    // 测试环境下加载测试地址
		if (ClickStatUtil.isTestServer(getActivity())) {
			// On the test server a remote copy of the page is loaded, otherwise the bundled asset;
			// the Referer header is sent with either.
			webView.loadUrl("http://statement-test.example:8800/static/apptest/statement.html", additionalHttpHeaders);
		} else {
			webView.loadUrl("file:///android_asset/html/statement.html", additionalHttpHeaders);
		}
	}

	/**
	 * 显示错误视图
	 */
	final void showLoadError() {
		// Passes this fragment as the retry listener, so a tap lands in onClick.
		showFailedView(R.string.click_retry, R.string.loading_failed_hint,
				this);
	}

	@Override
	public void onClick() {
		// Without network the tap does nothing and the failed view stays.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			hideFailedView();
			loadStatementPage();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessage eventMessage) {
		// Forwards each event's name and JSON data to the page script on the main thread; any
		// exception is printed and that event is dropped.
		try {
			String name = eventMessage.getName();
			JSONObject params = eventMessage.getData();
			if (resultController != null) {
				resultController.notifyJs(name, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

    @Override
    public void onTopbarTitleClick() {
        super.onTopbarTitleClick();
        
        // Records the click statistic before scrolling the page back to the top.
        StatService.onEvent(getActivity(), "longtext_top", "[置顶]长内容页面点击标题置顶的次数 二次查词");
        resultController.scrollToTop();
    }

    /**
     * 跳转例句列表页
     */
	public static void startQueryView(Context context, String query, String from, String to, String tag) {
		// Besides the query, this type also passes the language pair and a tag.
		Bundle args = new Bundle();
		args.putInt("type", 0);
		args.putString("query", query);
		args.putString("from", from);
		args.putString("to", to);
		args.putString("tag", tag);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转zdict词典页面
	 */
	public static void startZdictView(Context context, String query) {
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("query", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转edict词典页面
	 */
	public static void startEdictView(Context context, String query) {
		Bundle args = new Bundle();
		args.putInt("type", 2);
		args.putString("query", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转牛津词典页面
	 */
	public static void startOxfordView(Context context, String query, String unboxType) {
		// The query goes under "oxford_dict" and the sub-section under "oxford_unbox_type", which
		// onLoadData reads to choose the title.
		Bundle args = new Bundle();
		args.putInt("type", 4);
		args.putString("oxford_dict", query);
		args.putString("oxford_unbox_type", unboxType);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转近义词页面
	 */
	public static void startSynonymsView(Context context, String query) {
		// From type 5 on, each starter stores its data under its own key, such as "synonym_data",
		// rather than "query".
		Bundle args = new Bundle();
		args.putInt("type", 5);
		args.putString("synonym_data", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转词根词缀页面
	 */
	public static void startRootsView(Context context, String query) {
		Bundle args = new Bundle();
		args.putInt("type", 6);
		args.putString("root_data", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转词汇用法页面
	 */
	public static void startUsecaseView(Context context, String query, String tag) {
		// Only this starter and startQueryView also pass a "tag" alongside the data.
		Bundle args = new Bundle();
		args.putInt("type", 7);
		args.putString("usecase_data", query);
		args.putString("tag", tag);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}
	
	/**
	 * 跳转词源页面
	 */
	public static void startEtymView(Context context, String query) {
		Bundle args = new Bundle();
		args.putInt("type", 8);
		args.putString("etym_data", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}

	/**
	 * 跳转词汇辨析页面
	 */
	public static void startSanymsView(Context context, String query) {
		Bundle args = new Bundle();
		args.putInt("type", 9);
		args.putString("sanyms_data", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}
	
	/**
	 * 跳转综合释义页面
	 */
	public static void startSynthesizeView(Context context, String query) {
		Bundle args = new Bundle();
		args.putInt("type", 10);
		args.putString("synthesize_means_data", query);

		IOCFragmentActivity.startPage(context, TransResultViewMoreFragment.class, args);
	}
}
