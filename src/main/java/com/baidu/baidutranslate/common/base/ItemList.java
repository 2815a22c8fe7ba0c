/*
 * Holds an ordered list of items and, separately, a set of checked indexes; both are created only
 * on first use. Callers build the list with add or insert and mark positions with check. The two
 * parts are independent: clear drops the items but keeps the set object, only emptied.
 */
package com.baidu.baidutranslate.common.base;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ItemList<T> {
    private String name;
    private List<T> items;
    private Set<Integer> checked;

    public ItemList(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void clear() {
        items = null;
        if (checked != null) {
            checked.clear();
        }
    }

    public final void add(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * Does nothing until add has created the list; an index equal to size appends at the end.
     */
    public final void insert(int index, T item) {
        if (items != null && index <= items.size()) {
            items.add(index, item);
        }
    }

    public final boolean isChecked(int index){
        if (checked == null){
            return false;
        }
        return checked.contains(index);
    }

    public final void check(int index){
        if (checked == null){
            checked = new HashSet<>();
        }
        checked.add(index);
    }

    public final int size(){
        return items == null ? 0 : items.size();
    }

    public final T get(int index){
        return items.get(index);
    }
}
