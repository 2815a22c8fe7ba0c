/*
 * Lists the share targets and grid actions. Order matters: ShareManager reports a platform by its
 * ordinal, so WEIBO is 4 and reordering changes that number.
 */
package com.baidu.baidutranslate.share;

public enum SharePlatform {
    WEIXIN, // 微信
    WEIXIN_CIRCLE, // 朋友圈
    QQ,
    QZONE,
    WEIBO,
    MESSAGE,
    EMAIL,
    MORE,
    COPY_LINK,
    CONTENT_FAVORITE,
    CONTENT_COLLECTED,
    SAVE,
    DELETE
}
