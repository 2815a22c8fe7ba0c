/*
 * Base for list adapters backed by one list: the count, item lookup and row ids all come from that
 * list, and the position doubles as the id.
 */
package com.baidu.baidutranslate.favorite.adapter;

import java.util.List;

/**
 * ListView适配器基类
 */

public abstract class BaseListAdapter<T> extends MainThreadAdapter {

    /**
     * 数据列表
     */
    private List<T> items;

    /**
     * 设置数据列表
     *
     * @param items 列表
     */
    public final void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * 添加数据列表
     *
     * @param items 列表
     */
    public final void addItems(List<T> items) {
        // With no list held yet, the given list itself is adopted, and later additions go into
        // that same list.
        if (this.items == null) {
            this.items = items;
        } else if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
