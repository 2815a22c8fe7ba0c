/*
 * Hosts a divider-less ListView of image batches and feeds its scroll events to the
 * AlbumListAdapter. Image loading runs only while the list is idle, and tasks for rows scrolled
 * out of view are cancelled. Item clicks are passed on to a listener set by the caller, and
 * recycle() cancels every adapter task when the view is torn down.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.baidutranslate.humantrans.adapter.AlbumListAdapter;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;

import java.util.List;

/**
 * 相册列表
 */
public class AlbumListView extends FrameLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private AlbumListAdapter adapter;

    public AlbumListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner ListView is built in code, and this view serves as both its click listener and
        // its scroll listener.
        this.listView = new ListView(getContext());

        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        addView(listView);
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<HumanTransImageBatch> dataList) {
        // The adapter is built only from the first list passed in. Later calls reuse it and just
        // notify it, so they redraw whatever that adapter already holds.
        if (adapter == null) {
            adapter = new AlbumListAdapter(getContext(), dataList);
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    public final void recycle() {
        if (adapter != null) {
            adapter.cancelAll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setLoadImages(true);
        } else {
            adapter.setLoadImages(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null) {
            return;
        }

        // Cancels work for rows outside the visible window. With firstVisibleItem 5,
        // visibleItemCount 4 and totalItemCount 20, the two calls get (0, 5) and (9, 20).
        adapter.cancelTasks(0, firstVisibleItem);
        adapter.cancelTasks(firstVisibleItem + visibleItemCount, totalItemCount);
    }

}
