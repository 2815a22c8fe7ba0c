package com.baidu.baidutranslate.humantrans.crop;

import android.graphics.RectF;

/**
 * The four edges of the crop window. Their coordinates are shared by every crop view: a drag moves
 * an edge, snapping it to the image bounds near them and keeping the window at least
 * MIN_CROP_LENGTH_PX wide and high.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    float getCoordinate() {
        return coordinate;
    }

    void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    void offset(float distance) {
        coordinate += distance;
    }

    static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    /**
     * Moves the edge to the touch (x for the side edges, y for top and bottom), snapping to the image
     * edge within snapRadius and stopping short of the opposite edge.
     */
    void adjustCoordinate(float x, float y, RectF imageRect, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = Math.min(x - imageRect.left < snapRadius ? imageRect.left : x,
                        RIGHT.coordinate - MIN_CROP_LENGTH_PX);
                break;
            case TOP:
                coordinate = Math.min(y - imageRect.top < snapRadius ? imageRect.top : y,
                        BOTTOM.coordinate - MIN_CROP_LENGTH_PX);
                break;
            case RIGHT:
                coordinate = Math.max(imageRect.right - x < snapRadius ? imageRect.right : x,
                        LEFT.coordinate + MIN_CROP_LENGTH_PX);
                break;
            default:
                coordinate = Math.max(imageRect.bottom - y < snapRadius ? imageRect.bottom : y,
                        TOP.coordinate + MIN_CROP_LENGTH_PX);
                break;
        }
    }

    /** Moves this edge so that width / height of the window equals the ratio. */
    void adjustToAspectRatio(float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = RIGHT.coordinate - getHeight() * aspectRatio;
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - getWidth() / aspectRatio;
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + getHeight() * aspectRatio;
                break;
            default:
                coordinate = TOP.coordinate + getWidth() / aspectRatio;
                break;
        }
    }

    /** True when the edge is closer to (or beyond) the matching image edge than the margin. */
    boolean isOutsideMargin(RectF rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /** Puts the edge on the matching image edge and returns how far it moved. */
    float snapToRect(RectF rect) {
        float old = coordinate;
        switch (this) {
            case LEFT:
                coordinate = rect.left;
                break;
            case TOP:
                coordinate = rect.top;
                break;
            case RIGHT:
                coordinate = rect.right;
                break;
            default:
                coordinate = rect.bottom;
                break;
        }
        return coordinate - old;
    }
}
