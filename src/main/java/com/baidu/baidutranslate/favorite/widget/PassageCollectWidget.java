/*
 * Shows the user's saved articles from the local store in a pull-to-refresh feed list, and syncs
 * them with the server on pull-down. A pull-down checks network and login first. Logged-out users
 * are sent to a login page whose result returns through handleSignResult; otherwise a
 * FavoriteSyncTask starts and reports through syncCallback, whose reload path reruns loadPassages.
 * Long-press events arriving over EventBus open a confirm dialog that deletes the picked article
 * locally and on the server, then reloads the list. Events are received only between the host's
 * lifecycle resume and pause.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.view.View;

import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.common.util.DailyPicksConverter;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.sync.FavoriteSyncTask;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 文章收藏
 */
public class PassageCollectWidget extends CollectWidget implements LifecycleObserver,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Last list read from the local store, and long-press positions index into it. It stays null
     * until the first load, so any event arriving before then is ignored.
     */
    private List<PassageCollect> passages;
    private FeedListAdapter feedAdapter;
    /**
     * Created on the first real sync and reused for every later one.
     */
    private FavoriteSyncTask syncTask;

    public PassageCollectWidget(View container) {
        super(container);
        // The adapter is made only when the base class found a refresh view, so feedAdapter can
        // stay null; loadPassages checks for that.
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(this);
            feedAdapter = new FeedListAdapter(listView, "content_fav");
        }
    }

    /**
     * sync data, or just show local
     */
    public final void syncOrReload(boolean justReload) {
        if (context == null) {
            return;
        }
        // true rereads the local store only; false starts a server sync whose outcome comes back
        // through syncCallback.
        if (justReload) {
            loadPassages();
        } else {
            if (syncTask == null) {
                syncTask = new FavoriteSyncTask(context, syncCallback);
            }
            syncTask.start();
        }
    }

    /**
     * Rebuilds the list from the local store: it converts the saved articles to feed items, hands
     * them to the adapter, and switches between the empty and content views. The pending-sync flag
     * is cleared only when at least one item is shown; an empty list leaves the flag as it was.
     */
    final void loadPassages() {
        passages = PassageCollectDaoExtend.getPassCollectDatas(context);
        List<DailyPicksData> feeds = DailyPicksConverter.fromPassageCollects(passages);
        if (feedAdapter != null) {
            feedAdapter.setData(feeds);
            feedAdapter.notifyDataChanged();
        }
        if (feeds == null || feeds.isEmpty()) {
            showEmpty();
        } else {
            showContent();
            SyncManager.getInstance().setNeedSync(false);
        }
    }

    /**
     * Receives FavoriteSyncTask outcomes: a reload request rereads the local store, a failure logs
     * a stat event and shows the failed state, and a retry shows the retry state.
     */
    private SyncCallback syncCallback = new SyncCallback() {
        @Override
        public void onReloadRequested() {
            loadPassages();
        }

        @Override
        public void onSyncFailed() {
            StatService.onEvent(context,
                    "me_article_syncfail",
                    "[\u6211\u7684\u6587\u7ae0]\u51fa\u73b0\u201c\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u201d\u63d0\u793a\u7684\u6b21\u6570");
            showSyncFailed();
        }

        @Override
        public void onSyncRetry() {
            showSyncRetry();
        }
    };

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Starting the login page for a result needs an Activity, so with any other context, or
        // without a refresh view, the pull-down does nothing.
        if (!(context instanceof Activity) || refreshView == null) {
            return;
        }
        // When offline, the header is closed at once after the toast. When logged out, the login
        // page starts with request code 1020, and handleSignResult closes the header or starts a sync.
        if (NetUtils.isNetworkAvailable(context)) {
            if (!SapiAccountManager.getInstance().isLogin()) {
                StatService.onEvent(context,
                        "me_article_signpage",
                        "[\u6211\u7684\u6587\u7ae0]\u4e0b\u62c9\u540c\u6b65\u65f6\u51fa\u73b0\u767b\u5f55\u9875\u9762\u7684\u6b21\u6570");
                IOCFragmentActivity.startPageForResult((Activity) context, LoginFragment.class, null, 1020);
                return;
            }
            StatService.onEvent(context,
                    "me_article_syncloading",
                    "[\u6211\u7684\u6587\u7ae0]\u51fa\u73b0\u201c\u5c0f\u8bd1\u52aa\u529b\u540c\u6b65\u4e2d\uff0c\u8bf7\u7a0d\u5019\u201d\u63d0\u793a\u7684\u6b21\u6570");
            refreshView.setHeaderRefreshText(R.string.syncing_hint);
            syncOrReload(false);
        } else {
            ToastUtil.show(R.string.network_unavailable_check);
            refreshView.completeHeaderRefresh();
        }
    }

    /**
     * For request code 1020, the code onHeaderRefresh uses to start the login page, the stat event
     * is sent for any result code and the login state is refreshed. On RESULT_OK the header shows
     * the syncing text while a server sync starts; otherwise the header is closed. Request code
     * 4000 only rereads the local store, and other codes are ignored.
     */
    public final void handleSignResult(int requestCode, int resultCode) {
        if (requestCode == 1020) {
            StatService.onEvent(context,
                    "me_article_signsucceed",
                    "[\u6211\u7684\u6587\u7ae0]\u4e0b\u62c9\u540c\u6b65\u65f6\u51fa\u73b0\u767b\u5f55\u9875\u9762\u4e14\u767b\u5f55\u6210\u529f\u7684\u6b21\u6570");
            updateLoginState();
            if (resultCode == Activity.RESULT_OK) {
                refreshView.setHeaderRefreshText(R.string.syncing_hint);
                syncOrReload(false);
            } else {
                refreshView.completeHeaderRefresh();
            }
        } else if (requestCode == 4000) {
            syncOrReload(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        if (passages == null) {
            return;
        }
        String type = event.getKey();
        JSONObject obj = event.getData();
        // Only the two long-click keys are acted on. A missing pos gives -1 and, like any index
        // past the list, is dropped. Example: with 3 saved articles, pos 3 is ignored and pos 2
        // picks the last one.
        if ("dub_picks_v2_item_long_click".equals(type) ||
                "passage_collect_item_long_click".equals(type)) {
            if (obj == null) {
                return;
            }
            int pos = obj.optInt("pos", -1);
            if (pos < 0 || pos >= passages.size()) {
                return;
            }
            final PassageCollect collect = passages.get(pos);
            StandardDialog dialog = new StandardDialog(context);
            dialog.setMessage(R.string.content_favorite_delete_hint);
            dialog.setTitle(R.string.hint);
            dialog.setListener(new StandardDialog.StandardDialogListener() {
                @Override
                public void onPositive() {
                    // The local row is removed and the list is reloaded right away, without
                    // waiting for the server delete to answer.
                    PassageCollectDaoExtend.delete(context, collect);
                    TranslateApi.deleteCollect(context, collect, new AsyncCallback() {
                    });
                    loadPassages();
                }

                @Override
                public void onNegative() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Registering on resume and unregistering on pause means long-press events are handled only
     * while the screen is in the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        EventBus.getDefault().register(this);
        updateLoginState();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Contract that FavoriteSyncTask uses to report sync outcomes back to the widget.
     */
    public interface SyncCallback {

        void onReloadRequested();

        void onSyncRetry();

        void onSyncFailed();
    }
}
