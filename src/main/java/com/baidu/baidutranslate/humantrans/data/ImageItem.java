/*
 * Pairs an image path with its index and a selected flag. The constructor always starts an item
 * unselected.
 */
package com.baidu.baidutranslate.humantrans.data;

/**
 * <p>
 *     图片
 * </p>
 */
public final class ImageItem {
    /** 图片下标 */
    public int index;
    /** 图片路径 */
    public String path;
    /** 图片是否被选中 */
    public boolean selected;

    public ImageItem(int index, String path) {
        this.index = index;
        this.path = path;
        selected = false;
    }
}
