/*
 * Callback contract for download progress, completion and failure, plus the state codes saved in
 * download records.
 */
package com.baidu.baidutranslate.common.download;

/**
 *
 * 监听下载状态
 */
public interface DownloadListener2 {

    int IDLE = 0;
    int DOWNLOADING = 1;
    int PAUSE = 2;
    int FIMISH = 3;

    void onProgress(String url, long downloadLength, long totalLength);
    void onComplete(String savePath);
    void onError();
}
