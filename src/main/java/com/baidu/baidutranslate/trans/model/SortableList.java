/*
 * Wraps a list so that each element carries the index it had at construction as a fixed id. Moving
 * elements reorders them while their ids stay attached, which lets an adapter report stable ids.
 */
package com.baidu.baidutranslate.trans.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 可排序列表
 *
 */
public final class SortableList<T> {

    private List<Item<T>> items;
    private int cacheIndex = -1;

    public SortableList(List<T> list) {
        items = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            // Ids are the original indices 0..n-1, so they are unique.
            items.add(new Item<>(list.get(i), i));
        }
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position).value;
    }

    public long getItemId(int position) {
        return items.get(position).id;
    }

    /**
     * For example, [A0,B1,C2] with move(0,2) removes A and inserts it at 2, giving [B1,C2,A0].
     * toPosition must be valid for the shortened list plus one.
     */
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        Item<T> moved = items.remove(fromPosition);
        items.add(toPosition, moved);
        cacheIndex = -1;
    }

    private static final class Item<T> {

        final T value;
        final int id;

        Item(T value, int id) {
            this.value = value;
            this.id = id;
        }
    }
}
