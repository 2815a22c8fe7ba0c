package com.baidu.translate.interest.model;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.baidu.rp.lib.util.ViewUtils;

/**
 * Model of interest item
 */
public final class InterestItem {

    /**
     * default constructor
     */
    private InterestItem() { }

    /**
     * constructor with params
     *
     * @param key       key of the interest item
     * @param size      size of the width (also to the height) of the item
     * @param left      distance to left edge of the container
     * @param top       distance to top edge of the container
     * @param textRes   resource of the text which the item will show
     * @param fontSize  font size of the text
     * @param spacing   spacing value of the item
     */
    InterestItem(String key, int size, int left, int top, int textRes, float fontSize, int spacing) {
        this.key = key;
        this.top = top;
        this.left = left;
        this.textRes = textRes;
        this.size = size;
        this.fontSize = fontSize;
        this.spacing = spacing;
    }

    /**
     * constructor for an item of the like selection page
     *
     * @param key       key of the interest item
     * @param textRes   resource of the text which the item will show
     */
    InterestItem(String key, int textRes) {
        this.key = key;
        this.textRes = textRes;
    }

    /**
     * copy some properties of this instance to a new instance
     */
    public InterestItem copy() {
        // Copies only the key and layout fields. textRes is set to 0, so the copy always reports
        // itself as a placeholder. fontSize, spacing and textView are not copied.
        InterestItem item = new InterestItem();
        item.key = key;
        item.left = left;
        item.top = top;
        item.size = size;
        item.textRes = 0;
        return item;
    }

    /**
     * @return if it is a placeholder
     */
    public boolean isPlaceholder() {
        // Either the "#" key or a missing text resource marks a placeholder.
        return "#".equals(key) || textRes == 0;
    }

    /**
     * compute bounds of this item when shown in a parent view
     *
     * @param parent The view which the interest item shows
     * @return The bounds of this item
     */
    public Rect computeBounds(View parent) {
        int parentHeight = ViewUtils.getHeight(parent);
        int parentWidth = ViewUtils.getWidth(parent);
        // Sizes and positions are given on a 375 x 792 reference layout and scaled to the parent.
        float widthRatio = parentWidth * 1f / 375;
        float heightRatio = parentHeight * 1f / 792;

        float ratio;
        // The width ratio is used when it is the smaller one, otherwise the mean of both. A
        // 750x1584 parent gives 2; a 750x792 parent gives (2+1)/2 = 1.5, so size 94 becomes 141.
        if (widthRatio < heightRatio) {
            ratio = widthRatio;
        } else {
            ratio = (widthRatio + heightRatio) / 2;
        }

        int itemSize = (int) (size * ratio);

        Rect bounds = new Rect();
        // Multiplies before dividing so integer division does not cut small offsets to 0; top 94
        // in a 1584px-high parent gives 188.
        bounds.top = top * parentHeight / 792;
        bounds.bottom = bounds.top + itemSize;
        bounds.left = left * parentWidth / 375;
        bounds.right = bounds.left + itemSize;

        return bounds;
    }

    public String key;
    public int size;
    public int top;
    public int left;
    public int spacing;
    public int textRes;
    public float fontSize;
    public TextView textView;
}
