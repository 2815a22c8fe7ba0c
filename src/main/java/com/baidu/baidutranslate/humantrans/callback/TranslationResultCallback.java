/*
 * Contract through which a caller passes string notices, errors that carry a wait count, and
 * loaded TextInfoData to an implementer.
 */
package com.baidu.baidutranslate.humantrans.callback;

import com.baidu.baidutranslate.humantrans.data.TextInfoData;

public interface TranslationResultCallback {
    void onMessage(String message);

    void onError(String message, int waitCount);

    void onDataLoaded(TextInfoData data);

    void onStatus(String message);
}
