/*
 * Shows what the signed-in user follows: column entries and followed users, with more pages of
 * users loaded as the last row comes into view. Login is requested when the view is built, and
 * loadFollows does nothing without a session. Each response supplies columns, which are stored
 * through ColumnRouter, and video data; updateFollows either replaces both or appends one page of
 * users. Registration with the default EventBus lasts from onCreate to onDestroy, so onEventBus
 * can recount unread columns whenever an EmptyResponse is posted.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.EmptyResponse;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.ColumnFollowAdapter;
import com.baidu.baidutranslate.discover.data.model.JsonPage;
import com.baidu.baidutranslate.discover.data.model.VideoItemList;
import com.baidu.baidutranslate.discover.data.parser.TopicListParser;
import com.baidu.baidutranslate.discover.data.parser.TotalListParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.ioc.IocLauncher;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.baidutranslate.router.column.ColumnRouter;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@ViewOptions(enabled = true)
public class MyFollowsFragment extends PageFragment implements LastItemScrollHelper.OnLastItemVisibleListener {

    private RecyclerView recyclerView;
    private ColumnFollowAdapter adapter;
    /**
     * Set for the length of one follow-list request and cleared in onFinish, so repeated resume or
     * scroll triggers do not overlap.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_follows, container, false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(activity, RecyclerView.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.funny_video_my_fans_divider);
            if (drawable != null) {
                divider.setDrawable(drawable);
            }
            recyclerView = root.findViewById(R.id.my_follows_list);
            recyclerView.addItemDecoration(divider);
            LastItemScrollHelper.addVerticalLastItemListener(recyclerView, this);
        }
        setTitleText(R.string.discover_video_user_follows);
        // Without a session, the login flow starts right away, and the list loads once it
        // finishes.
        if (!SapiAccountManager.getInstance().isLogin()) {
            requestLogin();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. setFinished makes the adapter's last item id null, so a resume
        // asks for the first page again, replacing the list shown.
        if (null != adapter) {
            adapter.setFinished();
        }
        loadFollows();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void requestLogin() {
        hideFailedView();
        // The retry action is requestLogin itself, so tapping the hint opens login again after a
        // cancellation.
        showFailedView(R.string.funny_user_follows_login_hint,
                R.string.funny_user_follows_click_retry, this::requestLogin);
        LoginManager.getInstance().login(getActivity(), new LoginResultListener() {
            @Override
            public void onLoginFinished() {
                hideFailedView();
                loadFollows();
            }

            @Override
            public void onLoginCancelled() {
            }
        });
    }

    private void loadFollows() {
        if (isLoading || !SapiAccountManager.getInstance().isLogin()) {
            return;
        }
        isLoading = true;
        hideFailedView();
        // The adapter's last item id acts as the cursor: null or empty requests the first page,
        // which replaces both sections.
        final String userId = null == adapter ? null : adapter.getLastItemId();
        DiscoverApi.getFollowList(getActivity(), userId, new JsonCallback() {
            @Override
            protected void onSuccess(Object data) {
                JSONObject result = (JSONObject) data;
                if (result.optInt("errno") != 0) {
                    handleLoadFailure(userId);
                    return;
                }
                JSONObject dataObj = result.optJSONObject("data");
                TotalListParser totalListParser = new TotalListParser();
                JsonPage column = (JsonPage) totalListParser.parseJson(dataObj.optJSONObject("zhuanlan"));
                if (null != column) {
                    // Columns from every successful response are stored through ColumnRouter,
                    // whether the page is first or later.
                    ColumnRouter.saveColumns(column.items);
                }
                TopicListParser videoListParser = new TopicListParser();
                VideoItemList video = (VideoItemList) videoListParser.parseJson(dataObj.optJSONObject("video"));
                updateFollows(userId, column, video);
            }

            @Override
            protected void onFailure(Throwable error) {
                handleLoadFailure(userId);
            }

            @Override
            protected void onFinish() {
                isLoading = false;
            }
        });
    }

    /**
     * As in the fans list, only a first-page failure shows the retry view; later pages fail
     * quietly.
     */
    void handleLoadFailure(String userId) {
        if (null == getActivity()) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            showFailedView(R.string.network_unavailable_check, 0, this::loadFollows);
        }
    }

    @Override
    public void onLastItemVisible(@NonNull RecyclerView recyclerView) {
        loadFollows();
    }

    @Subscribe
    public void onEventBus(EmptyResponse response) {
        if (null == adapter) {
            return;
        }
        // Nothing is recounted until a first page has supplied column data.
        JsonPage jsonPage = adapter.getColumn();
        if (null == jsonPage) {
            return;
        }
        int size = adapter.getTextLength();
        int unread = 0;
        // Checks only the first getTextLength entries of the column items.
        for (int i = 0; i < size; i++) {
            if (ColumnRouter.isUnread(jsonPage.items.optJSONObject(i))) {
                unread += 1;
            }
        }
        // The value stored in pageIndex is pageCount plus the unread count; for example, 3 with
        // two unread entries gives 5.
        jsonPage.pageIndex = jsonPage.pageCount + unread;
        adapter.notifyDataSetChanged();
    }

    public static void start(Context context) {
        IocLauncher.launch(context, MyFollowsFragment.class);
    }

    private void updateFollows(String userId, JsonPage column, VideoItemList video) {
        if (null == recyclerView) {
            return;
        }
        if (null == adapter) {
            adapter = new ColumnFollowAdapter();
        }
        if (null == recyclerView.getAdapter()) {
            recyclerView.setAdapter(adapter);
        }
        // A first page passes both sections to the adapter; later pages carry only more followed
        // users, so the column data from the first page stays.
        if (TextUtils.isEmpty(userId)) {
            adapter.setData(column, video);
            // The empty view needs both sections to be empty; either columns or users alone keep
            // the list visible.
            if (adapter.getTextLength() == 0 && adapter.getUserCount() == 0) {
                showFailedView(R.string.funny_user_follows_list_empty,
                        R.string.funny_user_follows_list_empty_sub, this::loadFollows);
            }
        } else {
            adapter.appendPage(video);
        }
        adapter.notifyDataSetChanged();
    }
}
