/*
 * Handles the result of extracting a downloaded offline pack and updates a SentenceOfflineHeader
 * through its main handler. onStart reports a finished extraction with a toast and an event, and
 * shows the downloaded state when retry is set. onFinish records a failure event and posts
 * retryUnzip. retryUnzip deletes the pack, picks a space or failure message, and marks the
 * download exception in prefs.
 */
package com.baidu.baidutranslate.widget;

import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ActionCallback;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;

/**
 * 解压缩监听
 */
final class UnzipListener implements ActionCallback {
    final SentenceOfflineHeader header;
    /**
     * True when the finished URL was empty or matched the header's pack. Only then do the view
     * changes below run.
     */
    final boolean retry;
    final File file;

    UnzipListener(SentenceOfflineHeader header, boolean retry, File file) {
        this.header = header;
        this.retry = retry;
        this.file = file;
    }

    @Override
    public final void onStart() {
        Logger.logInfo("解压完成");
        ToastUtils.showToast(R.string.zip_file_finished);
        // 解压成功
        StatService.onEvent(header.context, "unzip_finished_offlinepack", "[离线包]解压成功的次数"
                + header.offlineData.getLang());
        header.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (retry) {
                    header.showDownloaded();
                }
            }
        });
    }

    @Override
    public final void onFinish() {
        Logger.logInfo("解压失败");
        // 解压失败
        StatService.onEvent(header.context, "unzip_failed_offlinepack", "[离线包]解压失败的次数"
                + header.offlineData.getLang());
        header.mainHandler.post(() -> retryUnzip(file, retry));
    }

    private void retryUnzip(File zipFile, boolean retry) {
        // 当前手机剩余空间
        if (OfflineResourceUtil.getExternalAvailableMb() < OfflineResourceUtil.parseSizeMb(header.offlineData
                .getSize()) * 2) {
            Logger.logInfo("解压后空间不足");
            header.showSpaceShortage();
            header.deleteOfflinePack();
        } else {
            ToastUtils.showToast(R.string.zip_file_failure, Toast.LENGTH_SHORT);
            zipFile.delete();
            header.deleteOfflinePack();
        }

        if (retry) {
            header.showDefault();
        }
        header.prefs.markOfflineDownloadException();
    }
}
