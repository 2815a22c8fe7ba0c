/*
 * Shows a non-cancelable, full-width loading dialog whose icon spins on a linear rotate animation.
 * The animation starts in the constructor, and applyWindowStyle restarts it on the same icon.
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
 * 加载中弹窗
 */
public final class LoadingDialog extends FullWidthDialog {

    private Context context;

    private ImageView loadingIcon;
    private Animation rotateAnimation;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        // Back presses and outside touches cannot close it; it closes only by code.
        setCancelable(false);
        View root = LayoutInflater.from(this.context).inflate(R.layout.view_human_trans_loading,
                null);
        loadingIcon = root.findViewById(R.id.loading_view);
        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.loading_rotate);
        // A linear interpolator keeps the rotation speed constant instead of easing at each cycle.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (rotateAnimation != null) {
            loadingIcon.startAnimation(rotateAnimation);
        }
        setContentView(root);
    }

    /**
     * Restarts the same animation object on the icon.
     */
    public void applyWindowStyle() {
        loadingIcon.startAnimation(rotateAnimation);
    }
}
