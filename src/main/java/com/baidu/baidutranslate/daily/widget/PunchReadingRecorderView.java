/*
 * Shows up to two loaded avatar images plus a fixed "more" icon, each 30dp square, at the start,
 * center and end of a frame whose width follows the number of URLs. setUrl stores the list, starts
 * loading the first one or two images through ImageLoader and requests layout. onMeasure then
 * picks the width and the visible views from the stored list.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.rp.lib.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 打卡等级头像记录view
 *
 */
public class PunchReadingRecorderView extends FrameLayout {

    private final int avatarSize = DensityUtil.dpToPx(30);

    private CircleImageView startAvatar;
    private CircleImageView centerAvatar;
    private CircleImageView moreIcon;

    private List<String> urls;

    public PunchReadingRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchReadingRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are added more icon first and start avatar last, so where they overlap the
        // start avatar draws on top, then the center one.
        removeAllViews();
        startAvatar = new CircleImageView(getContext());
        centerAvatar = new CircleImageView(getContext());
        moreIcon = new CircleImageView(getContext());
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        lp1.gravity = Gravity.START;
        startAvatar.setLayoutParams(lp1);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        lp2.gravity = Gravity.CENTER;
        centerAvatar.setLayoutParams(lp2);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        lp3.gravity = Gravity.END;
        moreIcon.setLayoutParams(lp3);
        moreIcon.setImageResource(R.drawable.punch_reading_user_more);
        addView(moreIcon);
        addView(centerAvatar);
        addView(startAvatar);
    }

    /**
     * 设置图片资源，并自动以合适宽度(数量)显示
     * @param urls 头像地址列表
     */
    public void setUrl(List<String> urls) {
        this.urls = urls;
        if (this.urls == null || this.urls.isEmpty()) {
            requestLayout();
        } else {
            requestLayout();
            // Only the first two URLs are ever loaded; any further entries just select the
            // two-avatar width.
            if (this.urls.size() == 1) {
                loadAvatar(this.urls.get(0), startAvatar);
            } else {
                loadAvatar(this.urls.get(0), startAvatar);
                loadAvatar(this.urls.get(1), centerAvatar);
            }
        }
    }

    private static void loadAvatar(String url, CircleImageView view) {
        ImageLoader.getInstance().displayImage(url, view, DisplayOptionsCache.getAvatarOptions());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        // No URLs: 30dp wide, showing only the more icon.
        if (urls == null || urls.isEmpty()) {
            width = avatarSize;
            startAvatar.setVisibility(GONE);
            centerAvatar.setVisibility(GONE);
            moreIcon.setVisibility(VISIBLE);
        } else  if (urls.size() == 1) {
            // One URL: 45dp wide, so the start avatar (0 to 30dp) and the end-aligned more icon
            // (15 to 45dp) overlap by 15dp.
            width = avatarSize * 3 / 2;
            startAvatar.setVisibility(VISIBLE);
            centerAvatar.setVisibility(GONE);
            moreIcon.setVisibility(VISIBLE);
        } else {
            // Two or more URLs: 60dp wide, with start at 0 to 30dp, center at 15 to 45dp and more
            // at 30 to 60dp, each overlapping the next by half.
            width = avatarSize * 2;
            startAvatar.setVisibility(VISIBLE);
            centerAvatar.setVisibility(VISIBLE);
            moreIcon.setVisibility(VISIBLE);
        }

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY));
    }
}
