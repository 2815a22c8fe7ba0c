/*
 * Delete-button handler whose three share methods are empty, so calling share() on it performs no
 * action.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;

/**
 * "删除"按钮
 */
final class DeleteShare extends ShareHandler {

    protected DeleteShare(Context context) {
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
