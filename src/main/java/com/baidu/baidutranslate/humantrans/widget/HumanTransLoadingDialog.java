/*
 * Shows a full-width dialog that the user cannot cancel, holding a continuously rotating loading
 * icon. The constructor inflates the layout, loads the rotation animation with a linear
 * interpolator and starts it at once; startLoadingAnim restarts the same animation, for example
 * after the dialog is shown again.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.widget.FullWidthDialog;

/**
 * 人翻等待提示弹窗
 */

public class HumanTransLoadingDialog extends FullWidthDialog {

    private Context context;
    /**
     * The animation is applied to this view.
     */
    private ImageView loadingView; // 等待的图标
    private Animation rotateAnim;

    public HumanTransLoadingDialog(Context context) {
        super(context);
        this.context = context;
        // Back-press cancellation is turned off, so the dialog goes away only when the caller
        // dismisses it.
        setCancelable(false);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_human_trans_loading, null);
        loadingView = (ImageView) view.findViewById(R.id.loading_view);

        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        // A linear interpolator keeps the spin at a constant speed instead of easing in and out on
        // each cycle.
        rotateAnim.setInterpolator(new LinearInterpolator());
        if (rotateAnim != null) {
            loadingView.startAnimation(rotateAnim);
        }

        setContentView(view);
    }

    /**
     * 开始等待图标动画
     */
    public void startLoadingAnim() {
        // Reuses the animation loaded in initView, so the same rotation settings apply on every
        // restart.
        loadingView.startAnimation(rotateAnim);
    }
}
