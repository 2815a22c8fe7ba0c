/*
 * Grid of selectable images backed by an ImagePickAdapter. The grid acts as its own item-click and
 * scroll listener. A click toggles the selection and then notifies an optional outer listener.
 * Scrolling switches image loading on only while the grid is idle and cancels loading tasks for
 * items outside the visible range. loadImages flattens the given batches into one list and passes
 * it to the adapter with the maximum count.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.baidutranslate.humantrans.adapter.ImagePickAdapter;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择View
 */
public class PhotoChooseView extends GridView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /** 图片选择适配器 */
    private ImagePickAdapter adapter;
    /** ItemClick */
    private AdapterView.OnItemClickListener itemClickListener;

    public PhotoChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoChooseView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listeners and the adapter are set up once during construction. The null check only
        // matters because the adapter field starts out empty.
        setOnItemClickListener(this);
        setOnScrollListener(this);
        if (adapter == null) {
            adapter = new ImagePickAdapter(getContext());
        }
        setAdapter(adapter);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is toggled and the adapter notified before the outer listener runs, so
        // that listener sees the updated selection.
        adapter.toggleSelection(position);
        adapter.notifyDataSetChanged();
        if (itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
    }

    public ArrayList<HumanTransImageData> getChoosedImgs() {
        if (adapter == null) return null;
        return adapter.getSelectedImages();
    }

    /** 加载图片 */
    public final void loadImages(List<HumanTransImageBatch> images, int maxCount) {
        if (images == null) {
            return;
        }
        List<HumanTransImageData> dataList = new ArrayList<>();
        for (HumanTransImageBatch batch : images) {
            dataList.addAll(batch.images);
        }
        adapter.setImages(dataList);
        adapter.setMaxCount(maxCount);
        adapter.notifyDataSetChanged();
    }

    /** 清除图片选择 */
    public final void clearImages() {
        if (adapter != null) {
            adapter.cancelAll();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Images load only while the grid is idle, and loading is paused during touch scrolling
        // and flinging.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setLoadImages(true);
        } else {
            adapter.setLoadImages(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (adapter == null) return;
        // Cancels tasks for items before and after the visible window. With first visible item 10,
        // 8 visible and 50 in total, the ranges passed are 0 to 10 and 18 to 50.
        adapter.cancelTasks(0, firstVisibleItem);
        adapter.cancelTasks(firstVisibleItem + visibleItemCount, totalItemCount);
    }
}
