/*
 * Tints the back and share buttons of a topic detail toolbar as an AppBarLayout collapses, going
 * from opaque white when expanded to opaque black when fully collapsed. The constructor registers
 * the offset listener, and it stays attached until unregisterListener is called.
 */
package com.baidu.baidutranslate.discover.widget;

import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.discover.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * @describe 话题详情页标题栏按钮随滚动变色
 */
public final class TopicDetailToolbarFader {

    private AppBarLayout appBarLayout;
    /**
     * Kept in a field so that removal passes the same listener instance that was added.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener =
            (layout, offset) -> onOffsetChanged(layout, offset);

    private ImageView shareButton;
    private ImageView backButton;

    public TopicDetailToolbarFader(AppBarLayout appBarLayout, View toolbarView) {
        this.appBarLayout = appBarLayout;
        backButton = (ImageView) toolbarView.findViewById(R.id.funny_topic_detail_back_btn);
        shareButton = (ImageView) toolbarView.findViewById(R.id.funny_topic_detail_share_btn);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    /**
     * 取消监听
     */
    public void unregisterListener() {
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
    }

    private void onOffsetChanged(AppBarLayout layout, int offset) {
        // Skips a zero scroll range, which would otherwise divide by zero.
        if (layout.getTotalScrollRange() > 0) {
            // 滚动比例
            float fraction = Math.abs(offset) * 1F / layout.getTotalScrollRange();
            // 开始透明度
            float startColor = 1F;
            // 结束透明度
            float endColor = 1F;
            // 计算透明度
            int newAlpha = Math.round((fraction * (endColor - startColor) + startColor) * 255);
            // 计算颜色
            startColor = 1F;
            endColor = 0F;
            // Each channel is raised to 2.2, interpolated, then raised to 1/2.2. At fraction 0.5
            // this gives 0.5^(1/2.2)*255 ≈ 186, so the color is 0xFFBABABA rather than the linear
            // midpoint of 128.
            float startBlue = (float) Math.pow(startColor, 2.2F);
            float startGreen = (float) Math.pow(startColor, 2.2F);
            float startRed = (float) Math.pow(startColor, 2.2F);
            float endBlue = (float) Math.pow(endColor, 2.2F);
            float endGreen = (float) Math.pow(endColor, 2.2F);
            float endRed = (float) Math.pow(endColor, 2.2F);
            float fractionRed = startRed + (endRed - startRed) * fraction;
            float fractionGreen = startGreen + (endGreen - startGreen) * fraction;
            float fractionBlue = startBlue + (endBlue - startBlue) * fraction;
            float newRed = (float) Math.pow(fractionRed, 0.45454545454545453D) * 255F;
            float newGreen = (float) Math.pow(fractionGreen, 0.45454545454545453D) * 255F;
            float newBlue = (float) Math.pow(fractionBlue, 0.45454545454545453D) * 255F;
            // Packs alpha, red, green and blue into one ARGB int for setColorFilter.
            int newColor = newAlpha << 24 | Math.round(newRed) << 16 | Math.round(newGreen) << 8 | Math.round(newBlue);
            if (backButton != null) {
                backButton.setColorFilter(newColor);
            }
            if (shareButton != null) {
                shareButton.setColorFilter(newColor);
            }
        }
    }
}
