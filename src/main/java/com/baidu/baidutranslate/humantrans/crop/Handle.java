/*
 * Links each draggable place of the crop window to the HandleHelper that moves its edges, so a
 * touch handler can pick a Handle (as HandleUtil.getPressedHandle does) and pass every later move
 * of the finger to it.
 */
package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

/**
 * The places of the crop window a finger can drag: four corners, four edges and the middle.
 */
enum Handle {
    TOP_LEFT(new DualEdgeHandler(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new DualEdgeHandler(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new DualEdgeHandler(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new DualEdgeHandler(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new SingleEdgeHandler(Edge.LEFT)),
    TOP(new SingleEdgeHandler(Edge.TOP)),
    RIGHT(new SingleEdgeHandler(Edge.RIGHT)),
    BOTTOM(new SingleEdgeHandler(Edge.BOTTOM)),
    CENTER(new CenterHandler());

    private final HandleHelper helper;

    Handle(HandleHelper helper) {
        this.helper = helper;
    }

    /**
     * A free drag: how the edges follow the finger is up to the helper's moveRect, which
     * HandleHelper gives as moving each edge it holds with the touch.
     */
    void updateCropWindow(float x, float y, RectF imageRect, float snapRadius) {
        helper.moveRect(x, y, imageRect, snapRadius);
    }

    /**
     * A drag that keeps width / height at the target ratio; how it resizes is up to each helper's
     * own resizeRect.
     */
    void updateCropWindowFixedRatio(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius) {
        helper.resizeRect(x, y, targetAspectRatio, imageRect, snapRadius);
    }
}
