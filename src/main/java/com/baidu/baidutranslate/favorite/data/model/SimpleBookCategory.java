/*
 * Plain holder for one entry in a category filter: a numeric id, Chinese and English display
 * names, and whether it is the selected one.
 */
package com.baidu.baidutranslate.favorite.data.model;

/**
 * 词库分类（学科或重要程度），id 0 为"全部"
 */
public class SimpleBookCategory {

    private int categoryId;
    private String categoryName;
    private String categoryNameEn;
    /**
     * UI state set by callers; nothing here makes sure that only one category is selected.
     */
    private boolean selected;

    public SimpleBookCategory() {
    }

    /**
     * Sets every field at once. The no-argument constructor leaves categoryId at 0, the names null
     * and selected false.
     */
    public SimpleBookCategory(int categoryId, String categoryName, String categoryNameEn, boolean selected) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryNameEn = categoryNameEn;
        this.selected = selected;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
