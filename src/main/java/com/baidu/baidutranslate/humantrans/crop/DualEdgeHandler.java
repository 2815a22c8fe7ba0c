/*
 * Resizes from a handle while holding a target aspect ratio. The primary edge follows the touch
 * and the secondary edge is derived from the ratio. If that derived edge leaves the bounds, it is
 * snapped back and the primary edge is recomputed from the ratio instead.
 */
package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

final class DualEdgeHandler extends HandleHelper {

  DualEdgeHandler(Edge horizontalEdge, Edge verticalEdge) {
    super(horizontalEdge, verticalEdge);
  }

  @Override
  final void resizeRect(float x, float y, float targetAspectRatio, RectF rectFrame,
      float snapRadius) {

    EdgePair primaryEdges = getActiveEdges(x, y, targetAspectRatio);
    Edge primary = primaryEdges.primary;
    Edge secondary = primaryEdges.secondary;

    primary.adjustCoordinate(x, y, rectFrame, snapRadius, targetAspectRatio);
    secondary.adjustToAspectRatio(targetAspectRatio);

    if (secondary.isOutsideMargin(rectFrame, snapRadius)) {
      secondary.snapToRect(rectFrame);
      primary.adjustToAspectRatio(targetAspectRatio);
    }
  }
}
