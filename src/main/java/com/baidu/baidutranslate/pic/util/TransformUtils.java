/*
 * Builds a Matrix that maps the corners of an axis-aligned Rect onto four given points, for
 * drawing or mapping a rectangle onto a tilted or skewed area.
 */
package com.baidu.baidutranslate.pic.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 变换矩阵工具
 */
public final class TransformUtils {

    private TransformUtils() {
    }

    /**
     * 把 rect 的左上、右上、右下、左下四个角依次映射到 points 四个点的矩阵
     */
    public static Matrix createTransformMatrix(Rect rect, Point[] points) {
        // The corners go clockwise from top-left, so points must list their targets in that same
        // order and hold at least four entries.
        float[] src = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        float[] dst = new float[8];
        for (int i = 0; i < 4; i++) {
            dst[i * 2] = points[i].x;
            dst[i * 2 + 1] = points[i].y;
        }
        Matrix matrix = new Matrix();
        // With four point pairs, setPolyToPoly fits a perspective mapping, so parallel edges of
        // the rect may end up non-parallel.
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        return matrix;
    }
}
