package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

/**
 * Moves the edges one handle stands for: a free drag moves them with the finger, a drag with a fixed
 * ratio resizes the window keeping it.
 */
abstract class HandleHelper {

    private final Edge horizontalEdge;
    private final Edge verticalEdge;

    HandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    void moveRect(float x, float y, RectF imageRect, float snapRadius) {
        if (horizontalEdge != null) {
            horizontalEdge.adjustCoordinate(x, y, imageRect, snapRadius, 0);
        }
        if (verticalEdge != null) {
            verticalEdge.adjustCoordinate(x, y, imageRect, snapRadius, 0);
        }
    }

    abstract void resizeRect(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius);

    /**
     * For a corner: if the window the touch would make is wider than the ratio, the side edge follows
     * the finger and the top or bottom follows the ratio; otherwise the other way round.
     */
    final EdgePair getActiveEdges(float x, float y, float targetAspectRatio) {
        float left = verticalEdge == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        float right = verticalEdge == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        float top = horizontalEdge == Edge.TOP ? y : Edge.TOP.getCoordinate();
        float bottom = horizontalEdge == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();
        float ratio = (right - left) / (bottom - top);
        return ratio > targetAspectRatio ? new EdgePair(verticalEdge, horizontalEdge)
                : new EdgePair(horizontalEdge, verticalEdge);
    }
}
