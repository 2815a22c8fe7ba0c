/*
 * Shows up to two round user avatars plus a fixed "more" icon, overlapped in one row. setUrl
 * stores the URL list, loads the first one or two URLs into the start and center images, and
 * requests layout. onMeasure then sets visibility and width from the list size. The three children
 * sit at start, center and end of a width narrower than three avatars, which makes them overlap.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.reading.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 用户圆形头像列表，最多显示两个头像，末尾显示更多图标
 */

public class PunchReadingRecorderView extends FrameLayout {

    /**
     * Each avatar is a 30dp square in pixels. All widths below are multiples of it.
     */
    private final int avatarSize = DensityUtil.dp2px(30);

    private CircleImageView firstAvatar;
    private CircleImageView centerAvatar;
    private CircleImageView lastAvatar;
    private DisplayImageOptions imageOptions;

    private List<String> imageUrls;

    public PunchReadingRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchReadingRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAllViews();
        firstAvatar = new CircleImageView(getContext());
        centerAvatar = new CircleImageView(getContext());
        lastAvatar = new CircleImageView(getContext());

        LayoutParams firstLayoutParams = new LayoutParams(avatarSize, avatarSize);
        firstLayoutParams.gravity = Gravity.START;
        firstAvatar.setLayoutParams(firstLayoutParams);

        LayoutParams centerLayoutParams = new LayoutParams(avatarSize, avatarSize);
        centerLayoutParams.gravity = Gravity.CENTER;
        centerAvatar.setLayoutParams(centerLayoutParams);

        LayoutParams endLayoutParams = new LayoutParams(avatarSize, avatarSize);
        endLayoutParams.gravity = Gravity.END;
        lastAvatar.setLayoutParams(endLayoutParams);
        // The last slot always shows the "more" drawable and never loads a URL.
        lastAvatar.setImageResource(R.drawable.punch_reading_user_more);


        // FrameLayout draws later children on top. Adding the more icon first and the first avatar
        // last stacks them first over center over more.
        addView(lastAvatar);
        addView(centerAvatar);
        addView(firstAvatar);

    }

    /**
     * 设置图片加载的url
     * @param urls 头像图片的url
     */
    public void setUrl(List<String> urls){
        imageUrls = urls;
        // Both branches request layout because onMeasure derives visibility and width from
        // imageUrls. URLs after the second are never loaded.
        if(imageUrls == null || imageUrls.isEmpty()){
            requestLayout();
        }else{
            requestLayout();
            // One URL fills only the start image. Two or more fill the start and center images.
            if(imageUrls.size() == 1){
                loadAvatar(imageUrls.get(0), firstAvatar);
            }else{
                loadAvatar(imageUrls.get(0), firstAvatar);
                loadAvatar(imageUrls.get(1) , centerAvatar);
            }

        }
    }

    private void loadAvatar(String url, CircleImageView circleImageView) {
        // Options are built lazily once and shared by every load. The default portrait shows while
        // loading, on failure and for an empty URL, and results are cached in memory and on disk.
        if(imageOptions == null){
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.settings_default_portrait)
                    .showImageOnLoading(R.drawable.settings_default_portrait)
                    .showImageForEmptyUri(R.drawable.settings_default_portrait)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, circleImageView, imageOptions);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        // Widths by URL count: none gives 1 avatar (more icon only), one gives 1.5 avatars, two or
        // more give 2 avatars. With a 90px avatar these are 90, 135 and 180px, and the centered
        // image starts at 45px, overlapping both neighbours by half.
        if(imageUrls == null || imageUrls.isEmpty()){
            width = avatarSize;
            firstAvatar.setVisibility(GONE);
            centerAvatar.setVisibility(GONE);
            lastAvatar.setVisibility(VISIBLE);
        }else if(imageUrls.size() == 1){
            width = avatarSize * 3 / 2;
            firstAvatar.setVisibility(VISIBLE);
            centerAvatar.setVisibility(GONE);
            lastAvatar.setVisibility(VISIBLE);
        }else {
            width = avatarSize * 2;
            firstAvatar.setVisibility(VISIBLE);
            centerAvatar.setVisibility(VISIBLE);
            lastAvatar.setVisibility(VISIBLE);
        }
        // Height is always one avatar, whatever the parent offers.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY));
    }
}
