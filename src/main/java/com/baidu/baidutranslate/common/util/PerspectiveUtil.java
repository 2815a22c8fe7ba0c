/*
 * Builds an android Matrix that maps a rectangle, taken with its top-left at (0,0), onto any
 * quadrilateral. computePerspectiveMatrix writes the eight linear equations of a projective
 * mapping, with the last matrix entry fixed at 1, and solves them with EJML. The other two methods
 * prepare point arrays: one rotates their order so the corner nearest the origin comes first, and
 * one scales them by a factor.
 */
package com.baidu.baidutranslate.common.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.rp.lib.util.Logger;

import java.util.Arrays;

import org.ejml.simple.SimpleMatrix;

/**
 * 生成透视矩阵的工具类
 */
public final class PerspectiveUtil {
    /**
     * 计算配置透视矩阵
     * @param srcQuad 原图像的边界矩形
     * @param dstQuad 矫正过的四边形
     * @return 透视矩阵
     */
    public static Matrix computePerspectiveMatrix(Rect srcQuad, Point[] dstQuad) {
        // 四边形顶点数
        final int N = 4;

        // Only the first four points are used. dstQuad[i] is paired with rect corner i, so the
        // points must follow the same top-left, top-right, bottom-right, bottom-left order.
        if (dstQuad == null || dstQuad.length < 4) {
            throw new IllegalArgumentException("Points of dst quadrilateral must be an array of " + N + " items");
        }

        // 原rect的四个顶点
        Point[] uvPoints = new Point[N];
        uvPoints[0] = new Point(0, 0);
        uvPoints[1] = new Point(srcQuad.width(), 0);
        uvPoints[2] = new Point(srcQuad.width(), srcQuad.height());
        uvPoints[3] = new Point(0, srcQuad.height());

        SimpleMatrix a = new SimpleMatrix(8, 8); //简化后的AX = B方程的系数矩阵
        SimpleMatrix b = new SimpleMatrix(8, 1); //简化后的AX = B方程的B矩阵

        // Rows 0-3 are x' = (h0 u + h1 v + h2)/(h6 u + h7 v + 1) multiplied out, and rows 4-7 are
        // the same for y' using h3..h5. Columns 0-7 hold the unknowns h0..h7.
        for (int i = 0; i < N; i++) {
            a.set(i, 0, uvPoints[i].x);
            a.set(i + 4, 3, uvPoints[i].x);
            a.set(i, 1, uvPoints[i].y);
            a.set(i + 4, 4, uvPoints[i].y);
            a.set(i, 2, 1);
            a.set(i + 4, 5, 1);
            a.set(i, 3, 0);
            a.set(i, 4, 0);
            a.set(i, 5, 0);
            a.set(i + 4, 0, 0);
            a.set(i + 4, 1, 0);
            a.set(i + 4, 2, 0);
            a.set(i, 6, -uvPoints[i].x * dstQuad[i].x);
            a.set(i, 7, -uvPoints[i].y * dstQuad[i].x);
            a.set(i + 4, 6, -uvPoints[i].x * dstQuad[i].y);
            a.set(i + 4, 7, -uvPoints[i].y * dstQuad[i].y);

            b.set(i, 0, dstQuad[i].x);
            b.set(i + 4, 0, dstQuad[i].y);
        }

        try {
            SimpleMatrix x = a.solve(b);
            float[] res = new float[9];

            for (int i = 0; i < 8; i++) {
                res[i] = (float) x.get(i);
            }
            // The eight solutions fill the row-major 3x3 array given to setValues, with the
            // bottom-right entry fixed to 1.
            res[8] = 1;

            Matrix m = new Matrix();
            m.setValues(res);
            return m;
        } catch (Exception e) {
                // When the solve throws, the fallback matrix only moves content to the rect's left
                // and top, with no perspective.
                e.printStackTrace();
                Logger.logInfo("原始rect: "+ srcQuad+  "  Points: " + Arrays.toString(dstQuad));
            // 返回仅平移到rect左上角的matrix
            Matrix m = new Matrix();
            m.postTranslate(srcQuad.left, srcQuad.top);
            return m;
        }
    }

    /**
     * 对4个点的顺序重新排列 - 从最靠近原点位置的点开始
     */
    public static Point[] reorderFromNearestOrigin(Point[] points) {
        if (points.length < 4) {
            return null;
        }

        int insIdx = 0;
        double dist = Double.MAX_VALUE;

        // Squared distance is enough for comparing. Because the test is strictly less-than, the
        // earliest of tied points wins.
        for (int i = 0; i < points.length; i++) {
            double d = Math.pow(points[i].x, 2) + Math.pow(points[i].y, 2);
            if (d < dist) {
                insIdx = i;
                dist = d;
            }
        }

        // When the nearest point is already first, the input array itself is returned, not a copy.
        if (insIdx == 0) {
            return points;
        }

        Point[] reorderedPoints = new Point[points.length];
        // A cyclic rotation keeps the winding order. Distances 50, 8, 20, 30 pick index 1, and the
        // output is p1, p2, p3, p0.
        for (int i = 0; i < points.length; i++) {
            reorderedPoints[i] = points[(i + insIdx) % points.length];
        }

        return reorderedPoints;
    }

    /**
     * 将点数组按比例缩放
     */
    public static Point[] scalePoints(Point[] points, float ratio) {
        if (ratio == 1) return points;

        Point[] nPoints = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // A ratio of exactly 1 returned the same array above. Otherwise the int cast truncates
            // toward zero, so (15, 7) scaled by 0.5 becomes (7, 3).
            nPoints[i] = new Point((int) (points[i].x * ratio), (int) (points[i].y * ratio));
        }

        return nPoints;
    }

}
