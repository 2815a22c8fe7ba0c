/*
 * Carries one shared element's paired values, first for the source and second for the animated
 * target, plus a flag bit set and per-flag durations. Each isXChanged method is true only when its
 * flag bit is set, the pair it compares is non-null and the two values differ, so equal values
 * never produce an animator. getDuration looks up a duration by the same bit that enables the
 * property and falls back to 500 ms when the map is null or lacks that key.
 */
package com.baidu.baidutranslate.home.widget.shareelements;

import android.util.Pair;
import android.util.SparseIntArray;
import android.widget.TextView;

public final class ShareElementParams {
    public Pair<ShareElementViewWrapper, ShareElementViewWrapper> views;
    public Pair<int[], int[]> locations;
    public Pair<int[], int[]> sizes;
    public Pair<Integer, Integer> drawableSizes;
    public Pair<Float, Float> alphas;
    public Pair<Float, Float> textSizes;
    // bit set selecting which properties are animated
    public int flags;
    public SparseIntArray durations;

    public final boolean isTranslationXChanged() {
        return (this.flags & 1) != 0 && this.locations != null && this.locations.first[0] != this.locations.second[0];
    }

    public final boolean isTranslationYChanged() {
        return (this.flags & 2) != 0 && this.locations != null && this.locations.first[1] != this.locations.second[1];
    }

    public final boolean isTextSizeChanged() {
        return (this.flags & 4) != 0 && this.views.first.getView() instanceof TextView && this.views.second.getView() instanceof TextView && this.textSizes != null && !this.textSizes.first.equals(this.textSizes.second);
    }

    public final boolean isAlphaChanged() {
        return (this.flags & 8) != 0 && this.alphas != null && !this.alphas.first.equals(this.alphas.second);
    }

    /**
     * Width uses bit 0x20 and height uses 0x10; scale X and Y compare the same size pairs under
     * 0x40 and 0x80, so width and scaleX are both reported changed whenever both bits are set and
     * the widths differ.
     */
    public final boolean isWidthChanged() {
        return (this.flags & 0x20) != 0 && this.sizes != null && this.sizes.first[0] != this.sizes.second[0];
    }

    public final boolean isHeightChanged() {
        return (this.flags & 0x10) != 0 && this.sizes != null && this.sizes.first[1] != this.sizes.second[1];
    }

    public final boolean isScaleXChanged() {
        return (this.flags & 0x40) != 0 && this.sizes != null && this.sizes.first[0] != this.sizes.second[0];
    }

    public final boolean isScaleYChanged() {
        return (this.flags & 0x80) != 0 && this.sizes != null && this.sizes.first[1] != this.sizes.second[1];
    }

    public final int getDuration(int flag) {
        // indexOfKey is checked first so that an explicit duration of 0 is kept rather than
        // replaced by the default.
        return (this.durations == null || this.durations.indexOfKey(flag) < 0) ? 500 : this.durations.get(flag);
    }
}
