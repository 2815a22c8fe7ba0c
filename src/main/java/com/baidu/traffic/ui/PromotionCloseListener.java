package com.baidu.traffic.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * The close mark of TrafficFragment's promotion picture: hides the picture and the mark.
 */
final class PromotionCloseListener implements View.OnClickListener {
    private final TrafficFragment fragment;
    private final ImageView close;
    private final ImageView picture;

    PromotionCloseListener(TrafficFragment fragment, ImageView close, ImageView picture) {
        this.fragment = fragment;
        this.close = close;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        close.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
    }
}
