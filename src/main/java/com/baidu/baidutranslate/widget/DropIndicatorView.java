/*
 * The indicator shown during the quick translate drag. It inflates a layout with the four-option
 * guardian row and a cancel area, forwards item and offset updates to the row, and blends from the
 * options toward the cancel icon as an upward drag progresses. setProgress moves and fades the
 * options and grows the cancel image in proportion. At full progress it vibrates once and pops the
 * cancel background. reset returns every view to the starting state before a new drag.
 */
package com.baidu.baidutranslate.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * 左右滑动的界面<br/>
 */
public class DropIndicatorView extends FrameLayout {
    private View cancelButton;
    private FourGuardiansLayout guardiansLayout;
    private Vibrator vibrator;
    /**
     * Returned by getCurrentItem; only reset writes it, back to 1.
     */
    private int currentItem = 1;
    private TextView cancelText;
    private ImageView cancelImage;
    private View cancelImageBg;
    /**
     * Last applied cancel progress, from 0 to 1.
     */
    private float progress = 0.0f;


    public DropIndicatorView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DropIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.widget_dropindicator_view, this);
        cancelButton = findViewById(R.id.widget_dropindicator_cancel);
        guardiansLayout = (FourGuardiansLayout) findViewById(R.id.layout_four_guardian_warriors);
        cancelText = (TextView) findViewById(R.id.widget_dropindicator_cancel_text);
        cancelImage = (ImageView) findViewById(R.id.widget_dropindicator_cancel_img);
        cancelImageBg = findViewById(R.id.widget_dropindicator_cancel_img_bg);

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When wrapping content, the height is the cancel button plus the guardian row as measured
        // by super; the width always takes the spec size.
        if (heightMode == MeasureSpec.AT_MOST){
            height = cancelButton.getMeasuredHeight() + guardiansLayout.getMeasuredHeight();
        }
        this.setMeasuredDimension(width, height);
    }

    public final void updateGuardian(int index, float offset){
        guardiansLayout.onPageScrolled(index, offset);
    }

    public final void setProgress(float progress){
        // Changes under 0.05 are skipped to limit redraws. A change to exactly 1.0 always applies so
        // that the full-cancel effects fire.
        if (Math.abs(progress - this.progress)<0.05f && (progress != 1.0f || this.progress == 1.0f)) {
            return;
        }
        this.progress = progress;
        // At progress 0.5 the row moves up 100 pixels at half opacity, the text moves up 10
        // pixels, and the cancel image is at half scale.
        guardiansLayout.setTranslationY(-progress * 200);
        guardiansLayout.setAlpha(1 - progress);

        cancelText.setTranslationY(-progress * 20);
        cancelText.setAlpha(1 - progress);

        cancelImage.setScaleX(progress);
        cancelImage.setScaleY(progress);
        // The vibration and pop run only at exactly 1.0, which ControllerView passes once the drag
        // crosses its cancel threshold.
        if (progress == 1.0f){
            if (vibrator.hasVibrator()){
                vibrator.vibrate(50);
            }
            // The background overshoots to 2.5 and settles at 2.0 over 300 ms.
            ObjectAnimator barCenterX = ObjectAnimator.ofFloat(cancelImageBg, "scaleX", 0f, 1f, 2f, 2.5f, 2.0f);
            ObjectAnimator barCenterY = ObjectAnimator.ofFloat(cancelImageBg, "scaleY", 0f, 1f, 2f, 2.5f, 2.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(barCenterX).with(barCenterY);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * The progress field is cleared here too, so the 0.05 check compares against the reset
     * state.
     */
    public final void reset(){
        currentItem = 1;
        progress = 0.0f;
        guardiansLayout.setTranslationY(0);
        guardiansLayout.setAlpha(1);

        cancelText.setTranslationY(0);
        cancelText.setAlpha(1);

        // Scales of 0 hide the cancel image and its background until progress grows them again.
        cancelImage.setScaleX(0);
        cancelImage.setScaleY(0);

        cancelImageBg.setScaleX(0);
        cancelImageBg.setScaleY(0);
    }
    
    public int getCurrentItem(){
        return currentItem;
    }
}
