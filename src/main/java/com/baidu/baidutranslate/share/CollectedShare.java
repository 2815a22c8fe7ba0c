/*
 * Collected-button handler whose text, image and link methods are all empty, so calling share() on
 * it has no effect.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;

/**
 * "已收藏"按钮
 */
final class CollectedShare extends ShareHandler {

    CollectedShare(Context context) {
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
