/*
 * Listener for the automatic speech of the last row. On done or error it stops that row's speaker
 * animation and clears the adapter's autoPlayPending flag, so later renders of the last position
 * do not speak again.
 */
package com.baidu.baidutranslate.speech.conversation.adapter;

import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;

/**
 * 对话列表最后一项回调
 */
final class LastItemCallback implements ErrorListener {
    final ConversationAdapter adapter;
    final ImageView imageView;
    LastItemCallback(ConversationAdapter adapter, ImageView playView) {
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
