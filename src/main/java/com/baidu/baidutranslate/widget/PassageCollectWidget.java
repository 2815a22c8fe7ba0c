/*
 * Manages the list of collected passages: it loads them from the local database into a
 * FeedListAdapter and shows or hides an empty hint. Pull-to-refresh checks the network and login.
 * A logged-in user gets a WheelSyncDialog sync, whose callbacks show failure or success or reload
 * the list; anyone else is sent to a login page, whose result comes back through onActivityResult.
 * While resumed the widget is registered on EventBus, where long-click events open a dialog that
 * deletes the chosen passage locally and on the server.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.baidutranslate.util.SyncUtil;
import com.baidu.baidutranslate.wheelview.WheelSyncDialog;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 收藏内容页面包装类
 */
public class PassageCollectWidget extends CollectWidget
implements LifecycleObserver, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Failure reports an event and shows the failure state, retry shows success, and load rereads
     * the list from the database.
     */
    private SyncCallback syncListener = new SyncCallback() {

        @Override
        public void onSyncFailed() {
            // 同步失败提示
            com.baidu.mobstat.StatService.onEvent(context, "me_article_syncfail", "[我的文章]出现“同步失败，请稍候再试”提示的次数");
            showSyncFailed();
        }

        @Override
        public void onRetry() {
            showSyncSuccess();
        }

        @Override
        public void onLoad() {
            PassageCollectWidget.this.updateHeaderSubText();
        }
    };

    /**
     * Created on the first full sync and reused for later ones.
     */
    private WheelSyncDialog syncDialog;
    /**
     * Last list read from the database; long-click positions index into it.
     */
    private List<PassageCollect> passages;
    private FeedListAdapter feedTracker;

    public PassageCollectWidget(View root) {
        super(root);
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(this);

            // Created only when the root has a refresh view.
            feedTracker = new FeedListAdapter(listView, "content_fav");
        }
    }

    /**
     * With cacheOnly true this only rereads local data; with false it starts the sync dialog,
     * which later reports through syncListener. It does nothing without a context.
     */
    public final void startSync(boolean cacheOnly) {
        if (context == null)
        {
            return;
        }
        if (cacheOnly) {
            updateHeaderSubText();
        } else {
            if (syncDialog == null) {
                syncDialog = new WheelSyncDialog(context, syncListener);
            }
            syncDialog.start();
        }
    }

    /**
     * 重新读取收藏文章, 刷新列表, 并决定是否显示没数据时的提示
     */
    final void updateHeaderSubText() {
        passages = PassageCollectDaoExtend.getPassCollectDatas(context);
        feedTracker.setData(passages);
        feedTracker.refresh();

        if (passages == null || passages.isEmpty()) {
            // 没有数据的时候显示
            showEmptyHint();
        } else {
            // 有数据的时候隐藏
            hideEmptyHint();
            // A non-empty local list clears the shared need-sync flag; an empty one leaves it as
            // it was.
            SyncManager.getInstance().setNeedSync(false);
        }
    }

    /**
     * 实现下拉刷新
     *
     * @param view PullToRefreshView
     */
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // With no network a toast shows and the refresh ends. A logged-in user starts a full sync.
        // Anyone else gets the login page with request code 1020, and the header stays refreshing
        // until onActivityResult ends it.
        if (context instanceof Activity && refreshView != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (SapiAccountManager.getInstance().isLogin()) {
                    com.baidu.mobstat.StatService.onEvent(context, "me_article_syncloading", "[我的文章]出现“小译努力同步中，请稍候”提示的次数");
                    refreshView.setHeaderRefreshText(R.string.syncing_hint);
                    startSync(false);
                } else {
                    IOCFragmentActivity.startPageForResult((Activity) context, LoginFragment.class, null, 1020);
                    com.baidu.mobstat.StatService.onEvent(context, "me_article_signpage", "[我的文章]下拉同步时出现登录页面的次数");
                }
            } else {
                ToastUtils.show(R.string.network_unavailable_check);
                refreshView.completeHeaderRefresh();
            }
        }
    }

    /**
     * Must be forwarded from the host. For 1020, the login request above, the event is reported
     * for any result, then RESULT_OK starts a sync and anything else ends the refresh. Request
     * code 4000 only rereads local data.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 1020) {
            com.baidu.mobstat.StatService.onEvent(context, "me_article_signsucceed", "[我的文章]下拉同步时出现登录页面且登录成功的次数");
            refreshHeaderText();
            if (resultCode == Activity.RESULT_OK) {
                refreshView.setHeaderRefreshText(R.string.syncing_hint);
                startSync(false);
            } else {
                refreshView.completeHeaderRefresh();
            }
        } else if (requestCode == 4000) {
            startSync(true);
        }
    }

    @Override
    public final void onDestroy() {
        // Reports a cancel event, cancels pending sync requests through SyncUtil, then reports and
        // shows the failure state.
        com.baidu.mobstat.StatService.onEvent(context, "me_article_synccancel", "[我的文章]出现“同步被取消”提示的次数");
        SyncUtil.cancelRequests();
        com.baidu.mobstat.StatService.onEvent(context, "me_article_syncfail", "[我的文章]出现“同步失败，请稍候再试”提示的次数");
        showSyncFailed();
    }

    /**
     * 长按删除点击收藏内容处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse apiResponse) {
        // Events are ignored until the list has been loaded at least once.
        if (passages == null) {
            return;
        }
        String key = apiResponse.getKey();
        JSONObject json = apiResponse.getData();
        if ("dub_picks_v2_item_long_click".equals(key)
                || "passage_collect_item_long_click".equals(key)) {
            if (json == null) {
                return;
            }

            // A missing or out-of-range pos drops the event, so a stale position cannot index past
            // the list.
            int pos = json.optInt("pos", -1);
            if (pos < 0 || pos >= passages.size()) {
                return;
            }
            final PassageCollect collect = passages.get(pos);
            StandardDialog standardDialog = new StandardDialog(context);
            standardDialog.setMessage(R.string.fav_delete_hint);
            standardDialog.setTitle(R.string.hint);
            standardDialog.setListener(new StandardDialog.StandardDialogListener() {
                @Override
                public void onPositive() {
                    // 删除数据库
                    PassageCollectDaoExtend.delete(context, collect);
                    // The server delete has an empty callback, and the list is reloaded right away
                    // without waiting for it.
                    TranslateApi.deleteCollect(context, collect, new SimpleCallback() {

                    });
                    updateHeaderSubText();
                }

                @Override
                public void onNegative() {

                }
            });
            standardDialog.show();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        // Registers on every resume; onPause holds the matching unregister, so the two must stay
        // paired.
        EventBus.getDefault().register(this);
        refreshHeaderText();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        EventBus.getDefault().unregister(this);
    }

    public interface SyncCallback {
        void onRetry();
        void onSyncFailed();
        void onLoad();
    }

}
