/*
 * QqShare reports 0 for success, 1 for error and -1 for cancel, with null data.
 */
package com.baidu.baidutranslate.share;

import android.os.Bundle;

public interface ShareResultListener {
    // 返回分享结果
    void onShareResult(int resultCode, Bundle resultData);
}
