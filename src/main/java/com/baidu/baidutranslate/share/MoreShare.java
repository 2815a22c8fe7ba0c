/*
 * Builds one plain-text string from a share and offers it through the system chooser titled by
 * share_to. Each share type adds more parts to that text.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;

final class MoreShare extends ShareHandler {

    MoreShare(Context context) {
        super(context);
    }

    @Override
    final void shareText(ShareContent content) {
        String shareText = content.title;
        shareViaChooser(shareText);
    }

    @Override
    final void shareImage(ShareContent content) {
        String shareText = content.title;
        // The text is appended only when it is non-empty and not equal to the title, so title "A"
        // with text "A" sends just "A".
        if (!TextUtils.isEmpty(content.text) && !content.text.equals(content.title)) {
            shareText = shareText + "\n" + content.text;
        }
        shareViaChooser(shareText);
    }

    @Override
    final void shareLink(ShareContent content) {
        String shareText = content.title;
        if (!TextUtils.isEmpty(content.text) && !content.text.equals(content.title)) {
            shareText = shareText + "\n" + content.text;
        }
        if (!TextUtils.isEmpty(content.linkUrl)) {
            // For title "A", text "B" and link "u", the result is "A", "B", and the share_link
            // label followed by "u", on three lines.
            shareText = shareText + "\n" + context.getString(R.string.share_link) + content.linkUrl;
        }
        shareViaChooser(shareText);
    }

    private void shareViaChooser(String shareText) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        try {
            // Chooser or start failures are only printed, so the user sees nothing.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
