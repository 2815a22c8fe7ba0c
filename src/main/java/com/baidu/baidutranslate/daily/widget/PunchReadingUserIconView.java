/*
 * Shows an avatar in one of three states built from an inflated background, icon and mask. reset
 * shows just the icon, highlight adds the background and starts IconAnimator on it, and showMask
 * adds the mask. Each state call sets all three visibilities explicitly and cancels any
 * AnimatorSet held in the background's tag, so the states can be switched in any order. onMeasure
 * forces a square whose side is the smaller of the given sizes, with icon and mask at five sixths
 * of it.
 */
package com.baidu.baidutranslate.daily.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.techain.anim.IconAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 跟读打卡用户头像view，支持普通、高亮和遮罩三种状态
 *
 */
public class PunchReadingUserIconView extends FrameLayout {

    private View background;
    private ImageView icon;
    private View mask;

    // 用于状态判断
    private boolean highlighted;

    public PunchReadingUserIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchReadingUserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        removeAllViews();
        // With attachToRoot true the inflater returns this view, so the children are looked up in
        // the content attached to this frame.
        View icon = LayoutInflater.from(getContext()).inflate(R.layout.view_punch_reading_user_icon, this, true);
        background = icon.findViewById(R.id.v_background);
        this.icon = (ImageView) icon.findViewById(R.id.iv_icon);
        mask = icon.findViewById(R.id.v_mask);

        // Starts in the normal state: background and mask invisible, icon visible.
        reset();
    }

    /**
     * 通过url加载头像
     * @param url 头像地址
     */
    public void setData(String url) {
        ImageLoader.getInstance().displayImage(url, icon, DisplayOptionsCache.getAvatarOptions());
    }

    /**
     * 设置本地头像资源
     * @param res 图片资源id
     */
    public void setData(int res) {
        if (icon != null) {
            icon.setImageResource(res);
        }
    }

    /**
     * 重置view
     */
    public final void reset() {
        highlighted = false;
        if (background != null) {
            background.setVisibility(INVISIBLE);
        }
        if (icon != null) {
            icon.setVisibility(VISIBLE);
        }
        if (mask != null) {
            mask.setVisibility(INVISIBLE);
        }
        cancelAnimation();
    }

    /**
     * 高亮显示自身，显示头像背景和头像，并播放背景动画
     */
    public final void highlight() {
        highlighted = true;
        if (background != null) {
            background.setVisibility(VISIBLE);
        }

        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }

        if (mask != null) {
            mask.setVisibility(INVISIBLE);
        }

        // 背景动画
        if (background != null) {
            // Any set already held in the background's tag is cancelled first, so repeated
            // highlight calls do not leave it running alongside a new animation.
            cancelAnimation();
            IconAnimator.start(background);
        }
    }

    /**
     * 显示自身遮罩，隐藏头像背景，显示头像，取消所有动画
     */
    public final void showMask() {
        highlighted = false;
        if (background != null) {
            background.setVisibility(INVISIBLE);
        }

        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }

        if (mask != null) {
            mask.setVisibility(VISIBLE);
        }

        cancelAnimation();
    }

    private void cancelAnimation() {
        // Only acts when the background's tag holds an AnimatorSet; exceptions from cancel are
        // printed and swallowed.
        if (background != null && background.getTag() instanceof AnimatorSet) {
            try {
                ((AnimatorSet) background.getTag()).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True from highlight until the next reset or showMask.
     */
    public final boolean isHighlighted() {
        return highlighted;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the square side from the spec sizes: for a 60x80 spec the side is 60, and icon and
        // mask get 60*5/6 = 50.
        int size = Math.max(0, Math.min(widthSize, heightSize));

        int iconSize = Math.max(0, size * 5 / 6);

        if (background != null) {
            background.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }

        if (icon != null) {
            icon.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        }

        if (mask != null) {
            mask.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
