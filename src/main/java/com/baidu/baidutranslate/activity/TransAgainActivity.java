/*
 * Shows a second translation of a query inside a web view. A TransWebPresenter loads the result,
 * plays speech through a TranslatePlayer and reports when loading is done through
 * onLoadDataFinished. onCreate builds the presenter first, then binds the web view, the loading
 * indicator and a retry view to it and starts the first translation. Both the retry view and a
 * returning network-settings screen call translate again with the same query and languages.
 * ApiResponse events from EventBus are forwarded to the page's JavaScript, speech stops on pause,
 * back and destroy, and swipe-to-close comes from SwipeBackActivityHelper, whose create and
 * post-create calls follow the activity lifecycle.
 */
package com.baidu.baidutranslate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.TintFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 二次翻译界面
 */
@Route(path = "/app/trans_again_activity")
public class TransAgainActivity extends TintFragmentActivity 
implements View.OnClickListener, TransWebPresenter.LoadDataListener, SwipeBackActivityBase {

	/**
	 * Set from the "query" extra by the route injector and again by initTranslator.
	 */
	@Autowired
	String query;	// 查询原文	

	/**
	 * initTranslator reads this from the "from" extra, while the route injector reads the
	 * "langFrom" extra.
	 */
	@Autowired
	String langFrom;	// 源语言

	/**
	 * initTranslator reads this from the "to" extra, while the route injector reads the "langTo"
	 * extra.
	 */
	@Autowired
	String langTo;		// 目标语言
	
	private QuickReturnWebView webView;
	private FrameLayout netFailedLayout;	// 无网络布局
	private LoadingView2 progressLoader;	// 进度条
	private LinearLayout progressLayout;	// 进度条视图
	/**
	 * The same player instance is handed to the presenter through setTtsPlayer in initTranslator.
	 */
	private TranslatePlayer backStackHelper;	// 后台朗读助手
	private TransWebPresenter translator;	// 翻译视图
	
	private SwipeBackActivityHelper swipeHelper;
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_again);
        
        // 初始化翻译器
        initTranslator();
        webView = (QuickReturnWebView) findViewById(R.id.webview);
        netFailedLayout = (FrameLayout) findViewById(R.id.net_failed_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // If LoadingView2 cannot be built, the layout stays empty and the check below leaves it
        // hidden.
        try {
            progressLoader = new LoadingView2(this);
            progressLayout.addView(progressLoader.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressLayout != null && progressLayout.getChildCount() != 0) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        
        // 无网络视图
        NetFailedView netFailedView = new NetFailedView(TransAgainActivity.this, new NetFailedView.RetryListener() {

			@Override
			public void onClick() {
				// 重新加载数据
				translator.translate(query, langFrom, langTo);
			}
		});
        // Passed to NetFailedView along with the retry listener, which translates the same query
        // again.
        netFailedView.show(getString(R.string.trans_failed_hint), getString(R.string.click_retry));
        netFailedLayout.addView(netFailedView.getView());
        
        // 返回按钮
        findViewById(R.id.back_btn).setOnClickListener(this);
        // 标题点击置顶
        findViewById(R.id.title_btn).setOnClickListener(this);
        
        // Gives the presenter its container and web view before the first translate call.
        translator.setContainer((ViewGroup) findViewById(R.id.video_layout));
        translator.setupWebView(webView);
        // 加载数据
        translator.translate(query, langFrom, langTo);
        
        EventBus.getDefault().register(this);

        //侧边栏滑动关闭返回
        swipeHelper = new SwipeBackActivityHelper(TransAgainActivity.this);
        swipeHelper.onActivityCreate();

    }
    
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including back and swipe, so closing always slides out to the
        // right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (webView != null) {
            // Destroying the web view releases its resources before the bus registration is
            // dropped below.
            webView.destroy();
        }
        if (translator != null) {
            translator.stopPlayback();
        }
        
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo("onPause");
        
        // Stops presenter work and clears its pending text when the page goes to the background.
        if (translator != null) {
            translator.stopAll();
            translator.clearPendingText();
        }
        if (backStackHelper != null) {
            backStackHelper.stopPlaybackAndNotify(true);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            onBackPressed();
            break;
        case R.id.title_btn:
            StatService.onEvent(TransAgainActivity.this, "longtext_top", "[置顶]长内容页面点击标题置顶的次数 二次查词");
            // 滚动至顶部
            translator.scrollToTop();
            break;
        case R.id.close_btn:
            // 关闭二次翻译页
            List<Activity> activities = ((BaseApplication) getApplication()).getActivities();
            backStackHelper.stopPlayback();
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getClass().getName().equals(TransAgainActivity.class.getName())) {
                    activity.finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2314 marks a return from network settings, and translation restarts only if the network
        // is now available.
        if (requestCode == 2314) {
            // 网络设置
            if (NetworkUtil.isNetworkAvailable(TransAgainActivity.this)) {
                translator.translate(query, langFrom, langTo);
            }
        } else if(requestCode == 7212
                || requestCode == 7213) {
            // 更新收藏词库信息
            FavoriteUtils.onFavoriteDialogResult(this, requestCode, resultCode);
        } else {
            // 其他情况交给翻译器处理
            if (translator != null) {
                // Every other request code is passed on to the presenter.
                translator.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    /**
     * 初始化翻译器
     */
    private void initTranslator() {
        // 初始化TTS助手
        backStackHelper = new TranslatePlayer(this);
        
        // 初始化intent参数
        Intent intent = getIntent();
        if (intent != null) {
            query = intent.getStringExtra("query");
            langFrom = intent.getStringExtra("from");
            langTo = intent.getStringExtra("to");
        }
        
        translator = new TransWebPresenter(this);
        translator.setLoadDataListener(this);
        translator.setTtsPlayer(backStackHelper);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backStackHelper.stopPlayback();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        try {
            String type = response.getKey();
            JSONObject json = response.getData();
            // Every event's key and data go to the page, which decides what to do with them;
            // errors are printed and dropped.
            translator.notifyJs(type, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 开始二次翻译页面
     * @param context {@link Context}
     * @param query 查询原文
     * @param fromLang 源语言
     * @param toLang 目标语言
     */
    public static void start(Context context, String query, String fromLang, String toLang) {
        start(context, query, fromLang, toLang, null);
    }
    
    /**
     * Writes the extras that initTranslator reads: "query", "from" and "to".
     */
    public static void start(Context context, String query, String fromLang, String toLang, String lastQuery) {
        Intent intent = new Intent(context, TransAgainActivity.class);
        intent.putExtra("query", query);
        intent.putExtra("from", fromLang);
        intent.putExtra("to", toLang);
        // "last_query" is added only when it is not null.
        if(lastQuery != null) {
            intent.putExtra("last_query", lastQuery);
        }
        context.startActivity(intent);
        // The slide-in animation is applied only when the caller is an Activity; other contexts
        // get the default transition.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Returns null until onCreate has created the helper.
        if (swipeHelper != null) {
            return swipeHelper.getSwipeBackLayout();
        }
        return null;
    }

    @Override
    public void onLoadDataFinished() {
        if (progressLayout != null) {
            // Hides the loading indicator once the presenter reports that its data has loaded.
            progressLayout.setVisibility(View.GONE);
        }
    }
}
