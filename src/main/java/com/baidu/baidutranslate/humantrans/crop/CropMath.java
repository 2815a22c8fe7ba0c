package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

/**
 * Utility class for various math functions used in the crop library.
 */
final class CropMath {

  /**
   * Computes the aspect ratio of a rectangle.
   *
   * @param rect the rectangle to extract the aspect ratio from
   * @return the aspect ratio of the given rectangle
   */
  static float aspectRatio(RectF rect) {
    float w = rect.width();
    float h = rect.height();

    // A zero-height rect yields Infinity or NaN rather than throwing.
    return w / h;
  }

  /**
   * Computes a y position along a line through (x0, y0) for the given x1 and slope factor.
   *
   * @param x0 the x position of the base point of the line
   * @param y0 the y position of the base point of the line
   * @param x1 the x position of the point to project
   * @param m the slope factor of the line
   * @return the projected y position
   */
  static float projectY(float x0, float y0, float x1, float m) {
    // Slope is taken as -m. Example: projectY(0, 10, 2, 3) = 10 - 3*2 = 4.
    return y0 - m * (x1 - x0);
  }

  /**
   * Computes an x position along a line through (x0, y0) for the given y1 and slope factor.
   *
   * @param y1 the y position of the point to project
   * @param y0 the y position of the base point of the line
   * @param x0 the x position of the base point of the line
   * @param m the slope factor of the line
   * @return the projected x position
   */
  static float projectX(float y1, float y0, float x0, float m) {
    // Here the line rises with +m. Example: projectX(4, 10, 0, 3) = 0 - 6/3 = -2. m = 0 gives a
    // non-finite result.
    return x0 - (y0 - y1) / m;
  }

  static float projectDelta(float x0, float y0, float x1, float k) {
    // Example: projectDelta(1, 2, 5, 3) = 1 + 3*(5-2) = 10.
    return x0 + k * (x1 - y0);
  }
}
