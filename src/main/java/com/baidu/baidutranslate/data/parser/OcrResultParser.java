/*
 * Parses an image-translation response into an OcrResult: top-level fields first, then the
 * "content" lines through OcrContentParser. When a "detail" array has exactly one entry per line,
 * each line's rect is rebuilt from its character boxes. A rotation is also derived from the
 * characters' top-left corners, and both values replace what the content parser set.
 */
package com.baidu.baidutranslate.data.parser;

import android.graphics.PointF;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.util.LineFitter;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片翻译回调数据解析
 *
 */
public final class OcrResultParser extends BaseJsonParser {

    /**
     * One content parser is kept per instance and reused for every response.
     */
    private OcrContentParser contentParser = new OcrContentParser();

    @Override
    protected final Object parse(final JSONObject jsonObj) throws JSONException {
        final OcrResult result = new OcrResult();
        result.error = jsonObj.optInt("error");
        result.querysign = jsonObj.optString("querysign");
        result.sumDst = jsonObj.optString("sumDst");
        result.sumSrc = jsonObj.optString("sumSrc");
        // 提取key值（isHitAB、detectLang）
        result.setIsHitAB(jsonObj.optString("isHitAB"));
        result.setDetectLang(jsonObj.optString("detectLang"));

        result.content = contentParser.parseList(jsonObj.optJSONArray("content"));

        // 解析line的矩形数据
        final int lineCount = result.content == null ? 0 : result.content.size();
        final JSONArray details = jsonObj.optJSONArray("detail");
        JSONArray charsets;
        JSONObject lineDetail;
        int left, top, width, height;
        for (int i = 0; i < lineCount; i++) {
            // Detail entries are matched to lines by index, so a length mismatch skips the whole
            // pass rather than pairing the wrong entries.
            if (details != null && details.length() == lineCount) {
                lineDetail = details.optJSONObject(i);
                charsets = lineDetail.optJSONArray("charset");
                // A line with fewer than two characters keeps the rect and rotation from the
                // content parser.
                if (charsets.length() < 2) {
                    continue;
                }

                // x1 and y1 track the smallest left and top, x2 tracks the largest right edge, and
                // h sums the heights for an average.
                int y1 = Integer.MAX_VALUE, x1 = Integer.MAX_VALUE, x2 = Integer.MIN_VALUE, h = 0;
                JSONObject rect;
                final List<PointF> points = new ArrayList<PointF>();
                for (int charIndex = 0; charIndex < charsets.length(); charIndex++) {
                    rect = charsets.optJSONObject(charIndex).optJSONObject("rect");
                    left = rect.optInt("left");
                    top = rect.optInt("top");
                    width = rect.optInt("width");
                    height = rect.optInt("height");

                    if (left < x1) {
                        x1 = left;
                    }
                    if (top < y1) {
                        y1 = top;
                    }
                    if (left + width > x2) {
                        x2 = left + width;
                    }
                    h += height;

                    points.add(new PointF(left, top));
                }
                // Integer division: heights 12 and 15 give h = 13.
                h = h / charsets.length();

                // The format is "left top width height". Boxes at left 10 width 5 and left 20
                // width 6, with tops 30 and 28, give "10 28 16" followed by the average height.
                String lineRect = x1 + " " + y1 + " " + (x2 - x1) + " " + h;
                result.content.get(i).rect = lineRect;

                // 角度
                final double theta = Math.atan(LineFitter.fitLine(points).x);
                float rotationDegrees = (float) (theta * 180 / Math.PI);
                Logger.logInfo("rotation:" + rotationDegrees);
                result.content.get(i).rotation = rotationDegrees;
            }
        }

        return result;
    }
}
