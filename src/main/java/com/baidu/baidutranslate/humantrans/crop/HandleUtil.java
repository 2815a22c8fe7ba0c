/*
 * Hit-tests a touch against the crop window's coordinates in a fixed order: the four corners, then
 * the top, bottom, left and right edges, then the inside. The first match wins, so where a corner
 * square and an edge band overlap, the corner is chosen.
 */
package com.baidu.baidutranslate.humantrans.crop;

/**
 * Finds the handle under a touch: a corner within the radius first, then an edge, then the inside of
 * the window; null when the touch misses the window.
 */
final class HandleUtil {

    private HandleUtil() {
    }

    static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom,
                                   float targetRadius) {
        // Example with left 100, top 100 and radius 20: a touch at (110, 95) is 10 and 5 away on
        // the two axes, both within 20, so it gives TOP_LEFT.
        if (near(x, y, left, top, targetRadius)) {
            return Handle.TOP_LEFT;
        } else if (near(x, y, right, top, targetRadius)) {
            return Handle.TOP_RIGHT;
        } else if (near(x, y, left, bottom, targetRadius)) {
            return Handle.BOTTOM_LEFT;
        } else if (near(x, y, right, bottom, targetRadius)) {
            return Handle.BOTTOM_RIGHT;
        } else if (Math.abs(y - top) <= targetRadius && x > left && x < right) {
            return Handle.TOP;
        } else if (Math.abs(y - bottom) <= targetRadius && x > left && x < right) {
            return Handle.BOTTOM;
        } else if (Math.abs(x - left) <= targetRadius && y > top && y < bottom) {
            return Handle.LEFT;
        } else if (Math.abs(x - right) <= targetRadius && y > top && y < bottom) {
            return Handle.RIGHT;
        } else if (x > left && x < right && y > top && y < bottom) {
            return Handle.CENTER;
        }
        // The touch is outside the window and outside every band.
        return null;
    }

    /**
     * A square test on both axes, not a circle: (19, 19) away still counts for radius 20.
     */
    private static boolean near(float x, float y, float cornerX, float cornerY, float radius) {
        return Math.abs(x - cornerX) <= radius && Math.abs(y - cornerY) <= radius;
    }
}
