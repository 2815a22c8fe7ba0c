/*
 * Holds what nKmeansFull hands back to Kmeans: a type code, one background and one text colour,
 * optional per-index colour arrays, and the mask bitmap that Kmeans attaches afterwards. The
 * indexed getters read the arrays and fall back to the single colour when an array is null or
 * shorter than the index. The setters carry @Keep, so code shrinking keeps them under their names.
 */
package com.baidu.translate.ocr;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.Keep;

/**
 * 説明：KMeans运算结果
 *
 */
@Keep
public class KMeansResult {

    private int type;

    private int backgroundColor;

    private int[] backgroundColors;

    private int textColor;

    private int[] textColors;

    private Bitmap mask;

    public int getType() {
        return type;
    }

    @Keep
    public void setType(int type) {
        this.type = type;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundColor(int index) {
        if (backgroundColors != null && backgroundColors.length > index) {
            // Alpha is forced to 0xFA so entries come back nearly opaque; for example, 0x00336699
            // becomes 0xFA336699. The index must be non-negative.
            return backgroundColors[index] | 0xFA000000;
        }
        return backgroundColor;
    }

    @Keep
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Keep
    public void setBackgroundColors(int[] backgroundColors) {
        this.backgroundColors = backgroundColors;
    }

    public int getTextColor(int index) {
        if (textColors != null && textColors.length > index) {
            // Array entries get full alpha. As above, the index must be non-negative.
            return textColors[index] | 0xFF000000;
        }
        // With no usable array entry, a stored 0 counts as unset and gives Color.WHITE.
        return textColor != 0 ? textColor : Color.WHITE;
    }

    public int getTextColor() {
        return textColor;
    }

    @Keep
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Bitmap getMask() {
        return mask;
    }

    @Keep
    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    @Keep
    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }
}
