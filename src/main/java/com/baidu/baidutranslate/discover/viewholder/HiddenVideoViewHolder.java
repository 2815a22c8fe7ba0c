/*
 * Holder for a hidden video: it runs the base refresh, then hides name, topic, words, share, like
 * and icon views and turns off the like gesture.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;

/**
 * 已隐藏
 */

public final class HiddenVideoViewHolder extends VideoPlayInfoHolder {

    public HiddenVideoViewHolder(View rootView, String tabSource) {
        super(rootView, tabSource);
    }

    @Override
    protected void refreshViews(boolean payloadData) {
        // The base refresh runs first, so these GONE settings override whatever it set.
        super.refreshViews(payloadData);

        userNameView.setVisibility(View.GONE);
        topicDescView.setVisibility(View.GONE);
        wordsLayout.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        likeView.setVisibility(View.GONE);
        userIconView.setVisibility(View.GONE);

        setLikeGestureEnabled(false);
    }


}
