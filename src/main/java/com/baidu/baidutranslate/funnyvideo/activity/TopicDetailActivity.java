/*
 * Shows one topic: a collapsing header with the topic's cover image and title, a waterfall list of
 * the topic's videos, and share and participate buttons. handleIntent checks the network and
 * switches between an error layout and the content layout. If the network is up, loadTopic binds
 * the topic carried in the intent at once, then fetches fresh topic info and binds it again on
 * success, while refreshWaterFall reloads the video list. The participate button opens the AR
 * recording route with request code 61801, logging in first if needed. onActivityResult answers a
 * successful 61801 result with the upload dialog and hands every other result to the share
 * manager.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.widget.TopicDetailToolbarFader;
import com.baidu.baidutranslate.funnyvideo.component.VideoWaterFall;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoState;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.mobstat.StatService;
import com.baidu.baidutranslate.reading.dialog.ReadingDialog;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.baidutranslate.funnyvideo.config.FunnyVideoConfig;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.json.JSONObject;

/**
 * 话题详情页
 */
public class TopicDetailActivity extends BaseActivity implements SwipeBackActivityBase {

    @BindView(R.id.topic_cover_image)
    ImageView mCoverImage;
    @BindView(R.id.funny_topic_detail_collapse_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.funny_topic_detail_app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.funny_park_tool_bar_icon_layout)
    View mToolBarIconsLayout;
    @BindView(R.id.funny_video_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.topic_participate_in_btn)
    View ivParticipateIn;
    @BindView(R.id.frame_error)
    FrameLayout mErrorRoot;

    /**
     * Given the current topic by both refreshWaterFall and bindTopic, so the list follows
     * whichever topic copy was bound last.
     */
    private VideoWaterFall waterFall;
    /**
     * Set from topic.id in loadTopic; when it is null or empty, no topic fetch is made.
     */
    private String topicId;
    /**
     * Null until an intent supplies a parcel; replaced by the parsed server copy on a successful
     * fetch, which the share and participate handlers then read.
     */
    private Topic topic;
    private SwipeBackActivityHelper swipeBackHelper;
    private TopicDetailToolbarFader toolBarScrollHolder;
    private ShareManager shareHelper;
    private NetFailedView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_topic_detail);
        ButterKnife.bind(this);
        // The helper must exist before onPostCreate and getSwipeBackLayout use it; both null-check
        // it in case they run earlier.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        waterFall = new VideoWaterFall(null, mRecyclerView);
        waterFall.setKeyword("topicPage");
        // Registering the waterfall as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        getLifecycle().addObserver(waterFall);
        toolBarScrollHolder = new TopicDetailToolbarFader(mAppBarLayout, mToolBarIconsLayout);

        ReadingDialog permissoin = new ReadingDialog(this);
        permissoin.fetchDailyReading("funscreen");

        // Runs after binding and waterfall setup, since handleIntent touches the bound views and
        // the waterfall.
        handleIntent(getIntent());
        // The label joins topicId and 5001 with three spaces, e.g. id "12" gives "12   5001"; a
        // null topicId gives "null   5001" through String.valueOf.
        com.baidu.baidutranslate.common.api.TranslateApi.sendStatLog("passageId", String.valueOf(topicId) + "   " + 5001, 16, topicId, null, new SimpleCallback() {
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the fader's listener so it gets no callbacks after the activity is gone.
        if (toolBarScrollHolder != null) {
            toolBarScrollHolder.unregisterListener();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the same network check and load for the topic in the new intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // When offline, only the error state is shown and no topic or video loading starts.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorState();
        } else {
            showContentState();
            if (intent != null) {
                topic = intent.getParcelableExtra("extra_topic");
                if (topic != null) {
                    topicId = intent.getStringExtra("extra_topic_id");
                }
            }
            // loadTopic binds the cached topic synchronously before the list refresh; the fetched
            // copy arrives later and rebinds.
            loadTopic();
            refreshWaterFall();
        }
    }

    private void showErrorState() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mToolBarIconsLayout != null) {
            mToolBarIconsLayout.setVisibility(View.GONE);
        }
        if (ivParticipateIn != null) {
            ivParticipateIn.setVisibility(View.GONE);
        }
        if (mErrorRoot != null) {
            mErrorRoot.setVisibility(View.VISIBLE);
        }
        // Created once and reused on later failures and retries.
        if (errorView == null) {
            errorView = new NetFailedView(this);
        }
        // Retry reruns handleIntent on getIntent(), so the network is checked again before any
        // content is shown.
        errorView.setRetryListener(() -> retryLoad());
        String msg = getString(R.string.net_work_error);
        String tip = getString(R.string.click_retry);
        errorView.show(msg, tip);
        if (mErrorRoot != null) {
            // Index 0 places the error view first in the frame, so it is drawn beneath any
            // children the frame already holds.
            mErrorRoot.addView(errorView.getView(), 0);
        }
    }

    private void retryLoad() {
        handleIntent(getIntent());
    }

    /**
     * Reverses showErrorState but leaves the error view attached inside the hidden frame; the
     * participate button shown here is then shown or hidden by bindTopic.
     */
    private void showContentState() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setVisibility(View.VISIBLE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mToolBarIconsLayout != null) {
            mToolBarIconsLayout.setVisibility(View.VISIBLE);
        }
        if (ivParticipateIn != null) {
            ivParticipateIn.setVisibility(View.VISIBLE);
        }
        if (mErrorRoot != null) {
            mErrorRoot.setVisibility(View.GONE);
        }
        if (mErrorRoot != null) {
            mErrorRoot.setVisibility(View.GONE);
        }
    }

    private void showParticipateButton(){
        if (ivParticipateIn != null) {
            ivParticipateIn.setVisibility(View.VISIBLE);
        }
    }

    private void hideParticipateButton(){
        if (ivParticipateIn != null) {
            ivParticipateIn.setVisibility(View.GONE);
        }
    }

    private void refreshWaterFall() {
        if (waterFall != null) {
            waterFall.setTopic(topic);
            waterFall.refresh();
        }
    }

    /**
     * A topic parcel takes precedence over any earlier topicId. An empty id returns before
     * binding, so the header keeps its current contents. If the reply's errno is nonzero or the
     * request fails, the cached binding stays.
     */
    private void loadTopic() {
        if (topic != null) {
            topicId = topic.id;
        }
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        bindTopic(topic);
        DiscoverApi.getTopicInfo(this, topicId, new JsonCallback() {
            @Override
            protected void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                int errno = jsonObject.optInt("errno");
                if (errno == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    TopicParser parser = new TopicParser();
                    // Replacing the field makes later share and participate clicks use the server
                    // copy.
                    topic = (Topic) parser.parseJson(data);
                    bindTopic(topic);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    private void bindTopic(Topic topic) {
        // A null topic clears only the title; the cover image and the participate button keep
        // their current state.
        if (topic == null) {
            collapsingToolbarLayout.setTitle("");
            return;
        }
        ImageLoader.getInstance().displayImage(topic.coverUrl, mCoverImage, DisplayOptionsCache.getDefaultOptions());
        collapsingToolbarLayout.setTitle(topic.title);
        if (waterFall != null) {
            waterFall.setTopic(topic);
        }
        FunnyVideoConfig.getInstance();
        boolean gameSwitch = AppPreferences.getInstance(TopicDetailActivity.this).isArFaceEnabled();
        // The participate button is only offered when the topic status is 0 and the feature is enabled
        if (topic.status == 0 && gameSwitch) {
            showParticipateButton();
        }else {
            hideParticipateButton();
        }
    }

    @OnClick(R.id.topic_participate_in_btn)
    void onParticipateInClick() {

        // The event is logged before the guards, so a click counts even when the topic is null or
        // the device is offline.
        StatService.onEvent(App.getContext(), "xij_join", "[戏精]参与录制按钮的点击次数  话题详情页");

        if (topic == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }
        // Both paths open the same route with tid set to topic.id and request code 61801. After
        // login, topic is read when the login succeeds. A failed login does nothing.
        if (SapiAccountManager.getInstance().isLogin()) {
            ARouter.getInstance();
            ARouter.getInstance().build("/arface/mainpage").withString("tid", topic.id).navigation(this, 61801);
        } else {
            LoginManager.getInstance().login(this, new LoginCallback() {
                @Override
                public void onFailure(int errorCode, String msg) {
                }

                @Override
                public void onSuccess() {
                    ARouter.getInstance();
                    ARouter.getInstance().build("/arface/mainpage").withString("tid", topic.id).navigation(TopicDetailActivity.this, 61801);
                }
            });
        }
    }

    @OnClick(R.id.funny_topic_detail_back_btn)
    void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.funny_topic_detail_back_btn_error)
    void onErrorBackBtnClick() {
        finish();
    }

    @OnClick(R.id.funny_topic_detail_share_btn)
    void onShareClick() {
        if (topic == null) {
            return;
        }
        // Created lazily on the first share and then kept, so onActivityResult can forward results
        // to it.
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        StatService.onEvent(this, "xij_topicshare", "[戏精]分享话题详情页的次数");
        ShareContent content = new ShareContent();
        content.type = 2;
        content.imageUrl = topic.coverUrl;
        content.linkUrl = topic.shareUrl;
        content.title = topic.title;
        // An empty or null description falls back to a fixed string resource for the share text.
        if (TextUtils.isEmpty(topic.description)) {
            content.text = getResources().getString(R.string.funny_video_share_video_with_no_content);
        } else {
            content.text = topic.description;
        }
        shareHelper.share(content, "topic_detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The waterfall's onHidden runs only when the shared FunnyVideoState flag reports that a
        // refresh is needed.
        boolean needRefresh = FunnyVideoState.getInstance().isRefreshNeeded();
        if (waterFall != null && needRefresh) {
            waterFall.onHidden();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 61801 with RESULT_OK shows the upload dialog. Any other result, including a
        // cancelled 61801, goes to the share manager if one exists.
        if (requestCode == 61801 && resultCode == Activity.RESULT_OK) {
            VideoUtils.showUploadDialog(this);
        } else if (shareHelper != null) {
            shareHelper.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Returns null if onCreate has not yet built the helper.
        return swipeBackHelper != null ? swipeBackHelper.getSwipeBackLayout() : null;
    }

    /**
     * A null topic starts the activity with no extra; handleIntent then leaves topic null, and
     * loadTopic returns early unless a topicId is already set.
     */
    public static void start(Context context, Topic topic) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        if (topic != null) {
            intent.putExtra("extra_topic", topic);
        }
        context.startActivity(intent);
    }

    /**
     * Wraps the id in a Topic via Topic.fromId and passes it as the parcel, so loading follows the
     * same path as start.
     */
    public static void startById(Context context, String topicId) {
        start(context, Topic.fromId(topicId));
    }
}
