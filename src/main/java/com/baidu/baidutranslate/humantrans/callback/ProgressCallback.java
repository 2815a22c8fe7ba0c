/*
 * Contract with one init notice and one done notice, and between them progress updates that carry
 * an int.
 */
package com.baidu.baidutranslate.humantrans.callback;

public interface ProgressCallback {
    void onInit();

    void onProgress(int progress);

    void onDone();
}
