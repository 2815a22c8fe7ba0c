package com.baidu.baidutranslate.share;

import android.app.Activity;

import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;

/**
 * Shares a follow-reading (punch) card: the card's picture, with the reading's share link,
 * through the share dialog of {@link ShareManager}.
 */
public final class ShareHelper {

    private final ShareManager shareManager;

    public ShareHelper(Activity activity) {
        shareManager = new ShareManager(activity);
    }

    /** A null or empty picture path gives the share-failed toast of ShareManager. */
    public void share(PunchReadingData data, String imagePath) {
        ShareContent content = null;
        if (imagePath != null && !imagePath.isEmpty()) {
            content = ShareContent.createImageContent(imagePath);
            if (data != null) {
                content.linkUrl = data.shareUrl;
            }
        }
        shareManager.share(content, "punch_reading");
    }

    /** Closes the share dialog if it is still open. */
    public void release() {
        shareManager.cancelShare();
    }
}
