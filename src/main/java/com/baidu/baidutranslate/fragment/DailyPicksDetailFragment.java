/*
 * Shows one article in a WebView with a native bottom bar, an optional native video player and
 * share, collect and praise actions. The article arrives either as a parcelable "data" argument or
 * only as a "picksId", which is fetched through ActivityJumper when the user taps retry.
 * loadPicksContent is the central path: it syncs praise and collect state from the local DAOs,
 * sets up the WebView clients and loads the URL, and it runs again on retry, reload by id and
 * audio item change. JSBridge and WebBridgeHandler link page JavaScript to native code, and
 * EventBus ApiResponse messages make native video, web media and recording pause one another. The
 * static open methods build the argument bundle and start the page through IOCFragmentActivity; a
 * "page_from_splash" source makes every exit start the main page first.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.DailyPicksDataDaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.provider.IContextInstanceOfProvider;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.NightModeManager;
import com.baidu.baidutranslate.common.util.PassageCollectConverter;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.UrlUtils;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.daily.webbridge.WebBridgeHandler;
import com.baidu.baidutranslate.daily.widget.audio.BaseBottomBar;
import com.baidu.baidutranslate.daily.widget.audio.BottomBarController;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionAllColumnsFragment;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.PicksDetailWebView;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.baidutranslate.widget.UniversalMediaController;
import com.baidu.baidutranslate.widget.UniversalVideoView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.StatusBarHelper;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** 精选文章详情页 */
@ViewOptions(minWidth = R.string.daily_picks, minHeight = R.string.share,
		enabled = true)
public class DailyPicksDetailFragment extends PageFragment implements View.OnClickListener, WebBridgeHandler.PraiseHost {

	/**
	 * Bundle key for the request code that openPicksForResult stores; onViewCreated reads it back
	 * only when the "page" argument is "h5_wake_up".
	 */
	private static String WAKE_UP_REQUEST_CODE_KEY = "wake_up_h5_request_code";

	private PicksDetailWebView detailWebView;

	/**
	 * Created lazily on the first loadPicksContent call and reused afterwards, so it is null
	 * before any content loads; that is why callers check it for null.
	 */
	private BottomBarController picksWidget;
	private DailyPicksData picksData;
	/**
	 * Set from the "picksId" argument when no data parcel is given, and replaced by the passage id
	 * of a newly selected audio item; requestPicks always fetches by this value.
	 */
	private Long picksId;
	/**
	 * Mirrors the local collect table: refreshCollectState reads it from the DAO and toggleCollect
	 * flips it; sharePicks uses it to choose which collect entry to offer.
	 */
	private boolean collected = false;

	//分享助手
	private ShareManager shareHelper;

	private ImageView downloadOfflineBtn;

	private View horizontalBackBtn;
	private View verticalBackBtn;
	private JSBridge jsBridge;
	/**
	 * Read from the WebView in onDestroy and mapped to one of three statistics events for values
	 * 1, 2 and 3; any other value logs nothing.
	 */
	private int swipeStatus;
	private WebBridgeHandler jsInterceptor;

	private ViewGroup videoLayout;
	private ViewGroup videoPlayerLayout;
	private UniversalVideoView videoView;
	/**
	 * Kept so onActivityResult can forward results to it; it also receives videoLayout for in-page
	 * fullscreen video.
	 */
	private QuickReturnWebView.VideoChromeClient quickReturnChrome;
	/**
	 * Entering fullscreen hides the top bar, sets dark status bar icons off, hides the bottom bar
	 * and closes the JS second pop-up; leaving restores the bar states but does not reopen the
	 * pop-up. onPlayStart posts "start_video_play", which onEventMainThread turns into stopping
	 * all web media, so native video and page audio do not play together.
	 */
	private UniversalVideoView.VideoViewCallback videoCallback = new UniversalVideoView.VideoViewCallback() {
		@Override
		public void onFullscreenChanged(boolean fullscreen) {
			if (fullscreen) {
				setTopBarVisibility(View.GONE);
				StatusBarHelper statusBarHelper = StatusBarUtil.getStatusBarHelper(getActivity());
				if (statusBarHelper != null) {
					statusBarHelper.setStatusBarLight(false);
				}
				if (picksWidget != null) {
					picksWidget.hide();
				}
				if (jsBridge != null) {
					jsBridge.dismissSecondPop();
				}
			} else {
				setTopBarVisibility(View.VISIBLE);
				StatusBarHelper statusBarHelper = StatusBarUtil.getStatusBarHelper(getActivity());
				if (statusBarHelper != null) {
					statusBarHelper.setStatusBarLight(true);
				}
				if (picksWidget != null) {
					picksWidget.showBar();
				}
			}
		}

		@Override
		public void onPlayStart() {
			EventBus.getDefault().post(new ApiResponse("start_video_play"));
		}
	};
	private View networkUnavailableLayout;
	/**
	 * Baseline praise count taken in loadPicksContent; onPraiseArticle writes praiseNum + 1 into
	 * picksData, e.g. 7 becomes 8, without changing this field.
	 */
	private int praiseNum;

	/**
	 * Forwards network type changes to the video view; added in onCreate and removed in onDestroy.
	 */
	private NetworkStateManager.NetworkStateListener networkStateListener = new NetworkStateManager.NetworkStateListener() {
		@Override
		public void onNetworkStateChanged(int netWorkType) {
			if (videoView != null) {
				videoView.onNetworkChanged(netWorkType);
			}
		}
	};

	/**
	 * Becomes true only after reportH5Activity succeeds while the fragment is still attached;
	 * finish returns it as the "is_h5_wakeup_callback" extra.
	 */
	private boolean wakeUpCallbackSent = false;
	/**
	 * Stays 0 unless a wake-up request code is given; only the value 5000 triggers reporting in
	 * sharePicks and a result in finish.
	 */
	private int wakeUpRequestCode = 0;
	private String wakeUpActivityId;
	private String wakeUpTaskId;
	/**
	 * Taken from the "page" argument; "page_from_splash" makes finish, back and the second close
	 * button start the main page before closing.
	 */
	private String pageSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null && getActivity().getWindow() != null) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		setContentView(R.layout.fragment_daily_picks_detail);
		showProgressBar();

		detailWebView = getView(R.id.detail_webview);
		videoPlayerLayout = getView(R.id.video_player_layout);
		videoView = getView(R.id.video_view);
		UniversalMediaController mediaController = getView(R.id.video_controller);
		videoView.setVideoViewCallback(videoCallback);
		videoView.setMediaController(mediaController);
		videoLayout = getView(R.id.video_layout);
		horizontalBackBtn = getView(R.id.horizontal_back_btn);
		verticalBackBtn = getView(R.id.vertical_back_btn);
		downloadOfflineBtn = getView(R.id.download_offline_btn);
		networkUnavailableLayout = getView(R.id.widget_network_unavailable_layout);
		((TextView)getView(R.id.request_failed_hint_text)).setText(R.string.nochaining);

		downloadOfflineBtn.setOnClickListener(this);
		// The interceptor gets this fragment as its PraiseHost, and the bridge is then attached to
		// detailWebView; the WebBridgeHandler static helpers used later all act through jsBridge.
		jsInterceptor = new WebBridgeHandler(this);
		jsBridge = new JSBridge();
		jsBridge.addJSBridgeInterceptor(jsInterceptor);
		jsBridge.invoke(detailWebView, getActivity());
		// Colour 0 is fully transparent, so the page draws over the fragment's own background.
		detailWebView.setBackgroundColor(0);

		//更新点赞
		jsBridge.setUiInterface(this);

		// Registering the bridge as a lifecycle observer lets it follow the fragment's lifecycle
		// events.
		getLifecycle().addObserver(jsBridge);

		getView(R.id.vertical_back_btn).setOnClickListener(this);
		getView(R.id.horizontal_back_btn).setOnClickListener(this);

		//加入回调
		getLifecycle().addObserver(jsBridge);
		// Must stay paired with the unregister call in onDestroy, or EventBus keeps a reference to
		// the destroyed fragment.
		EventBus.getDefault().register(this);
		NetworkStateManager.getInstance().addListener(networkStateListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// There are three cases. With only a picksId, a retry view is shown and nothing is fetched
		// until the user taps it. With neither data nor id, the network error view replaces the
		// WebView. With a data parcel, the page source and wake-up extras are read and the content
		// loads at once.
		super.onViewCreated(view, savedInstanceState);
		//通过arguments get新闻数据
		Bundle bundle = getArguments();
		if (bundle == null || bundle.getParcelable("data") == null) {
			if (bundle != null && bundle.containsKey("picksId")) {
				picksId = bundle.getLong("picksId");
				pageSource = bundle.getString("page");
				// The retry action is reloadPicksById, so the id-only path fetches the article
				// only on the user's tap.
				showFailedView(R.string.network_unavailable_check, R.string.click_retry, this::reloadPicksById);
				hideProgressBar();
				hideProgressBar();
			} else {
				showNetworkError();
				networkUnavailableLayout.setVisibility(View.VISIBLE);
				detailWebView.setVisibility(View.GONE);
			}
			return;
		}

		if (bundle != null) {
			picksData = bundle.getParcelable("data");
			if (bundle.containsKey("page")) {
				pageSource = bundle.getString("page");
			}
			// Wake-up extras are read only for this page source; for any other source
			// wakeUpRequestCode stays 0 and finish sets no result.
			if ("h5_wake_up".equals(bundle.getString("page"))) {
				if (bundle.containsKey(WAKE_UP_REQUEST_CODE_KEY)) {
					wakeUpRequestCode = bundle.getInt(WAKE_UP_REQUEST_CODE_KEY);
				}
				if (bundle.containsKey("h5_wakeup_activity_id")) {
					wakeUpActivityId = bundle.getString("h5_wakeup_activity_id");
				}
				if (bundle.containsKey("h5_wakeup_task_id")) {
					wakeUpTaskId = bundle.getString("h5_wakeup_task_id");
				}
			}
		}
		loadPicksContent();
	}

	@Override
	public void onTopbarCommitClick() {
		super.onTopbarCommitClick();
		if (picksData == null) {
			return;
		}
		Integer topBarType = picksData.getTopBarType();
		if ((topBarType == null ? 0 : topBarType) == 4) {
			StatLogger.logEvent("column_all", "[专栏]进入全部专栏的次数 文章顶部bar");
			MineAttentionAllColumnsFragment.show(getActivity());
		} else {
			sharePicks();
		}
	}

	@Override
	public void hideFailedView() {
		super.hideFailedView();
	}

	/**
	 * Runs on first load, on retry, after a reload by id and when a new audio passage is picked,
	 * so it refreshes existing state instead of creating it again. It returns early without data,
	 * so later steps can rely on picksData being non-null.
	 */
	private void loadPicksContent() {
		if (picksData == null) {
			return;
		}
		// Reports the passage id, body and type joined by spaces, with a null aType sent as 0; the
		// empty callback ignores the response.
		com.baidu.baidutranslate.common.api.TranslateApi.sendStatLog("passageId",
				picksData.getPassageId() + " " + picksData.getBody() + " " + picksData.getType(),
				picksData.getAType() == null ? 0 : picksData.getAType(),
				picksData.getTopicId(), picksData.getVideoId(), new SimpleCallback<String>() {
				});
		jsBridge.setPicksData(picksData);

		if (picksWidget == null) {
			picksWidget = new BottomBarController(getContentView());
			picksWidget.setListener(picksWidgetListener);
		}
		picksWidget.setData(picksData);

		int articlePlayType = picksWidget.getArticleType();
		// The audio listener is added only for play types 16 and 32, and onDestroy removes it.
		if (articlePlayType == 16 || articlePlayType == 32) {
			AudioPlayer.getInstance().addListener(passageSelectListener);
		}

		String url = picksData.getUrl();

		// Local praise state overrides the server data: a DAO value of 0 means not praised and any
		// other value becomes 1, e.g. 2 gives isPraise 1. The merged record is then written back
		// with updateData.
		if (picksData.getPassageId() != null) {
			int isPraise = DailyPicksDataDaoExtend.getIsPraiseById(getActivity(),
					picksData.getPassageId());
			if (isPraise == 0) {//未点赞
				picksData.setIsPraise(0);
			} else {
				picksData.setIsPraise(1);
			}
			if (picksData.getPraiseNum() == null) {
				praiseNum = 0;
			} else {
				praiseNum = picksData.getPraiseNum() ;
			}
			//更新点赞数据
			DailyPicksDataDaoExtend.updateData(getActivity(), picksData);
			refreshCollectState();

			// The button shows only when the flag equals the string "1"; null or any other value
			// hides it. When the passage id is null this block is skipped and the button keeps its
			// layout visibility.
			if (picksData.getShowdownloadbutton() != null && picksData.getShowdownloadbutton().equals("1")) {
				downloadOfflineBtn.setVisibility(View.VISIBLE);
			} else {
				downloadOfflineBtn.setVisibility(View.GONE);
			}
		}

		// Turns off caching and clears the cache so each open fetches the page fresh; a text zoom
		// of 100 keeps the system font size from scaling the page.
		detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailWebView.getSettings().setTextZoom(100);
		detailWebView.clearCache(true);

		// The start time is taken before the client is set, so the logged duration covers the time
		// from this call to each onPageFinished, including later navigations.
		final long loadStartTime = System.currentTimeMillis();
		detailWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 检测页面加载完毕。
				Logger.logInfo("页面加载完成：" + String.valueOf(url));
				hideProgressBar();
				// Restores the saved reading position; onStop saves it through getDailyPicksPos.
				// The view is recorded only for a non-zero passage id.
				if (jsBridge != null && picksData != null && picksData.getPassageId() != null) {
					jsBridge.goDailyPicksPos(getActivity(), picksData.getPassageId());
				}
				if (picksData != null && picksData.getPassageId() != null && picksData.getPassageId() != 0) {
					ActivityJumper.recordPassageView(getActivity(), String.valueOf(picksData.getPassageId()));
				}
				long loadEndTime = System.currentTimeMillis();
				long timeLapse = loadEndTime - loadStartTime;
				Logger.logInfo("运营文章加载耗时：" + timeLapse);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any HTTP navigation shows the second close button so the user can leave from a
				// nested page. jsBridge gets the first chance to handle the URL, then the default
				// client behaviour applies.
				if (JSBridge.isHttpUrl(url)) {
					setTopbarSecondCloseVisibility(View.VISIBLE);
				}
				return jsBridge.shouldOverrideUrlLoading(url)
						|| super.shouldOverrideUrlLoading(view, url);
			}
		});
		quickReturnChrome = new QuickReturnWebView.VideoChromeClient(videoLayout, detailWebView);
		detailWebView.setWebChromeClient(quickReturnChrome);
		// Offline shows the retry view; online with a URL loads it, adding darkMode=1 when night
		// mode is 2. An empty URL while online loads nothing.
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			showNetworkError();
		} else if (!TextUtils.isEmpty(url)) {
			hideFailedView();
			if (NightModeManager.getInstance(getActivity()).getNightMode() == 2) {
				jsBridge.loadUrl(UrlUtils.appendQueryParam(url, "darkMode", "1"));
			} else {
				jsBridge.loadUrl(url);
			}
		}

		// updateVideoVisibility reads picksData directly, which is safe here only because of the
		// early return above.
		updateVideoVisibility();
		applyTopBarType();
	}

	/**
	 * Maps topBarType (null counts as 0): -1 and 2 hide the top bar and show the vertical back
	 * button, 3 shows the horizontal one, 1 shows a Share commit button, 4 shows an All columns
	 * commit button, and 0 or any other value hides the commit button. The title uses the tag
	 * text, or the body when the tag text is empty.
	 */
	private void applyTopBarType() {
		if (picksData == null) {
			return;
		}
		Integer topBarType = picksData.getTopBarType();
		if (topBarType == null) {
			topBarType = 0;
		}
		if (topBarType == -1) {
			setTopBarVisibility(View.GONE);
			verticalBackBtn.setVisibility(View.VISIBLE);
		} else if (topBarType == 1) {
			setTopbarCommitVisibility(View.VISIBLE);
			setTopbarCommitTextResId(R.string.share);
		} else if (topBarType == 2) {
			setTopBarVisibility(View.GONE);
			verticalBackBtn.setVisibility(View.VISIBLE);
		} else if (topBarType == 3) {
			setTopBarVisibility(View.GONE);
			horizontalBackBtn.setVisibility(View.VISIBLE);
		} else if (topBarType == 4) {
			setTopBarVisibility(View.VISIBLE);
			setTopbarCommitTextResId(R.string.all_columns);
		} else {
			setTopbarCommitVisibility(View.GONE);
		}
		String tagText = picksData.getTagText();
		if (!TextUtils.isEmpty(tagText)) {
			setTitleText(tagText);
		} else {
			setTitleText(picksData.getBody());
		}
	}

	@Override
	public void onPageEnd(Context context) {
		super.onPageEnd(context);
		if (shareHelper != null) {
			shareHelper.cancelShare();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.resume();
		}
	}

	/**
	 * Hides the player when there is no video URL or the record is deleted. The offline check runs
	 * last, so it hides the player even when a video exists.
	 */
	private void updateVideoVisibility() {
		if (TextUtils.isEmpty(picksData.getVideoUrl()) || picksData.isDel()) {
			videoPlayerLayout.setVisibility(View.GONE);
		} else {
			videoPlayerLayout.setVisibility(View.VISIBLE);
			videoView.setVideoUri(picksData.getVideoUrl());
			videoView.setVideoCoverUrl(picksData.getVideoCoverUrl());
		}
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			videoPlayerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCommentCountChanged(int count) {
		if (picksWidget != null) {
			picksWidget.setPlayTime(count);
		}
	}

	@Override
	public void shareArticle(String source, String cid, String commentId) {
		if (picksWidget != null) {
			picksWidget.openCommentInput(source, cid, commentId);
		}
	}

	@Override
	public boolean isPraiseEnabled() {
        //视频有点赞
        return (picksData != null) && !TextUtils.isEmpty(picksData.getVideoUrl());
	}

	/**
	 * Retry goes to retryLoadContent, which shows the bottom bar again after it is hidden here.
	 */
	private void showNetworkError() {
		showFailedView(R.string.network_unavailable_check, R.string.click_retry, this::retryLoadContent);
		hideProgressBar();
		if (picksWidget != null) {
			picksWidget.hide();
		}
	}

	/**
	 * Does nothing, leaving the error view up, unless there is data with a URL, a WebView and a
	 * network connection.
	 */
	private void retryLoadContent() {
		if (picksData == null || TextUtils.isEmpty(picksData.getUrl())) {
			return;
		}
		if (detailWebView == null) {
			return;
		}
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			loadPicksContent();
			if (picksWidget != null) {
				picksWidget.showBar();
			}
		}
	}

	/**
	 * On success the fetched data replaces picksData and loads in place; onFallback is empty, so
	 * the failed view stays and the user can retry again.
	 */
	private void reloadPicksById() {
		if (this.picksId == null) {
			return;
		}
		requestPicks(new ActivityJumper.JumpCallback() {
			@Override
			public void onLoaded(DailyPicksData data) {
				picksData = data;
				loadPicksContent();
				if (picksWidget != null) {
					picksWidget.showBar();
				}
			}

			@Override
			public void onFallback() {

			}
		});
	}

	/**
	 * Fetches the current picksId as a "passage" with no referer.
	 */
	private void requestPicks(ActivityJumper.JumpCallback callback) {
		ActivityJumper.jump(getActivity(), "passage", picksId, null, callback);
	}

	/**
	 * Reports the wake-up task only when the request code is 5000. aType 14 shares as "exam" and
	 * anything else as "article". aType 10 adds a collect toggle entry, and COPY_LINK is appended
	 * to the list from getDefaultPlatforms every time. With a passage id, the share is reported
	 * and the record is written back.
	 */
	private void sharePicks() {
		StatService.onEvent(getActivity(), "card_domestic_article_share",
				"[今日推荐]点击分享按钮的次数");
		if (wakeUpRequestCode == 5000) {
			handleWakeUpCallback();
		}
		int aType = picksData != null && picksData.getAType() != null ? picksData.getAType() : -1;
		String type = aType == 14 ? "exam" : "article";

		//分享
		ShareContent content = ShareContent.fromPicks(picksData);
		List<SharePlatform> platforms = ShareManager.getDefaultPlatforms();
		if (aType == 10) {
			// For example, when collected is true the sheet offers CONTENT_COLLECTED; tapping it
			// goes through shareClickListener to toggleCollect.
			platforms.add(this.collected ? SharePlatform.CONTENT_COLLECTED : SharePlatform.CONTENT_FAVORITE);
		}
		platforms.add(SharePlatform.COPY_LINK);
		jsBridge.setCustomPlatClickListener(shareClickListener);
		jsBridge.shareWithGetJsContent(content, platforms, type, this::onShareResult);
		if (picksData != null && picksData.getPassageId() != null) {
			recordPassageAction("share");
			DailyPicksDataDaoExtend.updateData(getActivity(), picksData);
		}
	}

	/**
	 * Result 0 calls the page's setJsValue('afterShared'); every other result is ignored.
	 */
	private void onShareResult(int result, Bundle data) {
		switch (result) {
			case 0:
				// 分享完成之后执行JS回调
				detailWebView.loadUrl("javascript:setJsValue('afterShared','');");
				break;
			default:
				break;
		}
	}

	/** 从趣味配音列表页进入时记录统计 */
	private static void trackFindDubEntry(Context context) {
		com.alibaba.android.arouter.launcher.ARouter.getInstance();
		IContextInstanceOfProvider service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IContextInstanceOfProvider.class);
		if (service != null) {
			if (service.getContextType(context) == 4) {
				StatLogger.logEvent("find_dub_in", "[趣味配音]从趣味配音列表页进到文章页的次数");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (jsInterceptor != null) {
			WebBridgeHandler.dismissSecondModal(jsBridge);
		}
		if (videoView != null) {
			videoView.suspend();
		}
	}

	@Override
	public void onStart() {
		// Starts the reading-time event that onStop ends, so the timed span matches the visible
		// period.
		super.onStart();
		StatService.onEventStart(getContext(), "article_time", "[文章]文章阅读时长");
	}

	@Override
	public void onStop() {
		super.onStop();
		StatService.onEventEnd(getContext(), "article_time", "[文章]文章阅读时长");
		if (picksWidget != null) {
			picksWidget.resumeBar();
		}

		if (jsBridge != null && picksData != null && picksData.getPassageId() != null) {
			jsBridge.getDailyPicksPos(getActivity(), picksData.getPassageId());//记录文章位置
		}

	}

	@Override
	public void onDestroy() {
		if (detailWebView != null) {
			swipeStatus = detailWebView.getSwipeStatus();
		}
		if (jsInterceptor != null) {
			WebBridgeHandler.stopAllMedia(jsBridge);
		}
		Logger.logInfo("mSwipeStatus = " + swipeStatus);
		if (swipeStatus == 1) {
			StatService.onEvent(getActivity(), "article_remember", "[文章]无操作返回");
		} else if (swipeStatus == 2) {
			StatService.onEvent(getActivity(), "article_remember", "[文章]未滑动到末尾时返回");
		} else if (swipeStatus == 3) {
			StatService.onEvent(getActivity(), "article_remember", "[文章]阅读滑动到末尾后返回");
		}
		if (detailWebView != null) {
			detailWebView.destroy();
		}
		if (picksWidget != null) {
			picksWidget.clearComment();
		}
        StatusBarUtil.clearStatusBar(getActivity());

		EventBus.getDefault().unregister(this);
		AudioPlayer.getInstance().removeListener(passageSelectListener);
		NetworkStateManager.getInstance().removeListener(networkStateListener);
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		if (videoView.isFullscreen()) {
			videoView.exitFullscreen();
			return true;
		}
		int aType = picksData != null && picksData.getAType() != null ? picksData.getAType() : -1;
		if (aType == 10) {// aType 为 10 的文章不在网页内回退
		} else {
			if (detailWebView.canGoBack()) {
				detailWebView.goBack();
				if (JSBridge.isFirstPage(detailWebView)) {
					setTopbarSecondCloseVisibility(View.GONE);
				} else {
					setTopbarSecondCloseVisibility(View.VISIBLE);
				}
				return true;
			}
		}
		if ("page_from_splash".equals(pageSource)) {
			com.alibaba.android.arouter.launcher.ARouter.getInstance();
			IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
			if (service != null) {
				startActivity(service.getMainPageIntent(getContext()));
			}
			super.finish();
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		} else {
			finish();
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.back_btn:
			case R.id.vertical_back_btn:
			case R.id.back_icon_btn:
			case R.id.horizontal_back_btn:
				finish();
				break;
			case R.id.download_offline_btn:
				DownloadOfflineFragment.launch(getActivity());
				break;
		}
	}

	@Override
	public void onTopbarBackClick() {
		finish();
	}

	/** 标题置顶 */
	@Override
	public void onTopbarTitleClick() {
		super.onTopbarTitleClick();
		final PicksDetailWebView webView = detailWebView;
		try {
			webView.loadUrl("javascript:Base.goTop();");
			webView.loadUrl(JSBridge.getRequestJs("onNativeSetPageScrollTop", new JSONObject("{\"needAni\": false}"), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatService.onEvent(getActivity(), "longtext_top",
				"[置顶]长内容页面点击标题置顶的次数 运营文章");
	}

	@Override
	public void onTopbarSecondCloseClick() {
		super.onTopbarSecondCloseClick();
		if ("page_from_splash".equals(pageSource)) {
			com.alibaba.android.arouter.launcher.ARouter.getInstance();
			IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
			if (service != null) {
				startActivity(service.getMainPageIntent(getContext()));
			}
			super.finish();
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			finish();
		}
	}

	/**
	 * A DAO value of 0 means not collected and any other value means collected; the icon follows.
	 * It uses picksWidget without a check, so it needs loadPicksContent to have created the bar
	 * first.
	 */
	private void refreshCollectState() {
		if (picksData != null && picksData.getPassageId() != null) {
			Logger.logVerbose("type" + picksData.getType());
			int isCollect = PassageCollectDaoExtend.getIsCollectById(getActivity(),
					picksData.getPassageId());
			if (isCollect == 0) {//未收藏
				collected = false;
				picksWidget.setIconRes(R.drawable.passage_collect_no);
			} else {
				collected = true;
				picksWidget.setIconRes(R.drawable.passage_collect_yes);
			}

		}
	}

	/**
	 * Both branches mark sync as needed, build a PassageCollect stamped with the current time,
	 * change the local table and then call the server. The toast, icon and flag change right away
	 * whatever the server returns.
	 */
	private void toggleCollect() {
		if (picksData == null) {
			return;
		}
		if (collected) {//取消收藏
			SyncManager.getInstance().setNeedSync(true);
			StatService.onEvent(getActivity(), "me_article_collect",
					"[我的文章]点击取消收藏按钮的次数");
			PassageCollect collect = PassageCollectConverter.fromDailyPicks(picksData);
			collect.setUpdateTime(System.currentTimeMillis());
			PassageCollectDaoExtend.delete(getActivity(), collect);
			com.baidu.baidutranslate.common.api.TranslateApi.deleteCollect(getContext(), collect, new SimpleCallback<String>() {
			});
			ToastUtils.show(R.string.passage_collect_del_success, Toast.LENGTH_SHORT);
			picksWidget.setIconRes(R.drawable.passage_collect_no);
			collected = false;
		} else {//收藏
			SyncManager.getInstance().setNeedSync(true);
			StatService.onEvent(getActivity(), "article_collect_homepage",
					"[文章]点击文章收藏按钮进行收藏的次数");
			PassageCollect collect = PassageCollectConverter.fromDailyPicks(picksData);
			collect.setUpdateTime(System.currentTimeMillis());
			PassageCollectDaoExtend.insert(getActivity(), collect);
			com.baidu.baidutranslate.common.api.TranslateApi.addCollect(getContext(), collect, new SimpleCallback<String>() {
				@Override
				protected void onSuccess(int statusCode, String response) {
					super.onSuccess(statusCode, response);
					Logger.logInfo(response);
				}

				@Override
				protected void onFailure(Throwable t) {
					Logger.logInfo("onFailure");
					super.onFailure(t);
				}
			});
			ToastUtils.show(R.string.passage_collect_add_success, Toast.LENGTH_SHORT);
			picksWidget.setIconRes(R.drawable.passage_collect_yes);
			collected = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (jsBridge != null) {
			jsBridge.onActivityResult(requestCode, resultCode, data);
		}
		if (quickReturnChrome != null) {
			quickReturnChrome.onActivityResult(requestCode, resultCode, data);
		}
		if (picksWidget != null) {
			picksWidget.dispatchActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 7212 || requestCode == 7213) {
			FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
		} else {
			if (shareHelper != null) {
				shareHelper.forwardActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onPraiseArticle() {
		StatService.onEvent(getActivity(), "card_domestic_article_like",
				"【国内卡片】点击精选文章中点赞的次数");
		if (picksData != null && picksData.getPassageId() != null) {
			int isPraise = DailyPicksDataDaoExtend.getIsPraiseById(getActivity(), picksData.getPassageId());
			if (isPraise == 0) {
				picksData.setIsPraise(1);
				picksData.setPraiseNum(praiseNum + 1);
				DailyPicksDataDaoExtend.updateData(getActivity(), picksData);
				recordPassageAction("praise");
			} else {
				ToastUtils.show(R.string.already_praise_hint, Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtils.show(R.string.already_praise_hint, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Dereferences picksData, so callers check it and its passage id first; the response is
	 * ignored.
	 */
	private void recordPassageAction(String action) {
		TranslateApi.reportPassageFlow(getActivity(), String.valueOf(picksData.getPassageId()), action, "",
				new SimpleCallback<String>() {
				});
	}

	/** 处理文章页面语音控件操作通知 */
	private BaseBottomBar.PicksWidgetListener picksWidgetListener = new BaseBottomBar.PicksWidgetListener() {
		@Override
		public void onShare() {
			sharePicks();
		}

		@Override
		public void onCollect() {
			toggleCollect();
		}

		@Override
		public void onPlay() {
			if (jsBridge != null) {
				jsBridge.dismissSecondPop();
			}
		}

		@Override
		public void onCommentChanged(String cid, String source, boolean enter) {
			if (enter) {
				if (TextUtils.isEmpty(cid)) {
					// 刷新评论列表
					if (jsInterceptor != null) {
						WebBridgeHandler.refreshComments(jsBridge);
					}
				} else {
					try {
						JSONObject comment = new JSONObject();
						comment.put("cid", cid);
						comment.put("content", source);
						comment.put("currUserName", TranslatePrefs.getInstance(getContext()).getShowUsername());
						String commentString = comment.toString().replace("%", "\\u0025");
						detailWebView.loadUrl("javascript:setJsValue('replyComment'," + commentString + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onComment() {
			if (detailWebView != null) {
				if (jsInterceptor != null) {
					if (jsBridge != null) {
						jsBridge.loadUrl("javascript:Base.goCommentArea();");
						jsBridge.loadJs("onNativeWantGoToCommentArea", null, null);
					}
				}
			}
		}
	};

	/**
	 * currItem remembers the last item between callbacks. onItemChanged returns when the new item
	 * belongs to this page; otherwise it reloads in place when playback advanced automatically or
	 * the previous item was this page's. For example, on page 100 with last item 100 and a new
	 * item 200, picksId becomes 200 and the fetched article replaces this one. A null last item
	 * gives 0 and a null page id gives -1.
	 */
	private AudioPlayer.PlayerListener passageSelectListener = new AudioPlayer.PlayerListener() {
		private AudioItem currItem;

		@Override
		public void onStateChanged(AudioPlayer.PlayerState state, AudioItem item) {
			if (picksWidget != null) {
				picksWidget.bindAudio(state, item);
			}
		}

		@Override
		public void onProgress(int position, int duration) {
			if (picksWidget != null) {
				picksWidget.updateAudioProgress(position, duration);
			}
		}

		@Override
		public void onItemChanged(AudioItem item, boolean autoPlay) {
			final AudioItem lastItem = currItem;
			currItem = item;
			if (picksWidget != null) {
				picksWidget.setAudioPlaying(lastItem, autoPlay);
			}
			if (picksData != null) {
				long lastPassageId = lastItem == null ? 0 : lastItem.passageId;
				long currPassageId = picksData.getPassageId() == null ? -1 : picksData.getPassageId();
				if (currPassageId == item.passageId) {
					// 本页音频改变，不需要改变启动其他音频页面
					return;
				}
				if (autoPlay || currPassageId == lastPassageId) {
					// 音频已经播完或主动点击了其他音频，需要开启新的音频页
					picksId = item.passageId;
					requestPicks(new ActivityJumper.JumpCallback() {
						@Override
						public void onLoaded(DailyPicksData data) {
							picksData = data;
							loadPicksContent();
						}

						@Override
						public void onFallback() {
						}
					});
				}
			}
		}
	};

	private ShareManager.SharePlatClickListener shareClickListener = this::handleSharePlatform;

	/**
	 * Both collect entries toggle the collection and return true to mark the click handled; false
	 * leaves every other platform to the default share handling.
	 */
	private boolean handleSharePlatform(SharePlatform platform) {
		if (platform == SharePlatform.CONTENT_COLLECTED) {
			toggleCollect();
			return true;
		}
		if (platform == SharePlatform.CONTENT_FAVORITE) {
			toggleCollect();
			return true;
		}
		return false;
	}

	/** 接收 js 事件通知 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiResponse msg) {
		if (!isVisible()) {
			return;
		}
		if (msg == null) {
			return;
		}
		String key = msg.getKey();
		JSONObject json = msg.getData();
		if (picksWidget != null) {
			picksWidget.dispatchJsEvent(key, json);
		}

		if ("stopVideo".equals(key)) {
			if (jsInterceptor != null) {
				WebBridgeHandler.stopAllMedia(jsBridge);
			}
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
		} else if ("daily_picks_load_success".equals(key)) {
			if (jsBridge != null) {
				if (picksData != null) {
					jsBridge.initPraiseView(picksData.getIsPraise() != null && picksData.getIsPraise() == 1,
							picksData.getPraiseNum() == null ? 0 : picksData.getPraiseNum());
				} else {
					jsBridge.initPraiseView(false, 0);
				}
			}
		} else if ("start_record".equals(key)) {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
			if (jsInterceptor != null) {
				WebBridgeHandler.stopAllMedia(jsBridge);
			}
		} else if ("start_web_audio".equals(key)) {
			if (videoView != null && videoView.getMediaController() != null && videoView.getMediaController().isShowing()) {
				videoView.pause();
			}
		} else if ("start_video_play".equals(key)) {
			if (jsInterceptor != null) {
				WebBridgeHandler.stopAllMedia(jsBridge);
			}
		} else if ("secondPopSoundClick".equals(key)) {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
		} else if ("login_success".equals(key)) {
			if (jsBridge != null) {
				jsBridge.refreshLoginStatus();
			}
		} else if ("voice_send_success".equals(key)) {//语音评论发送成功
			if (jsInterceptor != null) {
				WebBridgeHandler.refreshComments(jsBridge);
			}
			// A missing payload counts as not the first check-in. stop() comes before start()
			// because AnimationDrawable.start() does nothing while the animation runs, so this
			// replays it from the first frame.
			boolean isFirstPunch = json == null ? false : json.optInt("isFirstPunch", 0) == 1;//是否为第一次打卡
			if (isFirstPunch) {
				final ImageView iconView = getTopbarCommitBtn();
				if (iconView == null) {
					return;
				}
				try {
					Drawable imageDrawable = iconView.getDrawable();
					if (imageDrawable instanceof AnimationDrawable) {
						AnimationDrawable animationDrawable = (AnimationDrawable) imageDrawable;
						animationDrawable.stop();
						animationDrawable.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Needs both the activity id and the task id. Once a report succeeds, later shares skip it; a
	 * failure leaves the flag false, so the next share tries again.
	 */
	private void handleWakeUpCallback() {
		if (TextUtils.isEmpty(wakeUpActivityId) || TextUtils.isEmpty(wakeUpTaskId)) {
			return;
		}

		if (!wakeUpCallbackSent) {
			com.baidu.baidutranslate.common.api.TranslateApi.reportH5Activity(getActivity(), wakeUpActivityId, wakeUpTaskId, new SimpleCallback<String>() {
				@Override
				protected void onSuccess(int statusCode, String response) {
					super.onSuccess(statusCode, response);
					if (getActivity() != null) {  // wake callback is success!
						wakeUpCallbackSent = true;
					}
				}

				@Override
				protected void onFailure(Throwable t) {
					super.onFailure(t);
				}
			});
		}
	}

	@Override
	public void finish() {
		// 从开屏页进入时，关闭该页面需启动主页面
		if ("page_from_splash".equals(pageSource)) {
			com.alibaba.android.arouter.launcher.ARouter.getInstance();
			IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
			if (service != null) {
				startActivity(service.getMainPageIntent(getContext()));
			}
			super.finish();
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			if (wakeUpRequestCode == 5000) {
				final Intent data = new Intent();
				data.putExtra("is_h5_wakeup_callback", wakeUpCallbackSent);
				setResult(Activity.RESULT_OK, data);
			}
			super.finish();
		}
	}

	@Override
	public JSONObject getPraiseData() {
		if (picksData == null) {
			return null;
		}

		final JSONObject data = new JSONObject();
		boolean praised = picksData.getIsPraise() == null ? false : picksData.getIsPraise() == 1;
		int praiseNum = picksData.getPraiseNum() == null ? 0 : picksData.getPraiseNum();
		JSBridge.put(data, "flag", praised);
		JSBridge.put(data, "cnt", praiseNum);
		return data;
	}

	public Long getPicksId() {
		return picksId;
	}

	/**
	 * Type 3 asks for a full-screen activity, which matches applyTopBarType hiding the top bar and
	 * showing the horizontal back button for that type.
	 */
	public static void openPicks(Context context, DailyPicksData data) {
        trackFindDubEntry(context);
        Bundle bundle = new Bundle();
        bundle.putInt("activity_in_anim", R.anim.in_from_right);
        bundle.putInt("activity_out_anim", R.anim.out_to_right);
        bundle.putParcelable("data", data);

		Integer topBarType = data.getTopBarType();
		if (topBarType != null && topBarType == 3) {
			bundle.putBoolean("activity_full_screen", true);
		}

        IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
    }


	/**
	 * Adds the page source to the bundle; for splash entries it posts "splash_oage_jump_success"
	 * after starting the page.
	 */
	public static void openPicksWithPage(Context context, DailyPicksData data, String pageSource) {
		trackFindDubEntry(context);
		Bundle bundle = new Bundle();
		bundle.putInt("activity_in_anim", R.anim.in_from_right);
		bundle.putInt("activity_out_anim", R.anim.out_to_right);
		bundle.putString("page", pageSource);
		bundle.putParcelable("data", data);

		Integer topBarType = data.getTopBarType();
		if (topBarType != null && topBarType == 3) {
			bundle.putBoolean("activity_full_screen", true);
		}

		IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
		if ("page_from_splash".equals(pageSource)) {
			EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
		}
	}

	/**
	 * Writes into the caller's bundle when one is given. Nothing starts unless the context is an
	 * Activity. onViewCreated reads the request code only when the bundle's "page" is
	 * "h5_wake_up".
	 */
	public static void openPicksForResult(Context context, DailyPicksData data, int requestCode, Bundle bundle) {
		Bundle args = bundle == null ? new Bundle() : bundle;
		args.putParcelable("data", data);
		args.putInt("activity_in_anim", R.anim.in_from_right);
		args.putInt("activity_out_anim", R.anim.out_to_right);
		args.putInt(WAKE_UP_REQUEST_CODE_KEY, requestCode);
		if (context instanceof Activity) {
			IOCFragmentActivity.startPageForResult((Activity) context,
					DailyPicksDetailFragment.class, args, requestCode);
		}
	}

	/** 根据id打开精选文章 */
	public static void openPicksById(Context context, Long id) {
		ActivityJumper.jump(context, "passage", id, null,
				new ActivityJumper.JumpCallback() {
					@Override
					public void onLoaded(DailyPicksData data) {
						openPicks(context, data);
					}

					@Override
					public void onFallback() {
						Bundle bundle = new Bundle();
						bundle.putLong("picksId", id);
						IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
					}
				});
	}

	/*打开传入referer的运营文章页面*/
	public static void openPicksByIdAndSource(final Context context, final Long id, String referer) {
		ActivityJumper.jump(context, "passage", id, referer, new ActivityJumper.JumpCallback() {
			@Override
			public void onLoaded(DailyPicksData data) {
				data.setUrl(UrlUtils.appendQueryParam(data.getUrl(), "app_passage_referer", "app_push_android"));
				openPicks(context, data);
			}

			@Override
			public void onFallback() {
				Bundle bundle = new Bundle();
				bundle.putLong("picksId", id);
				IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
			}
		});
	}

	/** 打开文章并请求滚动的评论区 */
	public static void openPicksByIdCallback(Context context, Long id) {
		ActivityJumper.jump(context, "passage", id, null,
				new PicksOpenCallback(context, id));
	}

	/** 根据id打开精选文章 */
	public static void openPicksFromSplash(Context context, Long id) {
		ActivityJumper.jump(context, "passage", id, null,
				new ActivityJumper.JumpCallback() {
					@Override
					public void onLoaded(DailyPicksData data) {
						openPicksWithPage(context, data, "page_from_splash");

					}

					@Override
					public void onFallback() {
						Bundle bundle = new Bundle();
						bundle.putLong("picksId", id);
						bundle.putString("page", "page_from_splash");
						IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
						EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
					}
				});
	}

	/**
	 * Fetches as "activity"; on fallback nothing opens.
	 */
	public static void openActivityWithSource(final Context context, long id, String refer) {
		ActivityJumper.jump(context, "activity", id, refer,
				new ActivityJumper.JumpCallback() {
					@Override
					public void onLoaded(DailyPicksData data) {
						openPicks(context, data);
					}

					@Override
					public void onFallback() {
						// 不处理 fallback
					}
				});
	}

	/**
	 * Like openPicksFromSplash but fetched as "activity"; the fallback still posts the splash jump
	 * event.
	 */
	public static void openActivityFromSplash(final Context context, long id) {
		ActivityJumper.jump(context, "activity", id, null, new ActivityJumper.JumpCallback() {
			@Override
			public void onLoaded(DailyPicksData data) {
				openPicksWithPage(context, data, "page_from_splash");
			}

			@Override
			public void onFallback() {
				Bundle bundle = new Bundle();
				bundle.putLong("picksId", id);
				bundle.putString("page", "page_from_splash");
				IOCFragmentActivity.startPage(context, DailyPicksDetailFragment.class, bundle);
				EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
			}
		});
	}


}
