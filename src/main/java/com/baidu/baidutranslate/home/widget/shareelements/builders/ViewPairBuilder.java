/*
 * Default share-element build. It finds the view with the given id in both containers and records,
 * as from-to pairs, their wrappers, screen centers, scaled sizes and alphas. Text sizes are added
 * only when both views are TextViews, and drawable widths only when both are ImageViews. build
 * returns null unless both containers are given.
 */
package com.baidu.baidutranslate.home.widget.shareelements.builders;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.home.widget.shareelements.ShareElementParams;
import com.baidu.baidutranslate.home.widget.shareelements.ShareElementViewWrapper;

public class ViewPairBuilder extends ElementBuilder{
    ViewPairBuilder(int type) {
        super(type);
    }

    @Override
    public ShareElementParams build(ViewGroup from, View to, int id, boolean from2ToNotTo) {
        if (from == null || to == null) {
            return null;
        }
        View fromView = from.findViewById(id);
        View toView = to.findViewById(id);
        ShareElementParams params = new ShareElementParams();
        // A fresh default table for each call; DurationBuilder then replaces it with its own
        // table.
        params.durations = defaultDurations();
        params.flags = getType();
        params.views = new Pair<>(new ShareElementViewWrapper(fromView),
                new ShareElementViewWrapper(toView));
        int[] fromCenterLocation = getCenterLocation(fromView);
        int[] toCenterLocation = getCenterLocation(toView);
        params.locations = new Pair<>(fromCenterLocation, toCenterLocation);
        int[] fromSize = getScaledSize(fromView);
        int[] toSize = getScaledSize(toView);
        params.sizes = new Pair<>(fromSize, toSize);
        // When the two views are of different kinds, textSizes is not assigned here.
        if (fromView instanceof TextView && toView instanceof TextView) {
            float fromTextSize = ((TextView) fromView).getTextSize();
            float toTextSize = ((TextView) toView).getTextSize();
            params.textSizes = new Pair<>(fromTextSize, toTextSize);
        }
        if (fromView instanceof ImageView && toView instanceof ImageView) {
            Drawable fromDrawable = ((ImageView) fromView).getDrawable();
            Drawable toDrawable = ((ImageView) toView).getDrawable();
            // The intrinsic width stands in for the drawable size; a missing drawable counts as 0.
            int fromDrawableSize = fromDrawable == null ? 0 : fromDrawable.getIntrinsicWidth();
            int toDrawableSize = toDrawable == null ? 0 : toDrawable.getIntrinsicWidth();
            params.drawableSizes = new Pair<>(fromDrawableSize, toDrawableSize);
        }
        float fromAlpha = fromView.getAlpha();
        float toAlpha = toView.getAlpha();
        params.alphas = new Pair<>(fromAlpha, toAlpha);
        return params;
    }
}
