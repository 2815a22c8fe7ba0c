package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

/**
 * Handle on the middle of one edge: it moves that edge; with a fixed ratio the bottom (for a side
 * edge) or the right edge (for the top or bottom) follows.
 */
final class SingleEdgeHandler extends HandleHelper {

    private final Edge edge;

    SingleEdgeHandler(Edge edge) {
        super(edge == Edge.TOP || edge == Edge.BOTTOM ? edge : null,
                edge == Edge.LEFT || edge == Edge.RIGHT ? edge : null);
        this.edge = edge;
    }

    @Override
    final void resizeRect(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius) {
        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        Edge follower = edge == Edge.LEFT || edge == Edge.RIGHT ? Edge.BOTTOM : Edge.RIGHT;
        follower.adjustToAspectRatio(targetAspectRatio);
        if (follower.isOutsideMargin(imageRect, 0)) {
            follower.snapToRect(imageRect);
            edge.adjustToAspectRatio(targetAspectRatio);
        }
    }
}
