/*
 * Cubic Bézier easing from 0 to 1 with inner control values 0.1 and 0.9, using the input directly
 * as the curve parameter: 3t(1-t)²·0.1 + 3t²(1-t)·0.9 + t³. For example, t=0.25 gives about 0.184
 * and t=0.5 gives 0.5.
 */
package com.baidu.baidutranslate.common.interpolator;

import android.view.animation.Interpolator;

/**
 * 贝赛尔曲线插值器
 */
public final class BezierInterpolator implements Interpolator {

    private final float firstControl = 0.1f;
    private final float secondControl = 0.9f;

    @Override
    public float getInterpolation(float input) {
        float f = 3 * input;
        float f1 = 1 - input;
        float f2 = 3 * input * input;
        float f3 = input * input;
        return (f * f1 * f1 * firstControl + f2 * f1 * secondControl + f3 * input);
    }
}
