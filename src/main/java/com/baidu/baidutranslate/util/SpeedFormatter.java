/*
 * Keeps the size and time of the previous call, so each instance measures one download and must be
 * given its running total.
 */
package com.baidu.baidutranslate.util;

import java.util.Locale;

/**
 * 下载速度: 由两次调用之间已下载字节数的增量与经过的时间算出, 格式如 "512KB/s"、"1.5MB/s"
 */
public final class SpeedFormatter {
    private long lastSize;
    private long lastTime = System.currentTimeMillis();

    /**
     * @param downloadedSize 当前已下载的总字节数
     * @return 自上次调用 (或创建) 以来的平均速度
     */
    public String format(long downloadedSize) {
        long now = System.currentTimeMillis();
        // A floor of 1 ms keeps the division defined when two calls land in the same millisecond,
        // and a total smaller than the last one counts as zero bytes.
        long elapsed = Math.max(1L, now - lastTime);
        long bytes = Math.max(0L, downloadedSize - lastSize);
        lastTime = now;
        lastSize = downloadedSize;
        double perSecond = bytes * 1000.0 / elapsed;
        if (perSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", perSecond / (1024 * 1024));
        }
        // Example: 524288 bytes in 1000 ms gives 512KB/s, while 1572864 bytes reaches the MB
        // branch and gives 1.5MB/s. KB values are truncated.
        return String.format(Locale.US, "%dKB/s", (long) (perSecond / 1024));
    }
}
