/*
 * Maps animation progress onto piecewise linear keyframes. setFractions sets increasing progress
 * points and setValues the output at each point; getInterpolation scales the input by the last
 * point, finds the segment holding it and blends linearly between its ends. Missing arrays or
 * arrays of different lengths make every call return 1.
 */
package com.baidu.baidutranslate.common.interpolator;

import android.animation.TimeInterpolator;

/**
 * 关键帧插值器
 *  动画持续时间若为T，
 *  初始动画进度为t0，则实际进度为t0*T；
 *  控制的中间动画进度为t1，实际进度为t1*T，对应控制的结果为y1；
 *  结束动画进度为t2，则实际进度为t2*T。
 *
 */
public final class KeyframeInterpolator implements TimeInterpolator {

    //关键帧实际进度
    private float[] fractions;
    //对应的控制结果值
    private float[] values;

    /**
     * 设置一组递增的动画进度点，在该点所对应的实际进度上添加作用结果按线性规律计算
     * @param fractions
     */
    public final void setFractions(float... fractions) {
        // Rejects a list in which any element before the last is negative or not strictly below
        // the next one, and a rejected list leaves the previous fractions in place. A one-element
        // list passes without checks.
        boolean valid = true;
        for (int i = 0; i < fractions.length - 1; i++) {
            if (fractions[i] < 0 || fractions[i] >= fractions[i + 1]) {
                valid = false;
                break;
            }
        }
        if (valid) {
            this.fractions = fractions;
        }
    }

    /**
     * 设置实际进度对应点的控制结果
     * @param values
     */
    public final void setValues(float... values) {
        // Stored without checks; whether its length matches fractions is tested on each
        // getInterpolation call.
        this.values = values;
    }

    @Override
    public final float getInterpolation(float input) {
        if (fractions == null
                || values == null
                || fractions.length == 0
                || values.length == 0
                || fractions.length != values.length) {
            //进行异常校验
            return 1.0f;
        }
        if (values.length == 1) {
            //只有唯一的值时，所有时刻都应该相等
            return values[0];
        }
        //已知图像实际进度结束点位fractions的最后一个值，根据该值得到当前input所对应的实际进度的时间点
        float realFraction = fractions[fractions.length - 1] * input;
        int lineIndex = -1;
        //寻找该点属于哪个区间，区间两端均包含
        for (int i = 0; i < fractions.length - 1; i++) {
            // Both ends are inclusive, so a point shared by two segments goes to the lower one,
            // and both give the same value there.
            if (realFraction >= fractions[i] && realFraction <= fractions[i + 1]) {
                //点在线段上
                lineIndex = i;
                break;
            }
        }
        // Example: fractions {0, 0.5, 1} and values {0, 1, 0.5} with input 0.75 give realFraction
        // 0.75 in segment 1. Then base is 1, deltaValue -0.5, deltaFraction 0.25 and fractionRange
        // 0.5, so the result is 1 - 0.25 = 0.75.
        if (lineIndex != -1) {
            //点属于某一组区间，按线性规律计算当前结果
            //本块数据对应的数据值起点
            float base = values[lineIndex];
            //区间数据在结果坐标上对应的段长，图像坐标系线性对应值
            float deltaValue = values[lineIndex + 1] - values[lineIndex];
            //当前input时间点在本区段上的时间
            float deltaFraction = realFraction - fractions[lineIndex];
            //区间的时间段长
            float fractionRange = fractions[lineIndex + 1] - fractions[lineIndex];
            //结果差值按所占时间比例计算，再加上base值，即为结果（线性规律）
            return base + deltaValue * deltaFraction / fractionRange;
        }
        // Reached when the scaled input falls outside every segment. For example, fractions {0.2,
        // 1} with input 0.1 give 0.1, which is below the first point, so 1 is returned.
        return 1.0f;
    }
}
