/*
 * Keeps two counters in AppPreferences, one for text translation and one for image translation.
 * Each counter is bumped once per success and checked against fixed thresholds. A negative stored
 * value switches that counter off for good. A dialog opens only when the held context is a live
 * Activity.
 */
package com.baidu.baidutranslate.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.baidutranslate.widget.ScoreGuideDialog;

/**
 * 评分引导: 统计成功的翻译次数, 到达次数时弹出评分引导弹窗. 计数为 -1 (已评分或已反馈) 时不再弹出.
 */
public final class ScoreStateUtil {

    /** 第一次弹出时成功翻译的次数 */
    private static final int FIRST_SHOW = 20;
    /** 第一次点了"再用看看"后, 第二次弹出时的次数 */
    private static final int SECOND_SHOW = 50;

    private final Context context;
    private final AppPreferences settings;

    public ScoreStateUtil(Context context) {
        this.context = context;
        settings = AppPreferences.getInstance(context);
    }

    public static boolean isFirstShow(int count) {
        return count == FIRST_SHOW;
    }

    public static boolean isSecondShow(int count) {
        return count == SECOND_SHOW;
    }

    /** 文本翻译成功一次 */
    public void refresh() {
        int count = settings.getGuideScoreCounter();
        if (count < 0) {
            return;
        }
        // Pre-increment stores the new value first: a stored 19 becomes 20 and shows mode 0. At 50
        // the dialog shows again only if isClickedCancel() is set. Counts past 50 keep rising but
        // match no threshold.
        settings.setGuideScoreCounter(++count);
        if (isFirstShow(count) || (isSecondShow(count) && settings.isClickedCancel())) {
            show(0);
        }
    }

    /** 图片翻译成功一次 */
    public void recordSuccess() {
        int count = settings.getOcrGuideScoreCounter();
        // Image successes stop counting after a cancel, so this dialog shows at most once, at 20,
        // in mode 1.
        if (count < 0 || settings.isClickedOcrCancel()) {
            return;
        }
        settings.setOcrGuideScoreCounter(++count);
        if (isFirstShow(count)) {
            show(1);
        }
    }

    private void show(int mode) {
        // A non-Activity context or a finishing Activity gets no dialog, even though the counter
        // has already passed the threshold.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ScoreGuideDialog dialog = new ScoreGuideDialog(context);
        dialog.setMode(mode);
        dialog.show();
    }
}
