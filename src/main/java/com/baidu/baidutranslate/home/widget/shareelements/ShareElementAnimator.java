/*
 * Drives one shared element's view from a source state to its own state and back. The target is
 * views.second of a ShareElementParams. For each property whose flag is set and whose values
 * differ, createAnimators builds one animator, timed by getDuration with that same flag bit.
 * Before the enter animations play, applyFirstState snaps the target to the source width, height,
 * text size and scale so the first frame matches the source; after exit, applySecondState puts
 * translation, text size, alpha, size and scale back to the target's own values.
 */
package com.baidu.baidutranslate.home.widget.shareelements;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ShareElementAnimator {
    /**
     * Each pair in here is read as first = source and second = this animated target;
     * applyFirstState and createAnimators return early when it is null.
     */
    private ShareElementParams state;

    ShareElementAnimator(ShareElementParams shareElementParams) {
        state = shareElementParams;
    }

    final void applyFirstState() {
        if (state == null) {
            return;
        }
        ShareElementParams params = state;
        Pair<ShareElementViewWrapper, ShareElementViewWrapper> views = params.views;
        Pair<int[], int[]> sizes = params.sizes;
        // Width and height go through the wrapper so ViewUtils resizes the layout; they start at
        // the source size and enter animates them to the own size.
        if (state.isWidthChanged() && views != null && views.second != null) {
            views.second.setWidth(sizes.first[0]);
        }
        if (state.isHeightChanged() && views != null && views.second != null) {
            views.second.setHeight(sizes.first[1]);
        }
        // Set in raw pixels on the TextView itself, the same pixel unit the wrapper uses when
        // textSize is animated.
        if (state.isTextSizeChanged() && views != null && views.second != null && views.second.getView() instanceof TextView) {
            ((TextView) views.second.getView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, state.textSizes.first);
        }
        if (state.isScaleXChanged() && views != null && views.second != null && views.second.getView() != null) {
            // Scale is source size over own size, with a zero own size treated as 1 so there is no
            // division by zero: a source width of 50 and an own width of 100 give scaleX 0.5,
            // which the enter animation then grows to 1.0.
            int ownSize = 1;
            float sourceSize = sizes.first[0] * 1.0f;
            if (sizes.second[0] != 0) {
                ownSize = sizes.second[0];
            }
            views.second.getView().setScaleX(sourceSize / ownSize);
        }
        if (state.isScaleYChanged() && views != null && views.second != null && views.second.getView() != null) {
            int ownSize = 1;
            float sourceSize = sizes.first[1] * 1.0f;
            if (sizes.second[1] != 0) {
                ownSize = sizes.second[1];
            }
            views.second.getView().setScaleY(sourceSize / ownSize);
        }
    }

    /**
     * When enter is true, this builds enter animations from the source state to the view's own state.
     * When enter is false, each animation runs the other way.
     */
    final List<Animator> createAnimators(boolean enter) {
        ObjectAnimator objectAnimator;
        List<Animator> arrayList = new ArrayList();
        if (state == null) {
            return arrayList;
        }
        ShareElementParams params = state;
        Pair<int[], int[]> pair = params.locations;
        Pair<int[], int[]> sizes = params.sizes;
        Pair<Integer, Integer> drawableSizes = params.drawableSizes;
        Pair<ShareElementViewWrapper, ShareElementViewWrapper> views = params.views;
        Pair<Float, Float> alphas = params.alphas;
        Pair<Float, Float> textSizes = params.textSizes;
        if (state.isTranslationXChanged()) {
            // The offset is the position difference plus half the size difference, in integer
            // math. With x of 10 vs 50 and widths of 100 vs 200, it is (10−50) + (−100/2) = −90.
            float transX = (pair.first[0] - pair.second[0]) + ((sizes.first[0] - sizes.second[0]) / 2);
            // Enter starts displaced at the source position and settles at 0; exit runs from 0 out
            // to the source offset.
            float fromX = enter ? transX : 0.0F;
            float toX = enter ? 0.0F : transX;
            objectAnimator = ObjectAnimator.ofFloat(views.second.getView(), "translationX", fromX, toX);
            objectAnimator.setDuration(state.getDuration(1));
            arrayList.add(objectAnimator);
        }
        if (state.isTranslationYChanged()) {
            // Same formula as X on the vertical axis, including the truncating integer halving: a
            // height difference of 101 shifts by 50.
            float transY = (pair.first[1] - pair.second[1]) + ((sizes.first[1] - sizes.second[1]) / 2);
            float fromY = enter ? transY : 0.0F;
            float toY = enter ? 0.0F : transY;
            objectAnimator = ObjectAnimator.ofFloat(views.second.getView(), "translationY", fromY, toY);
            objectAnimator.setDuration(state.getDuration(2));
            arrayList.add(objectAnimator);
        }
        if (state.isAlphaChanged()) {
            // Alpha animates the View directly, from the source alpha to the own alpha on enter.
            objectAnimator = ObjectAnimator.ofFloat(views.second.getView(), "alpha", (enter ? alphas.first : alphas.second).floatValue(), (enter ? alphas.second : alphas.first).floatValue());
            objectAnimator.setDuration(state.getDuration(8));
            arrayList.add(objectAnimator);
        }
        if (state.isTextSizeChanged()) {
            // Text size, width, height and drawablePercent animate the wrapper rather than the
            // View; ObjectAnimator finds its setTextSize, setWidth, setHeight and
            // setDrawablePercent by property name.
            objectAnimator = ObjectAnimator.ofFloat(views.second, "textSize", (enter ? textSizes.first : textSizes.second).floatValue(), (enter ? textSizes.second : textSizes.first).floatValue());
            objectAnimator.setDuration(state.getDuration(4));
            arrayList.add(objectAnimator);
        }
        if (state.isWidthChanged()) {
            objectAnimator = ObjectAnimator.ofInt(views.second, "width", enter ? sizes.first[0] : sizes.second[0], enter ? sizes.second[0] : sizes.first[0]);
            objectAnimator.setDuration(state.getDuration(32));
            arrayList.add(objectAnimator);
        }
        if (state.isHeightChanged()) {
            objectAnimator = ObjectAnimator.ofInt(views.second, "height", enter ? sizes.first[1] : sizes.second[1], enter ? sizes.second[1] : sizes.first[1]);
            objectAnimator.setDuration(state.getDuration(16));
            arrayList.add(objectAnimator);
        }
        if (state.isScaleXChanged()) {
            // The View scales back to 1.0 from the source-to-own ratio, the same value
            // applyFirstState set, so enter starts without a jump.
            float endScale = sizes.first[0] * 1.0F / (sizes.second[0] == 0 ? 1 : sizes.second[0]);
            objectAnimator = ObjectAnimator.ofFloat(views.second.getView(), "scaleX", enter ? endScale : 1.0F, enter ? 1.0F : endScale);
            objectAnimator.setDuration(state.getDuration(64));
            arrayList.add(objectAnimator);
        }
        if (state.isScaleYChanged()) {
            float endScale = sizes.first[1] * 1.0F / (sizes.second[1] == 0 ? 1 : sizes.second[1]);
            objectAnimator = ObjectAnimator.ofFloat(views.second.getView(), "scaleY", enter ? endScale : 1.0F, enter ? 1.0F : endScale);
            objectAnimator.setDuration(state.getDuration(128));
            arrayList.add(objectAnimator);
        }
        // The drawable animation needs flag 0x100, ImageViews on both sides and non-null drawable
        // sizes; ShareElementParams has no helper for this check.
        if (((state.flags & 0x100) == 0 || !(state.views.first.getView() instanceof ImageView) || !(state.views.second.getView() instanceof ImageView) || state.drawableSizes == null) ? false : true) {
            float endPercent = 1.0F;
            // The ratio is own drawable size over source size, with a zero source treated as 1.
            // With sizes 40 and 80 the ratio is 2.0; after the swap below, enter runs
            // drawablePercent from 1.0 to 2.0 and exit from 2.0 to 1.0.
            float endScale = drawableSizes.second * 1.0F / (drawableSizes.first == 0 ? 1 : drawableSizes.first);
            if (enter) {
                float swap = endPercent;
                endPercent = endScale;
                endScale = swap;
            }
            objectAnimator = ObjectAnimator.ofFloat(views.second, "drawablePercent", endScale, endPercent);
            objectAnimator.setDuration(state.getDuration(256));
            arrayList.add(objectAnimator);
        }
        return arrayList;
    }

    /**
     * Puts the target back into its own, unanimated state after an exit animation has left it at
     * the source values.
     */
    public final void applySecondState() {
        Pair<int[], int[]> pair = state.locations;
        Pair<int[], int[]> sizes = state.sizes;
        Pair<ShareElementViewWrapper, ShareElementViewWrapper> views = state.views;
        Pair<Float, Float> alphas = state.alphas;
        Pair<Float, Float> textSizes = state.textSizes;
        if (views != null && views.second != null && views.second.getView() != null) {
            if (state.isTranslationXChanged()) {
                int loc = pair.first[0] - pair.second[0];
                float transXResult = views.second.getView().getTranslationX();
                loc += (sizes.first[0] - sizes.second[0]) / 2;
                // Subtracting the same offset the exit animation ended at cancels it: a view left
                // at translationX −90 returns to 0, and any translation it had beyond that is
                // kept.
                views.second.getView().setTranslationX(transXResult - loc);
            }
            if (state.isTranslationYChanged()) {
                float transYResult = views.second.getView().getTranslationY();
                int loc = pair.first[1] - pair.second[1];
                loc += (sizes.first[1] - sizes.second[1]) / 2;
                views.second.getView().setTranslationY(transYResult - loc);
            }
            // The cast holds because isTextSizeChanged requires both views to be TextViews.
            if (state.isTextSizeChanged()) {
                ((TextView) views.second.getView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes.second);
            }
            if (state.isAlphaChanged()) {
                views.second.getView().setAlpha(alphas.second);
            }
            if (state.isWidthChanged()) {
                views.second.setWidth(sizes.second[0]);
            }
            if (state.isHeightChanged()) {
                views.second.setHeight(sizes.second[1]);
            }
            // Scale goes back to 1.0, the value the enter animations settle at.
            if (state.isScaleXChanged()) {
                views.second.getView().setScaleX(1.0F);
            }
            if (state.isScaleYChanged()) {
                views.second.getView().setScaleY(1.0F);
            }
        }
    }

}
