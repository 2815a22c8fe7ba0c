/*
 * A FlowLayout of quick-remark tags. It holds a list of ImageItems and, on showCount or showAll,
 * rebuilds its children as HumanTransMessageItemViews that share one select listener.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.baidutranslate.humantrans.data.ImageItem;
import com.baidu.rp.lib.widget.FlowLayout;

import java.util.List;

/**
 * 人译快捷备注信息列表
 */
public class HumanTransMessageView extends FlowLayout{

    private List<ImageItem> data;

    public HumanTransMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HumanTransMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private HumanTransMessageItemView.OnMessageSelectListener itemClickListener;

    /**
     * Items pick up the listener only when they are built, so set it before calling showCount or
     * showAll.
     */
    public void setOnClickListener(HumanTransMessageItemView.OnMessageSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置数据
     */
    public void setData(List<ImageItem> data) {
        this.data = data;
    }

    /**
     * 展示前count个项目
     */
    public final void showCount(int count) {
        // The sign is dropped: showCount(-2) shows two items.
        showItems(Math.abs(count));
    }

    /**
     * 展示全部项目
     */
    public final void showAll() {
        showItems(data == null ? 0 : data.size());
    }

    /**
     * 展示items
     */
    private void showItems(int showCount) {
        // Clamped to the list size, with a null list counting as zero, so asking for ten items out
        // of four shows four.
        showCount = Math.min(showCount, data == null ? 0 : data.size());
        removeAllViews();
        for (int i = 0; i < showCount; i++) {
            ImageItem item = data.get(i);
            HumanTransMessageItemView itemView = new HumanTransMessageItemView(getContext());
            LayoutParams params = new LayoutParams();
            // An item whose index is 1 starts a new row in the flow, and every other item
            // continues the current row.
            if(item.index == 1) {
                params.setNewLine(true);
            } else {
                params.setNewLine(false);
            }
            itemView.setOnClickListener(itemClickListener);
            itemView.setData(data.get(i));
            addView(itemView, params);
        }
    }
}
