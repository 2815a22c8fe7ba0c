package com.baidu.baidutranslate.share;

import android.content.Context;

/**
 * All three share methods are empty, so share() on this handler does nothing and never calls the
 * result listener.
 */
final class SaveShare extends ShareHandler {

    SaveShare(Context context) {
        super(context);
    }

    @Override
    final void shareText(ShareContent content) {
    }

    @Override
    final void shareImage(ShareContent content) {
    }

    @Override
    final void shareLink(ShareContent content) {
    }
}
