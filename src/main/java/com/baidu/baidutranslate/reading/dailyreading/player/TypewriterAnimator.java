package com.baidu.baidutranslate.reading.dailyreading.player;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;

/**
 * 文字逐渐显示动画
 *
 */
public final class TypewriterAnimator implements Runnable{

    /** 动画目标控件 */
    private View targetView;
    /** 待显示的文本 */
    private CharSequence fullText;

    /** 延迟显示一个字符的时间 */
    private int delayMillis;

    /** 播放完成回调 */
    private OnFinishListener listener;

    /** 正在显示的文本 */
    private CharSequence shownText;

    /**
     * 构造函数
     * @param targetView 目标控件
     * @param text 最终显示的文本
     */
    TypewriterAnimator(View targetView, CharSequence text){
        shownText = "";
        delayMillis = 60;

        this.targetView = targetView;
        fullText = text;
    }

    /**
     * 开启动画
     * @param delayMillis 延迟显示一个字符的时间
     */
    public void start(int delayMillis){
        // Nothing is scheduled for a null view or empty text. After stop this is always the case,
        // since stop empties fullText.
        if(targetView == null || TextUtils.isEmpty(fullText)){
            return;
        }
        this.delayMillis = delayMillis;

        // The view removes a pending tick whether it is attached or still waiting to be attached.
        // Removing first keeps only one tick queued when start is called again.
        targetView.removeCallbacks(this);
        targetView.postDelayed(this, this.delayMillis);
    }

    /**
     * 注册完成监听器
     * @param listener 完成监听器
     */
    void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }

    /** 停止动画 */
    public void stop(){
        if(targetView != null && targetView.getHandler() != null){
            targetView.getHandler().removeCallbacks(this);
        }
        shownText = "";
        fullText = "";
    }

    @Override
    public void run() {
        if(shownText == null || TextUtils.isEmpty(fullText)){
            return;
        }

        int shownTextLength = shownText.length();

        // Each tick shows one more character, never more than the full length.
        CharSequence newText = fullText.subSequence(0, Math.min(shownTextLength + 1, fullText.length()));
        // The auto-size view also gets the full text, so it can size for the final text instead of
        // the partial one.
        if(targetView instanceof MaxHeightAutoSizeTextView) {
            ((MaxHeightAutoSizeTextView) targetView).applyText(fullText, newText);
        }else if(targetView instanceof TextView){
            ((TextView)targetView).setText(newText);
        }
        shownText = newText;

        // After the last character appears, one more tick runs. It applies the full text again and
        // only then calls onFinish.
        if(shownTextLength < fullText.length()) {
            targetView.postDelayed(this, delayMillis);
        }else if(listener != null){
            listener.onFinish();
        }
    }

    /**
     * 完成监听器
     */
    public interface OnFinishListener{
        void onFinish();
    }
}
