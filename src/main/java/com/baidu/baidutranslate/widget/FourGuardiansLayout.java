/*
 * Row of four icons with a moving indicator dot that tracks a paged view. A pager's scroll
 * callback goes to onPageScrolled, which forwards the offset to DropPointLayout and swaps each
 * icon between its selected and unselected drawable. onLayout gives the dot the slot width and
 * icon radius it needs to place itself.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.baidutranslate.R;

/**
 * 更多界面的4个图标
 */
public class FourGuardiansLayout extends RelativeLayout {

    /**
     * Slots 0 to 3 in order: pick word, take photo, voice, more.
     */
    private ImageView pickWordImg, takePhotoImg, voiceImg, moreImg;
    private DropPointLayout dropPoint;

    public FourGuardiansLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourGuardiansLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.layout_four_guardians, this);
        pickWordImg = (ImageView) findViewById(R.id.widget_dropindicator_pick_word_img);
        takePhotoImg = (ImageView) findViewById(R.id.widget_dropindicator_take_photo_img);
        voiceImg = (ImageView) findViewById(R.id.widget_dropindicator_voice_img);
        moreImg = (ImageView) findViewById(R.id.widget_dropindicator_more_img);
        dropPoint = (DropPointLayout) findViewById(R.id.widget_dropindicator_point);
    }

    public final void onPageScrolled(int position, float positionOffset) {
        dropPoint.updateOffset(position, positionOffset);
        // The highlight follows the integer page, so during a swipe it changes only when position
        // changes.
        setSelect(position);
    }

    private void setSelect(int position) {
        // Each icon is selected only when position matches its slot; a position outside 0..3 shows
        // all four unselected.
        pickWordImg.setImageResource(position == 0 ? R.drawable.main_widget_pick_word_selected : R.drawable.main_widget_pick_word_unselected);
        takePhotoImg.setImageResource(position == 1 ? R.drawable.main_widget_take_photo_selected : R.drawable.main_widget_take_photo_unselected);
        voiceImg.setImageResource(position == 2 ? R.drawable.main_widget_voice_selected : R.drawable.main_widget_voice_unselected);
        moreImg.setImageResource(position == 3 ? R.drawable.main_widget_more_selected : R.drawable.main_widget_more_unselected);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed only when the bounds change.
        if (changed) {
            int width = getMeasuredWidth();
            // Four equal slots: a layout 1080px wide gives each icon 270px.
            int itemWidth = width / 4;
            // Specs of 0 mean UNSPECIFIED, so the icons report their natural size. The first
            // icon's half-width serves as the dot radius for all of them.
            measureChildren(0, 0);
            int radius = pickWordImg.getMeasuredWidth() / 2;
            dropPoint.setItemWidth(itemWidth);
            dropPoint.setRadius(radius);
        }
    }

}
