package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.baidutranslate.data.model.OcrResult;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * ocr任务创建器
 * 用于向线程池提交ocr任务，开始进行ocr
 */
public final class OcrTaskLauncher {

    /**
     * The pool is created on the first submit and shared by all later tasks; a cached pool adds
     * threads as tasks arrive.
     */
    private static Executor executor;

    /**
     * OCR回调
     */
    public interface OcrCallback {
        /**
         * OCR结束时回调
         *
         * @param taskTag      任务标记
         * @param srcOcrBitmap 进行ocr的原Bitmap
         * @param ocrResult    OcrResult结果对象
         */
        void onOcrBitmapCallback(int pageNo, String taskTag, Bitmap srcOcrBitmap, OcrResult ocrResult);
    }

    /**
     * 向线程池提交ocr任务，开始进行ocr
     *
     * @param context 上下文，用于进行ocr
     * @param from    ocr源语言
     * @param to      ocr目标语言
     * @param bitmap  对什么图片进行ocr
     * @return 当前这次ocr任务的tag，用于一次ocr任务的标记
     */
    public static String submitOcrTask(Context context, Bitmap bitmap, String from, String to,
                                       String ocrtype, OcrCallback callback) {
        OcrRecognizeTask task = new OcrRecognizeTask(context);
        task.setSourceBitmap(bitmap);
        task.setLanguages(from, to);
        task.setCallback(callback);
        task.setOcrType(ocrtype);
        // 设置图片任务的标记
        String tag = UUID.randomUUID().toString();
        task.setTag(tag);
        // 提交任务给线程池
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
        return tag;
    }
}
