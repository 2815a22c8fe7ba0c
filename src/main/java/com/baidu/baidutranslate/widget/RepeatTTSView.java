/*
 * Shows a repeat-TTS control as three centered, stacked images, with the start image visible when
 * idle and two stop images above it. The class-wide activeView field marks which instance is
 * currently playing. When that instance leaves the window, it stops its TranslatePlayer and
 * returns to the idle look. As an ErrorListener, finished or failed playback calls onDone or
 * onError2, which restore the idle look and clear activeView. resetViews does the restoring on the
 * UI thread and posts itself there when called from another thread.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

/**
 * 循环播放TTS的View
 *
 */
public class RepeatTTSView extends FrameLayout implements ErrorListener {
    // 记录当前正在播放TTS的View.
    private static RepeatTTSView activeView;

    private ImageView startView;
    private ImageView stopCircleView;
    private ImageView stopView;
    private boolean playing;
    /**
     * Supplied through setTTSHelper; if it stays null, detaching just resets the images without
     * stopping any playback.
     */
    private TranslatePlayer ttsHelper;
    private Animation animation;

    public RepeatTTSView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public RepeatTTSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // In the layout preview the view stays empty: no images are added and resetViews is not
        // run.
        if (isInEditMode()) {
            return;
        }
        stopCircleView = new ImageView(context);
        startView = new ImageView(context);
        stopView = new ImageView(context);
        startView.setImageResource(R.drawable.trans_tts_repeat_start);
        stopView.setImageResource(R.drawable.trans_tts_repeat_stop);
        stopCircleView.setImageResource(R.drawable.trans_tts_repeat_stop_circle);
        FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // All three params use CENTER whatever their names, so the images overlap in the same
        // spot.
        paramsLeft.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams paramsCenter = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsCenter.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams paramsRight = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsRight.gravity = Gravity.CENTER;
        // Add order sets the drawing order: startView at the bottom, then stopCircleView, with
        // stopView on top.
        addView(startView, paramsLeft);
        addView(stopCircleView, paramsRight);
        addView(stopView, paramsCenter);

        resetViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the instance recorded as playing stops the player when detached; other instances
        // detach without touching playback.
        if (activeView == this) {
            activeView = null;
            if (activeView != null && activeView != this) {
                Logger.logInfo("不是同一个View");
                activeView.resetViews();
                activeView = null;
            }

            if (this.ttsHelper != null) {
                this.ttsHelper.stopPlayback();
            }
            resetViews();
        }
        super.onDetachedFromWindow();
    }

    public void setTTSHelper(TranslatePlayer ttsHelper) {
        this.ttsHelper = ttsHelper;
    }

    private void resetViews() {
        // Visibility changes must run on the UI thread; from another thread, such as a player
        // callback, the same reset is posted to this view's queue and rerun there through
        // restoreState.
        if (HandlerUtils.isMainThread()) {
            if (animation != null) {
                animation.cancel();
            }
            // The null checks matter because the layout preview never creates the images.
            if (stopCircleView != null) {
                stopCircleView.clearAnimation();
                stopCircleView.setVisibility(GONE);
            }
            if (startView != null) {
                startView.setVisibility(VISIBLE);
            }
            if (stopView != null) {
                stopView.setVisibility(GONE);
            }
            playing = false;
        } else {
            Logger.logInfo("非UI线程");
            post(() -> restoreState());
        }
    }

    private void restoreState() {
        resetViews();
    }

    @Override
    public final void onDone() {
        Logger.logInfo("onTTSPlayStop");
        resetViews();
        activeView = null;
    }

    @Override
    public final void onError2(int errCode, String errMsg) {
        Logger.logInfo("onTTSPlayFailed");
        resetViews();
        activeView = null;
    }
}
