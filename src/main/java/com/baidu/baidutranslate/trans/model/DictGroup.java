/*
 * Plain data holder for one group of dictionary results: a title, a label, a count and the list of
 * DictItem entries. The count is stored on its own and is never derived from the list size, so the
 * two can differ.
 */
package com.baidu.baidutranslate.trans.model;

import java.util.List;

/**
 * 词典分组
 *
 */
public final class DictGroup {

    // 标题
    private String title;

    // 标签
    private String label;

    // 个数
    private int count;

    // 结果集
    private List<DictItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so changing it changes this group. It is null until setItems
     * runs.
     */
    public List<DictItem> getItems() {
        return items;
    }

    public void setItems(List<DictItem> items) {
        this.items = items;
    }
}
