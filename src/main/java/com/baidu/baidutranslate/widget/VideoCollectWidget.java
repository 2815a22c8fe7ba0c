/*
 * Shows the user's favorite videos on top of CollectWidget. A header pull reloads from page 1 and
 * a pull-up loads the next page; both go through loadVideos. That method requests page `page` from
 * the server, parses the reply and appends the items to the adapter. `page` advances only when a
 * reply has items. A reply with fewer than 20 items, or one that parses to null, adds an end
 * footer and turns pull-up off. A tap opens the player; a confirmed long press deletes on the
 * server, then drops the item locally and from IdListManager. refreshIfNeeded reloads when
 * IdListManager's enabled flag is set or nothing is loaded, and each successful load clears that
 * flag.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.baidutranslate.data.model.VideoCollectData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.favorite.adapter.VideoCollectAdapter;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoCollectWidget extends CollectWidget implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LifecycleObserver, PullUpRefreshListView.OnRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.ScrollListener {

    /**
     * Created on the first successful load and attached to the list once.
     */
    VideoCollectAdapter adapter;
    /**
     * Created on the first successful load and handed to the adapter; the emptiness checks and the
     * item lookups on click read this list.
     */
    List<VideoCollectData> videos;
    /**
     * Next page to request; it starts at 1, is reset to 1 by a header refresh, and grows after
     * each non-empty reply.
     */
    private int page = 1;

    /**
     * End-of-list footer, inflated only for a PullUpRefreshListView; it is removed before every
     * add, so it appears at most once.
     */
    View footerView;

    public VideoCollectWidget(View rootView) {
        super(rootView);
        if (refreshView != null) {
            // Re-registers this subclass as the header listener, after the base class did the
            // same, and adds the scroll listener.
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setOnScrollListener(this);
        }
        // Only a pull-up list gets the loading footer, the pull-up callback, the click handlers
        // and the end footer.
        if (listView instanceof PullUpRefreshListView) {
            ((PullUpRefreshListView) listView).addFootView();
            ((PullUpRefreshListView) listView).setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            footerView = LayoutInflater.from(listView.getContext()).inflate(
                    R.layout.pull_up_refresh_complete_footer, listView, false);
        }

    }

    /**
     * Used when a refresh cannot run. It empties the list, drops the end footer, redraws, and
     * shows the empty hint.
     */
    public final void resetVideoList() {
        if (videos != null) {
            videos.clear();
        }
        if (footerView != null && listView != null) {
            listView.removeFooterView(footerView);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showEmptyHint();
    }

    private void loadVideos(final boolean refresh) {

        if (context == null) {
            return;
        }

        // Asynchronous; the UI changes below happen in the callbacks.
        TranslateApi.fetchFunScreenCollect(context, page, new SimpleCallback() {

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                showSyncFailed();
                // With nothing loaded the empty hint is shown; with items already listed only a
                // toast appears, and the list is kept.
                if (videos == null || videos.isEmpty()) {
                    showEmptyHint();
                } else {
                    ToastUtils.show(R.string.net_work_error);
                }
            }

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess((String) result);
                showSyncSuccess();
                List<VideoCollectData> temp = JsonResponseParser.parseVideoCollects((String) result);
                // If the views are gone, the parsed reply is dropped, but the changed flag is
                // still cleared.
                if (context == null || listView == null) {
                    IdListManager.getInstance().setEnabled(false);
                    return;
                }
                if (videos == null) {
                    videos = new ArrayList<VideoCollectData>();
                }
                if (adapter == null) {
                    adapter = new VideoCollectAdapter(context);
                    adapter.setVideos(videos);
                }
                // A header refresh clears the old items and the end footer and turns pull-up back
                // on before the first page is appended.
                if (refresh) {
                    adapter.clearVideos();
                    if (listView instanceof PullUpRefreshListView) {
                        listView.removeFooterView(footerView);
                        ((PullUpRefreshListView) listView).setRefreshEnabled(true);
                    }
                }
                // For example, a reply with 12 items adds the end footer, disables pull-up and
                // scrolls to the last row. A reply with 20 items leaves pull-up on for the next
                // page.
                if (temp == null || (temp.size() < 20 && listView instanceof PullUpRefreshListView)) {
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    ((PullUpRefreshListView) listView).setRefreshEnabled(false);
                    listView.setSelection(listView.getCount() - 1);
                }

                // Empty or null replies leave `page` unchanged. For example, after page 1 returns
                // 20 items, `page` becomes 2 and the next pull-up requests page 2.
                if (temp != null && !temp.isEmpty()) {
                    page++;
                }
                adapter.appendVideos(temp);
                // The adapter is attached only on the first successful load; later loads only
                // append to it.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                }

                // After appending, an empty list drops the end footer and shows the empty hint
                // instead.
                if (videos.isEmpty()) {
                    listView.removeFooterView(footerView);
                    showEmptyHint();
                } else {
                    hideEmptyHint();
                }
                // Marks the list as up to date, so refreshIfNeeded does not reload it until the
                // flag is set again.
                IdListManager.getInstance().setEnabled(false);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the pull-up loading footer is always
                // reset.
                if (listView instanceof PullUpRefreshListView) {
                    ((PullUpRefreshListView) listView).resetFootView();
                }
            }
        });

    }

    /**
     * 登录成功，更新刷新条下方的文字，并同步收藏列表
     *
     * @param resultCode Activity的结果码
     * @param requestCode Activity的请求码
     */
    public final void onSyncResult(int requestCode, int resultCode) {
        // Only results for request code 1020 are handled; any other code is ignored.
        if (requestCode == 1020) {
            refreshHeaderText();
            // A successful result shows the syncing text and runs a full reload; any other result
            // closes the header and clears the list.
            if (resultCode == Activity.RESULT_OK) {
                refreshView.setHeaderRefreshText(R.string.syncing_hint);
                onHeaderRefresh(refreshView);
            } else {
                refreshView.completeHeaderRefresh();
                resetVideoList();
            }
        }
    }

    @Override
    public final void onHeaderRefresh(
            PullToRefreshView view) {
        // With no network the header closes at once and the list is cleared instead of loading.
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ToastUtils.show(R.string.network_unavailable_check);
            view.completeHeaderRefresh();
            resetVideoList();
        } else if (!SapiAccountManager.getInstance().isLogin() && context instanceof Activity) {
            LoginFragment.launch((Activity) context);
            view.completeHeaderRefresh();
            resetVideoList();
        } else {
            // Resets paging before the reload, so the request asks for the first page and replaces
            // the list.
            page = 1;
            loadVideos(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or beyond the list size, such as a footer row, are ignored.
        if (videos != null && position < videos.size()) {
            VideoCollectData video = videos.get(position);
            if (video == null) {
                return;
            }
            // An atype of 0 is passed as 18; any other atype is passed unchanged, together with
            // the video id.
            VideoDataConfig videoConfig = VideoDataConfig.createBasic(video.atype == 0 ? 18 : video.atype, video.vId, "");
            VideoExtraConfig extraConfig = new VideoExtraConfig("collect_videos");
            // Follow is turned off for playback started from the favorites list.
            extraConfig.followEnabled = false;
            VideoPlayActivity.startVideoPlay(parent.getContext(), VideoPlayConfig.create(videoConfig, extraConfig));
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {

        // The method returns true on both paths, so the long press is consumed even when no dialog
        // opens.
        if (videos != null && position < videos.size()) {
            final VideoCollectData target = videos.get(position);
            StandardDialog dialog = new StandardDialog(context);
            dialog.setMessage(R.string.fav_delete_hint);
            dialog.setTitle(R.string.hint);
            dialog.setListener(new StandardDialog.StandardDialogListener() {
                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {
                    // The row was captured when it was long-pressed; that same item is
                    // removed after the server replies.
                    final VideoCollectData video = target;
                    if (context != null && video != null) {
                        TranslateApi.deleteFunScreenCollect(context,
                                video.atype, video.vId, new SimpleCallback() {
                            @Override
                            protected void onFailure(Throwable error) {
                                super.onFailure(error);
                                ToastUtils.show(R.string.net_work_error);
                            }

                            @Override
                            protected void onSuccess(Object result) {
                                super.onSuccess((String) result);
                                try {
                                    JSONObject json = new JSONObject((String) result);
                                    // Only an errno of "0" removes the item. A reply that cannot
                                    // be parsed is caught and printed, and the list stays
                                    // unchanged.
                                    if ("0".equals(json.optString("errno")) && videos != null &&
                                            listView != null && footerView != null && adapter != null) {
                                        videos.remove(video);
                                        adapter.notifyDataSetChanged();
                                        if (videos.isEmpty()) {
                                            listView.removeFooterView(footerView);
                                            showEmptyHint();
                                        }
                                        // 更新IdListManager的视频列表
                                        IdListManager.getInstance().removeId(context, video.atype, video.vId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
            dialog.show();
            return true;
        }

        return true;

    }

    /**
     * Runs when the lifecycle this widget observes reaches ON_RESUME, and refreshes the header
     * subtext after a possible login change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        refreshHeaderText();
    }

    @Override
    public void onRefresh() {
        // A pull-up keeps the current items and requests the current `page`, which the last
        // non-empty reply advanced.
        loadVideos(false);
    }

    /**
     * 尚未加载过数据或收藏列表有变化时，触发下拉刷新
     */
    public final void refreshIfNeeded() {
        // A reload starts when the changed flag is set or the list is empty. For example, 5 loaded
        // items with the flag cleared trigger nothing.
        boolean isFetched = videos != null && !videos.isEmpty();
        boolean isChanged = IdListManager.getInstance().isEnabled();
        Logger.logInfo("isFetched->" + isFetched + ",isChanged->" + isChanged);
        if (isChanged || !isFetched) {
            if (refreshView != null) {
                refreshView.triggerHeaderRefresh();
            }
        }
    }
}
