/*
 * Drags the whole crop window so its center follows the touch point while keeping its width and
 * height. All four shared Edge coordinates shift by the same delta. An edge that ends up outside
 * the bounds margin is snapped back, and the opposite edge is shifted by the amount snapToRect
 * returns, so the window slides instead of shrinking. resizeRect ignores the aspect ratio and only
 * moves the window.
 */
package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

final class CenterHandler extends HandleHelper {

  CenterHandler() {
    super(null, null);
  }

  @Override final void moveRect(float x, float y, RectF actualRect, float snapRadius) {
    float dX, dY;

    // The center is the midpoint of the current edges. For example, left 100 and right 300 give
    // 200, so a touch at x 250 makes dX 50 and moves the edges to 150 and 350.
    float currentCenterX = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
    float currentCenterY = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;

    // Adjust the crop window.
    dX = x - currentCenterX;
    dY = y - currentCenterY;
    Edge.LEFT.offset(dX);
    Edge.TOP.offset(dY);
    Edge.RIGHT.offset(dX);
    Edge.BOTTOM.offset(dY);

    // Check for horizontal out-of-bounds
    if (Edge.LEFT.isOutsideMargin(actualRect, snapRadius)) {
      Edge.RIGHT.offset(Edge.LEFT.snapToRect(actualRect));
    } else if (Edge.RIGHT.isOutsideMargin(actualRect, snapRadius)) {
      Edge.LEFT.offset(Edge.RIGHT.snapToRect(actualRect));
    }

    // Check for vertical out-of-bounds
    if (Edge.TOP.isOutsideMargin(actualRect, snapRadius)) {
      Edge.BOTTOM.offset(Edge.TOP.snapToRect(actualRect));
    } else if (Edge.BOTTOM.isOutsideMargin(actualRect, snapRadius)) {
      Edge.TOP.offset(Edge.BOTTOM.snapToRect(actualRect));
    }
  }

  @Override
  final void resizeRect(float x, float y, float targetAspectRatio, RectF cropRect,
      float snapRadius) {
    moveRect(x, y, cropRect, snapRadius);
  }
}
