/*
 * Playback callback: on both completion and error it resets the source and result speaker icons
 * through ObjectResultPagerAdapter's static helper. It also returns the given text to the gray_33
 * color, reading resources through the adapter's context.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;

/**
 * 播放回调
 * 
 */
final class ResetSpeakerCallback implements ErrorListener {
    /**
     * Used only to reach its context for color resources.
     */
    final ObjectResultPagerAdapter adapter;
    final ImageView sourceSpeaker;
    final ImageView resultSpeaker;
    final TextView textView;

    ResetSpeakerCallback(ObjectResultPagerAdapter adapter, ImageView sourceSpeaker, ImageView resultSpeaker, TextView textView) {
        this.adapter = adapter;
        this.sourceSpeaker = sourceSpeaker;
        this.resultSpeaker = resultSpeaker;
        this.textView = textView;
    }

    @Override
    public void onDone() {
        ObjectResultPagerAdapter.resetSpeakerIcons(sourceSpeaker, resultSpeaker);
        textView.setTextColor(adapter.context.getResources().getColor(R.color.gray_33));
    }

    /**
     * Does the same reset as onDone, so the icons and text return to idle whether playback
     * finishes or fails.
     */
    @Override
    public void onError2(int errCode, String errMessage) {
        ObjectResultPagerAdapter.resetSpeakerIcons(sourceSpeaker, resultSpeaker);
        textView.setTextColor(adapter.context.getResources().getColor(R.color.gray_33));
    }
}
