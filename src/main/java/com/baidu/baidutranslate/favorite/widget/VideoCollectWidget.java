/*
 * Video favorites tab. It wires the shared pull-down header, a load-more list footer and item
 * click listeners, but its refresh and click handlers do nothing here. Its visible state changes
 * come from the hosting activity: reload shows the empty view, handleSignResult reacts to the
 * login page result, and finishRefresh closes the header.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.baidutranslate.favorite.R;

/**
 * 视频收藏
 */
public class VideoCollectWidget extends CollectWidget implements
        LifecycleObserver,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullUpRefreshListView.OnRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.ScrollListener {

    private int page = 1; // page start from 1

    private View footerView;

    public VideoCollectWidget(View container) {
        super(container);
        if (refreshView != null) {
            // header refresh
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setOnScrollListener(this);
        }
        // The foot view, load-more listener and item listeners are set only when the list is a
        // PullUpRefreshListView.
        if (listView instanceof PullUpRefreshListView) {
            ((PullUpRefreshListView) listView).addFootView();
            // footer refresh
            ((PullUpRefreshListView) listView).setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);

            footerView = LayoutInflater.from(listView.getContext()).inflate(
                    R.layout.pull_up_refresh_complete_footer,
                    listView,
                    false
            );
        }
    }

    public final void reload() {
        showEmpty();
    }

    /**
     * Only request code 1020 is handled. On RESULT_OK the header keeps showing the syncing text;
     * the activity's onResume, which runs after this result, then calls finishRefresh through
     * showVideoTab once logged in. Any other result closes the header and shows the empty view.
     */
    public final void handleSignResult(int requestCode, int resultCode) {
        if (requestCode == 1020) {
            // login
            updateLoginState();
            if (resultCode == Activity.RESULT_OK) {
                refreshView.setHeaderRefreshText(R.string.syncing_hint);
            } else {
                refreshView.completeHeaderRefresh();
                showEmpty();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returning true consumes the long press, so no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * Does nothing, so an opened pull-down header stays open until finishRefresh or
     * handleSignResult closes it.
     */
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Unlike the article widget, this one registers nothing on EventBus; it only refreshes the
     * login state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        updateLoginState();
    }

    public final void finishRefresh() {
        if (refreshView != null) {
            refreshView.completeHeaderRefresh();
        }
    }
}
