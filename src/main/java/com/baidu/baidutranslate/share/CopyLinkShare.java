/*
 * Copies a link share's URL to the clipboard and confirms with a toast. Text and image shares do
 * nothing.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.ClipboardUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * "复制链接"按钮
 */
final class CopyLinkShare extends ShareHandler {
    /**
     * Holds the same Context as the inherited field, which this private field hides inside this
     * class.
     */
    private Context context;

    CopyLinkShare(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    final void shareText(ShareContent content) {
    }

    @Override
    final void shareImage(ShareContent content) {
    }

    @Override
    final void shareLink(ShareContent content) {
        Logger.logInfo("shareUrl=>" + content.linkUrl);
        ClipboardUtils.copyText(context, content.linkUrl);
        ToastUtils.show(R.string.copy_success);
    }
}
