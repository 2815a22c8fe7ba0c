/*
 * One recognised text line with its source, translation and position data; getParsedRect turns the
 * rect string into a Rect.
 */
package com.baidu.baidutranslate.data.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

public class OcrContent {

    public int lineCount;

    public String src;

    public String dst;

    // 格式为 "left top width height"
    public String rect;

    public Point[] point4;

    public float rotation;
    public float offset;

    /**
     * @return 解析rect得到Rect
     */
    public Rect getParsedRect() {
        if (TextUtils.isEmpty(rect)) {
            return null;
        }

        // Splitting on a single space means a double space yields an empty part that fails to
        // parse and gives null; parts beyond four are ignored.
        String[] parts = rect.split(" ");
        if (parts.length < 4) {
            return null;
        }

        try {
            Rect r = new Rect();
            r.left = Integer.parseInt(parts[0]);
            r.top = Integer.parseInt(parts[1]);
            // Width and height become right and bottom: "10 20 30 40" gives left 10, top 20, right
            // 40, bottom 60.
            r.right = r.left + Integer.parseInt(parts[2]);
            r.bottom = r.top + Integer.parseInt(parts[3]);
            return r;
        } catch (Exception ignored) {
        }

        return null;
    }
}
