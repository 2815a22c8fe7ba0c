/*
 * Fits y = a·x + b to the points by least squares and returns slope a as x and intercept b as y of
 * a PointF. Example: (0,1), (1,3), (2,5) give a = (13−9)/(5−3) = 2 and b = 3 − 2·1 = 1.
 */
package com.baidu.baidutranslate.util;

import android.graphics.PointF;

import java.util.List;

/**
 * 点拟合成直线
 */
public final class LineFitter {

	public static PointF fitLine(List<PointF> points) {

		float sum_xx = 0;
		float sum_xy = 0;
		float sum_x = 0;
		float sum_y = 0;
		final int count = points.size();
		for (int i = 0; i < count; i++) {
			PointF point = points.get(i);
			sum_x += point.x;
			sum_y += point.y;
			sum_xy += point.x * point.y;
			sum_xx += point.x * point.x;
		}

		final float x_mean = sum_x / count;
		final float y_mean = sum_y / count;
		final float a = (sum_xy - count * x_mean * y_mean)
				/ (sum_xx - count * x_mean * x_mean);
		final float b = y_mean - a * x_mean;
		return new PointF(a, b);
	}
}
