/*
 * Runs one recognize-and-translate job for a photo and returns a picture with translated text
 * painted over the original text. run saves the compressed bitmap as a JPEG, uploads it for OCR,
 * splits the image into a text mask and colors with KMeans, then draws each block into its
 * quadrilateral with a perspective transform and rotates the result. Setters must be called before
 * run. Results or error codes (7001, 7000 plus HTTP status, 7011, 7021, the service's own error,
 * 7081, 7082) reach the callback on the main thread. The scaled bitmap is released on every path
 * after the request.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.PerspectiveUtil;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.OcrSimpleResultParser;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.model.ResultData;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.translate.ocr.KMeansResult;
import com.baidu.translate.ocr.Kmeans;

import java.io.File;
import java.util.List;

import okhttp3.Response;

/**
 * Each instance holds the state for one job, including scaledBitmap, which run creates and
 * releaseScaledBitmap clears. Running one instance on two threads at once would share that field.
 */
final class OcrRecognizeTask implements Runnable {

    /** 上下文环境 */
    private Context context;
    /** OCR识别的原文图片 */
    private Bitmap sourceBitmap;
    /** OCR识别的原文语种 */
    private String fromLanguage;
    /** OCR识别的译文语种 */
    private String toLanguage;
    /** OCR识别的类型 */
    private String ocrType;
    /** OCR识别结果的回调接口 */
    private OcrTaskLauncher.OcrCallback callback;
    /** 图片识别后回调保留该tag */
    private String callbackTag;
    /** OCR识别过程中的缩放后的图片 */
    private Bitmap scaledBitmap;

    OcrRecognizeTask(Context context) {
        this.context = context;
    }

    /**
     * 设置图片识别源图片
     */
    final void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * 设置拍照的类型
     */
    final void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    /**
     * 设置图片识别的回调
     */
    final void setCallback(OcrTaskLauncher.OcrCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置图片识别的翻译语种
     */
    final void setLanguages(String fromLanguage, String toLanguage) {
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
    }

    /**
     * 设置回调标记
     */
    final void setTag(String tag) {
        this.callbackTag = tag;
    }

    @Override
    public void run() {
        // 取消日志写入
        Logger.disableFileLogging();

        // t is reset after each stage so every log line reports the time of that stage alone.
        long t = System.currentTimeMillis();

        // 压缩源图片并保存为jpg文件
        scaledBitmap = ImageUtil.compressBitmap(sourceBitmap);
        // The upload source is this file, not the bitmap. It is named after the current
        // millisecond time in the human-translation directory and saved as JPEG.
        File imageFile = new File(OfflineResourceUtil.getHumanTransDir(context), System.currentTimeMillis() + ".jpg");
        ImageUtil.saveBitmap(scaledBitmap, imageFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, false, 80);

        Logger.logInfo("图片压缩耗时：" + (System.currentTimeMillis() - t));
        t = System.currentTimeMillis();

        // 识别结果或错误码
        ResultData<OcrResult> result = requestOcr(imageFile, fromLanguage, toLanguage, ocrType);
        // A non-zero code covers both transport failures and the service's own error field.
        // result.data may be null here and is forwarded unchanged.
        if (result.code != 0) {
            deliverResult(result.code, result.data);
            // 发送失败后立即释放scaledBitmap, 避免内存占用
            releaseScaledBitmap();
            return;
        }

        Logger.logInfo("Http网络耗时：" + (System.currentTimeMillis() - t));
        t = System.currentTimeMillis();

        // 完成KMeans
        OcrResult ocrResult = result.data;
        // KMeans runs on the scaled bitmap, the same image whose coordinates point4 uses.
        KMeansResult kmeansResult = runKMeans(scaledBitmap, ocrResult);

        Logger.logInfo("KMeans耗时：" + (System.currentTimeMillis() - t));

        // KMeans失败
        if (kmeansResult == null || kmeansResult.getMask() == null) {
            // 7081 marks a segmentation failure, including a result with a null mask. The OCR
            // result is still delivered so the caller can use the text.
            deliverResult(7081, ocrResult);
            // 提前释放scaledBitmap, 避免内存占用
            releaseScaledBitmap();
            return;
        }

        t = System.currentTimeMillis();

        // 在掩码图上贴字
        Bitmap translatedBitmap = drawTranslatedMask(kmeansResult, ocrResult);

        Logger.logInfo("贴图耗时：" + (System.currentTimeMillis() - t));

        // Released before the callback, since drawTranslatedMask has finished with it.
        releaseScaledBitmap();

        // 图片回调
        if (translatedBitmap != null) {
            deliverBitmap(translatedBitmap, ocrResult);
        } else {
            // 7082 表示KMeans成功, 但是贴字失败
            deliverResult(7082, ocrResult);
        }
    }

    /**
     * 贴字, 返回的 Bitmap 是按照方向矫正好的, 可以直接显示
     * 
     * @param maskResult KMeans分割结果
     * @param ocrResult OCR识别结果对象
     * @return 合成贴字之后的bitmap
     */
    private Bitmap drawTranslatedMask(KMeansResult maskResult, OcrResult ocrResult) {

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Logger.logWarn("原始图片已经被释放");
            return null;
        }

        // direction counts quarter turns: 1 and 3 are 90 and 270 degrees and swap width and
        // height, 2 is 180 degrees, and 0 leaves the points as they are.
        int angle = ocrResult.direction;
        // 拍摄角度为 90, 270 度时, 长度和宽度互换
        int orientedWidth = sourceBitmap.getWidth();
        int orientedHeight = sourceBitmap.getHeight();
        if (angle == 1 || angle == 3) {
            orientedWidth = sourceBitmap.getHeight();
            orientedHeight = sourceBitmap.getWidth();
        }

        // 从KMeansResult中获取掩码图
        Bitmap originalMask = maskResult.getMask();
        // The mask is stretched to full source resolution in the oriented frame. For example, a
        // 3000x4000 source with direction 1 gives a 4000x3000 mask, so the text is drawn sharp.
        // The original mask is recycled when a new one was made.
        Bitmap maskBitmap = Bitmap.createScaledBitmap(originalMask, orientedWidth, orientedHeight, false);
        if (originalMask != maskBitmap) {
            CollectionUtils.recycleBitmap(originalMask);
        }
        // 准备在 maskBitmap 上绘制译文
        Canvas canvas = new Canvas(maskBitmap);
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 绘制的过程和背景的过程是单独拆开的, 调整之后的坐标如果翻转宽高, 为矫正方向首先需要一个临时的 Bitmap 绘制译文
        Point[] points;
        List<OcrContent> contentList = ocrResult.content;

        // 坐标需要按照direction调整
        Bitmap orientBitmap = scaledBitmap;

        // scaledBitmap 到 sourceBitmap 的缩放比，用于放大pointX，pointY及高，宽
        float zoomScale = sourceBitmap.getWidth() * 1f / scaledBitmap.getWidth();

        // zoomScale maps scaled-image coordinates to source pixels; a 3000px-wide source
        // compressed to 1000px gives 3. The loop index doubles as the color index, so text colors
        // are matched to blocks by position. A null list draws nothing and returns the bare mask.
        for (int i = 0; i < (contentList == null ? 0 : contentList.size()); i++) {
            OcrContent content = contentList.get(i);
            // 文字颜色
            int textColor = maskResult.getTextColor(i);

            String from = ocrResult.from;
            // 文字绘制区域
            Rect textRect;
            // Blocks with fewer than four corner points are skipped, but they still use up their
            // color index.
            if (content.point4 == null || content.point4.length < 4) {
                continue;
            }

            // point4 为缩放后图片上的坐标
            points = content.point4;

            // 按照方向矫正点坐标
            Point[] adjustedPoints = new Point[points.length];
            // The rotation formulas use the size of the scaled, unrotated image, because point4
            // refers to that image.
            int picWidth = orientBitmap.getWidth();
            int picHeight = orientBitmap.getHeight();

            // For direction 1 on a 1000x750 scaled image, corner (100, 50) becomes (750-50, 100) =
            // (700, 100).
            if (angle == 1) {
                adjustedPoints[0] = new Point(picHeight - points[0].y, points[0].x);
                adjustedPoints[1] = new Point(picHeight - points[1].y, points[1].x);
                adjustedPoints[2] = new Point(picHeight - points[2].y, points[2].x);
                adjustedPoints[3] = new Point(picHeight - points[3].y, points[3].x);
            } else if (angle == 2) { // 图片旋转了180度
                // 180 degrees mirrors both axes: (x, y) becomes (width - x, height - y).
                adjustedPoints[0] = new Point(picWidth - points[0].x, picHeight - points[0].y);
                adjustedPoints[1] = new Point(picWidth - points[1].x, picHeight - points[1].y);
                adjustedPoints[2] = new Point(picWidth - points[2].x, picHeight - points[2].y);
                adjustedPoints[3] = new Point(picWidth - points[3].x, picHeight - points[3].y);
            } else if (angle == 3) {
                // For direction 3, (x, y) becomes (y, width - x).
                adjustedPoints[0] = new Point(points[0].y, picWidth - points[0].x);
                adjustedPoints[1] = new Point(points[1].y, picWidth - points[1].x);
                adjustedPoints[2] = new Point(points[2].y, picWidth - points[2].x);
                adjustedPoints[3] = new Point(points[3].y, picWidth - points[3].x);
            } else {  // 方向为 0, 不做处理
                adjustedPoints[0] = points[0];
                adjustedPoints[1] = points[1];
                adjustedPoints[2] = points[2];
                adjustedPoints[3] = points[3];
            }

            // 重新排序为左上，右上，右下，左下
            Point[] orderedPoints = PerspectiveUtil.reorderFromNearestOrigin(adjustedPoints);

            // 对坐标点进行放大，以对应原图
            orderedPoints = PerspectiveUtil.scalePoints(orderedPoints, zoomScale);

            // Left and right take the outermost x of each side, and top takes the higher of the
            // two top corners. The min/max calls below keep the rect well formed even if the
            // corners cross.
            int left = Math.min(orderedPoints[3].x, orderedPoints[0].x);
            int right = Math.max(orderedPoints[1].x, orderedPoints[2].x);
            int height = Math.max(Math.abs(orderedPoints[3].y - orderedPoints[0].y),
                    Math.abs(orderedPoints[2].y - orderedPoints[1].y));
            int top = Math.min(orderedPoints[0].y, orderedPoints[1].y);
            int bottom = Math.min(orderedPoints[2].y, orderedPoints[3].y);

            // 由四个顶点计算文字绘制区域, 高度取左右两边的较长值
            textRect = new Rect();
            textRect.left = Math.min(left, right);
            textRect.right = Math.max(left, right);
            textRect.top = Math.min(top, bottom);
            textRect.bottom = textRect.top + height;

            // 中文竖排文字时, 交换宽高绘制后再旋转
            Rect drawRect = textRect;
            // A Chinese block narrower than half its height is laid out as if turned sideways. For
            // example, 40x120 gives 0.33 < 0.5, so the text is laid out in a 120x40 rect and the
            // bitmap is rotated afterwards. Zero-sized rects skip this test.
            if (textRect.height() != 0 && textRect.width() != 0 && textRect.width() * 1f / textRect.height() < 0.5f
                    && "zh".equals(from)) {
                drawRect = new Rect(0, 0, textRect.height(), textRect.width());
            }

            boolean widthHeightChange = false;
            if (!drawRect.equals(textRect)) {
                widthHeightChange = true;
            }

            Bitmap dstBitmap = drawTextBitmap(content, drawRect, textColor);
            // 绘制的过程和背景的过程是单独拆开的, 调整之后的坐标如果翻转宽高, 为矫正方向首先需要一个临时的 Bitmap 绘制译文
            if (widthHeightChange) {
                // Rotates 270 degrees for direction 3 and 90 degrees otherwise. If the rotation
                // yields null, the text is laid out again at textRect's own size without rotation.
                dstBitmap = ImageUtil.rotateBitmap(dstBitmap, angle == 3 ? 270 : 90, false);
                if (dstBitmap == null) {
                    // 如果失败获取dstBitmap
                    dstBitmap = drawTextBitmap(content, textRect, textColor);
                }
            }

            // 画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // 绘制贴字
            if (dstBitmap != null) {
                // The perspective matrix maps textRect onto the four corners so the text follows
                // the block's tilt. A null bitmap from a layout failure leaves that block
                // unpainted.
                canvas.drawBitmap(dstBitmap, PerspectiveUtil.computePerspectiveMatrix(textRect, orderedPoints), paint);
                dstBitmap.recycle(); // 手动释放生成的 dstBitmap
            }
        }

        // 按照方向旋转角度, 使图片正向显示
        if (angle > 0) {
            // Turns by -90 degrees per quarter turn of direction, for example -270 for direction
            // 3. The unrotated mask is then recycled.
            Bitmap rotateBitmap = ImageUtil.rotateBitmap(maskBitmap, -angle * 90, true);
            // 回收原始的maskBitmap
            CollectionUtils.recycleBitmap(maskBitmap);
            maskBitmap = rotateBitmap;
        }
        return maskBitmap;
    }

    /**
     * 生成绘制了文字的图片
     * 
     * @param content OCR返回的一段文字识别结果对象
     * @param textRect 根据文字方向，矫正前文字宽高组成的绘制区域
     * @param textColor 文字颜色
     * @return 生成的绘制了文字的图片
     */
    private static Bitmap drawTextBitmap(OcrContent content, Rect textRect, int textColor) {
        Bitmap dstBitmap = null;
        try {
            // A zero-sized rect makes createBitmap throw; the catch turns that and any other
            // failure into a null result.
            dstBitmap = Bitmap.createBitmap(textRect.width(), textRect.height(), Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dstBitmap);
            TextPaint paintText = new TextPaint();
            paintText.setAntiAlias(true);
            paintText.setColor(textColor);
            float textSize;
            // 优先使用译文, 译文为空时使用原文
            CharSequence text = TextUtils.isEmpty(content.dst) ? content.src : content.dst;
            // 默认的文字大小, 根据行数均分绘制区域高度
            if (content.lineCount > 0) {
                // Starts at 90% of the per-line height; for example, a 100px rect with 2 lines
                // begins at 45px.
                textSize = textRect.height() * 0.9f / content.lineCount;
            } else { // 默认只有一行
                textSize = textRect.height() * 0.9f;
            }
            paintText.setTextSize(textSize);
            StaticLayout staticLayout = new StaticLayout(text, paintText, textRect.width(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // 根据 StaticLayout 返回的高度和 rect.height(), 动态调整文字大小和行距
            int layoutHeight = staticLayout.getHeight();
            float mLineSpacingMultiplier = 1f;
            // Shrinks until the layout fits. The size drops 1px per pass while it is at least 9,
            // so it can end at 8. Then the line spacing drops by 0.2 from 1.0 while it is still at
            // least 0.8, ending at about 0.6. After that the text is drawn even if it overflows,
            // and the bitmap bounds clip it.
            while (layoutHeight > textRect.height()) {
                // 优先缩小文字的大小
                if (textSize >= 9f) {
                    textSize = textSize - 1;
                    paintText.setTextSize(textSize);
                    staticLayout = new StaticLayout(text, paintText, textRect.width(), Layout.Alignment.ALIGN_NORMAL,
                            mLineSpacingMultiplier, 0.0f, false);
                } else if (mLineSpacingMultiplier >= 0.8f) {
                    // 通过调整行距缩小文字的绘制范围
                    mLineSpacingMultiplier -= 0.2f;
                    staticLayout = new StaticLayout(text, paintText, textRect.width(), Layout.Alignment.ALIGN_NORMAL,
                            mLineSpacingMultiplier, 0.0f, false);
                } else {
                    break;
                }
                layoutHeight = staticLayout.getHeight();
            }

            // 绘图
            staticLayout.draw(dstCanvas);

        } catch (Exception e) {
            e.printStackTrace();
            dstBitmap = null;
        }

        return dstBitmap;
    }

    /**
     * KMeans算法分割图片
     * 
     * @param ocrResult 要KMeans的ocr识别结果对象
     * @return KMeans分割结果
     */
    private static KMeansResult runKMeans(Bitmap scaleBitmap, OcrResult ocrResult) {
        if (scaleBitmap == null || scaleBitmap.isRecycled()) {
            Logger.logWarn("图片已经被释放");
            return null;
        }

        Bitmap picBitmap = scaleBitmap;
        int angle = ocrResult.direction;

        // 按方向, 旋转到正向方向再KMeans
        if (angle > 0) {
            // Rotates by +90 degrees per quarter turn before segmenting, so segmentation works in
            // the same oriented frame as the mask that is later scaled and drawn on.
            picBitmap = ImageUtil.rotateBitmap(scaleBitmap, angle * 90, false);
        }

        KMeansResult result = null;
        // Catches Throwable, so errors from the segmentation call produce a null result instead of
        // ending the worker thread.
        try {
            result = Kmeans.segmentColors(picBitmap, ocrResult);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 释放旋转后的图片
        if (picBitmap != scaleBitmap) {
            CollectionUtils.recycleBitmap(picBitmap);
        }
        return result;
    }

    /**
     * 在主线程回调错误码及识别结果
     */
    private void deliverResult(final int errorNo, final OcrResult ocrResult) {
        if (callback == null) {
            return;
        }

        // When called from the worker thread it posts itself to the main thread, where the second
        // call runs the callback directly with a null bitmap.
        if (HandlerUtils.isMainThread()) {
            callback.onOcrBitmapCallback(errorNo, callbackTag, null, ocrResult);
        } else {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    deliverResult(errorNo, ocrResult);
                }
            });
        }
    }

    /**
     * 在主线程回调贴字后的图片及识别结果
     */
    private void deliverBitmap(Bitmap bitmap, OcrResult ocrResult) {
        if (callback == null) {
            return;
        }

        if (HandlerUtils.isMainThread()) {
            callback.onOcrBitmapCallback(0, callbackTag, bitmap, ocrResult);
        } else {
            // Same hop as deliverResult; on the main thread the callback receives code 0 along
            // with the drawn bitmap.
            HandlerUtils.runOnMainThread(() -> deliverBitmap(bitmap, ocrResult));
        }
    }

    /**
     * OCR识别过程
     */
    private ResultData<OcrResult> requestOcr(File sourceFile, String fromLang, String toLang, String ocrType) {

        Response response = TranslateApi.ocrTranslateSync(context, fromLang, toLang, ocrType, sourceFile);

        ResultData<OcrResult> result = new ResultData<>();

        // Http 网络出错
        if (response == null) {
            // Codes are 7001 for no response, 7000 plus the status for an HTTP failure (404 gives
            // 7404), 7011 for an empty parse, 7021 for a read or parse exception, and otherwise
            // the service's error field, where 0 counts as success in run.
            result.code = 7001;
            // Http 回调的请求状态出错
        } else if (!response.isSuccessful()) {
            result.code = 7000 + response.code();
            // Http 解析出错
        } else {
            try {
                String body = response.body().string();
                OcrResult ocrResult = (OcrResult) new OcrSimpleResultParser().parse(body);
                if (ocrResult == null) {
                    result.code = 7011;
                } else {
                    result.code = ocrResult.error;
                    result.data = ocrResult;
                }
            } catch (Exception e) {
                result.code = 7021;
            }
        }

        // Closed on every path that got a response, including after a parse exception, so the
        // connection is released.
        if (response != null) {
            response.close();
        }

        return result;
    }

    /**
     * 释放缩放后的图片
     */
    private void releaseScaledBitmap() {
        // Compared by identity. If compressBitmap returned the source itself, it is left to its
        // owner; otherwise the scaled copy is recycled and the field cleared.
        if (scaledBitmap != sourceBitmap) { // 与源图片相同时不释放
            CollectionUtils.recycleBitmap(scaledBitmap);
            scaledBitmap = null;
        }
    }
}
