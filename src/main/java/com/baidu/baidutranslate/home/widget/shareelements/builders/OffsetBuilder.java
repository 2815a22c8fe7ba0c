/*
 * Builds params without the parent's lookup, and needs only the target container; the source
 * container may be null, which gives a start center and size of zero. Each axis of the start
 * center can be replaced by an override value, and the start size can take an override that
 * applies to one build only. Text size and alpha reuse the target's value at both ends, so only
 * position and size differ between start and end. No drawable sizes are set.
 */
package com.baidu.baidutranslate.home.widget.shareelements.builders;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.home.widget.shareelements.ShareElementParams;
import com.baidu.baidutranslate.home.widget.shareelements.ShareElementViewWrapper;

public final class OffsetBuilder extends DurationBuilder {
    /**
     * Scratch buffer for the start center; build clones it into params and then zeroes it.
     */
    private int[] offset = new int[] { 0, 0 };
    /**
     * An override of zero means the source view's center is used on that axis.
     */
    private int overrideX;
    private int overrideY;

    private int overrideWidth;
    private int overrideHeight;

    private OffsetBuilder() {
        super(3);
    }

    @Override
    public final ShareElementParams build(ViewGroup from, View to, int id, boolean from2ToNotTo) {
        if (to == null) {
            return null;
        }
        View fromView = from == null ? null : from.findViewById(id);
        View toView = to.findViewById(id);
        ShareElementParams params = new ShareElementParams();
        params.durations = getDurations();
        params.flags = getType();
        ShareElementViewWrapper fromViewWrapper = new ShareElementViewWrapper(fromView);
        ShareElementViewWrapper toViewWrapper = new ShareElementViewWrapper(toView);
        params.views = new Pair<>(fromViewWrapper, toViewWrapper);
        int[] fromLocation = getCenterLocation(fromView);
        // Example: after hideVertically, overrideY is -100, so a source centered at (140, 220)
        // starts at (140, -100).
        offset[0] = overrideX == 0 ? fromLocation[0] : overrideX;
        offset[1] = overrideY == 0 ? fromLocation[1] : overrideY;
        // The clone keeps the stored start location intact when offset is zeroed at the end of
        // build.
        fromLocation = offset.clone();
        int[] toLocation = getCenterLocation(toView);
        params.locations = new Pair<>(fromLocation, toLocation);
        int[] fromSize = getScaledSize(fromView);
        if (overrideWidth > 0 && overrideWidth != fromSize[0]) {
            fromSize[0] = overrideWidth;
            // Resetting the override to zero means it affects only the next build.
            overrideWidth = 0;
        }
        if (overrideHeight > 0 && overrideHeight != fromSize[1]) {
            fromSize[1] = overrideHeight;
            overrideHeight = 0;
        }
        int[] toSize = getScaledSize(toView);
        params.sizes = new Pair<>(fromSize, toSize);
        if (toView instanceof TextView) {
            float textSize = ((TextView) toView).getTextSize();
            params.textSizes = new Pair<>(textSize, textSize);
        }
        float alpha = toView.getAlpha();
        params.alphas = new Pair<>(alpha, alpha);
        offset[0] = offset[1] = 0;
        return params;
    }

    public final <T extends OffsetBuilder> T hideVertically() {
        overrideY = -100;
        return (T) this;
    }

    public static OffsetBuilder create() {
        return new OffsetBuilder();
    }
}
