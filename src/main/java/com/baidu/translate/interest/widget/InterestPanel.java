/*
 * Base for the questionnaire pages: each panel inflates its own layout into a shared parent,
 * animates in on show and out on hide, and reports navigation through a PanelListener. hide(false)
 * means forward and fires onNext before the exit animation; hide(true) means backward and skips
 * onNext, leaving subclasses to call notifyPrevious. notifyFinish and removeRootView are for use
 * when an exit animation ends. Helpers size item views and scale images against a 375 by 792
 * reference layout.
 */
package com.baidu.translate.interest.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.welcome.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.translate.interest.model.InterestItem;

/**
 * Panel基类
 */
public abstract class InterestPanel {

    final ViewGroup parent;
    final View root;
    InterestItem item;
    boolean selectable;
    private PanelListener panelListener;

    InterestPanel(ViewGroup parent) {
        this.parent = parent;
        // getLayoutId is called from this constructor before subclass fields are assigned, so an
        // override must not depend on instance state.
        root = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public final void setItem(InterestItem item) {
        this.item = item;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void show(boolean order) {
        // Adding only when detached lets a panel be shown again without a
        // child-already-has-a-parent error.
        if (root.getParent() == null) {
            parent.addView(root);
        }
        animateIn(order);
    }

    protected abstract void animateIn(boolean order);

    public final void hide(boolean order) {
        if (!order && panelListener != null) {
            panelListener.onNext(this);
        }
        animateOut(order);
    }

    protected abstract void animateOut(boolean order);

    final void notifyFinish() {
        if (panelListener != null) {
            panelListener.onFinish(this);
        }
    }

    final void removeRootView() {
        if (root.getParent() != null) {
            parent.removeView(root);
        }
    }

    final void notifyPrevious() {
        if (panelListener != null) {
            panelListener.onPrevious(this);
        }
    }

    /**
     * ImageViews fade through imageAlpha, an integer from 255 to 0 that dims only the drawable;
     * other views use the float view alpha. Both run 200 ms unless an enclosing AnimatorSet
     * overrides the duration.
     */
    static Animator fadeOut(View view) {
        if (view instanceof ImageView) {
            Animator animator = ObjectAnimator.ofInt((ImageView) view, "imageAlpha", 255, 0);
            animator.setDuration(200);
            return animator;
        } else {
            Animator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            animator.setDuration(200);
            return animator;
        }
    }

    static Animator fadeIn(View view) {
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            // Setting the start value first keeps the view from showing at full opacity before the
            // animator's first frame.
            image.setImageAlpha(0);
            Animator animator = ObjectAnimator.ofInt(image, "imageAlpha",0, 255);
            animator.setDuration(200);
            return animator;
        } else {
            view.setAlpha(0);
            Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
            animator.setDuration(200);
            return animator;
        }
    }

    final TextView createItemView(Context context, InterestItem item) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ContextCompat.getColor(context, R.color.welcome_interest_item_text_color)); // 字体颜色
        button.setBackgroundResource(R.drawable.welcome_interest_circle_item_bg); // 背景图

        // Placeholder items keep only their background and bounds, with no text.
        if (!item.isPlaceholder()) {
            button.setText(item.textRes);

            // 字体大小
            float dev = ViewUtils.getHeight(parent);
            int height = 792;

            // The font scale is the smaller of width/375 and height/792; for a 360 x 720 parent
            // that is min(0.96, 0.909) = 0.909, so a fontSize of 20 becomes about 18.2 px.
            float scale = Math.min(1.0f * ViewUtils.getWidth(parent) / 375f,
                    1.0f * dev / height);
            // 以此为基准，可以通过dev来判断其相对高度

            float fontSize = item.fontSize;
            fontSize *= scale;
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }

        // The item's bounds become the view's size plus top and left margins, placing each view
        // absolutely within root.
        Rect bounds = item.computeBounds(parent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        params.topMargin = bounds.top;
        params.leftMargin = bounds.left;
        ((ViewGroup)root).addView(button, params);
        return button;
    }

    final void applyScale(View view) {
        // 根据各个view的缩放比例，来设置位置
        float currentHeight = ViewUtils.getHeight(parent);
        float scale;
        // When the parent has no height yet, a fixed 15/22 (about 0.68) is used instead of
        // dividing by the reference height.
        if (currentHeight == 0) { // 避免被除数为0的情况
            scale = 15f / 22f;
        } else {
            // The scale is the parent height over 792 passed through DensityUtil.toPixels.
            scale = currentHeight / DensityUtil.toPixels(792);
        }
        Logger.logInfo("Current Scale: " + scale);
        // With the pivot at the top-left corner, the view stays anchored at its layout position
        // while it shrinks or grows.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    protected final <T extends View> T findView(int id) {
        return root.findViewById(id);
    }

    public final void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    public abstract InterestItem[] getSelectedItems();

    protected abstract int getLayoutId();

    /**
     * Only onNext must be implemented; onPrevious and onFinish default to doing nothing.
     */
    public static abstract class PanelListener {
        public abstract void onNext(InterestPanel panel);

        public void onPrevious(InterestPanel panel) {

        }

        public void onFinish(InterestPanel panel) {

        }
    }
}
