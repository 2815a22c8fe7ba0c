/*
 * Listener for the speech started when an edited row is rendered again. It stops that row's
 * speaker animation and clears the adapter's autoPlayPending flag on done or error, the same
 * handling LastItemCallback gives.
 */
package com.baidu.baidutranslate.speech.conversation.adapter;

import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;

/**
 * 正在播放中的项的回调
 */
final class PlayingItemCallback implements ErrorListener {
    final ConversationAdapter adapter;
    final ImageView imageView;
    PlayingItemCallback(ConversationAdapter adapter, ImageView playView) {
        this.adapter = adapter;
        imageView = playView;
    }

    @Override
    public void onError2(int code, String msg) {
        ViewAnimHelper.stopFrameAnimation(imageView, R.drawable.fav_list_sound_selector);
        adapter.autoPlayPending = false;
    }

    @Override
    public void onDone() {
        ViewAnimHelper.stopFrameAnimation(imageView, R.drawable.fav_list_sound_selector);
        adapter.autoPlayPending = false;
    }
}
