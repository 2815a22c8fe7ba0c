/*
 * Sends each analytics event to StatService and, on the "beta" channel only, also appends a
 * readable line for it to stat_events.log in the app's external files directory. StatEvent
 * timestamps the event when it is created, and StatEventWriter owns the file, which is resolved
 * once when that class is first used.
 */
package com.baidu.baidutranslate.common.util;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * event统计上报，beta渠道时另写入本地日志文件
 *
 */
public final class StatLogger {
    /**
     * An empty event id or label skips both the upload and the local log.
     */
    public static void logEvent(String eventId, String label) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label)) {
            return;
        }

        StatService.onEvent(BaseApplication.getInstance(), eventId, label);

        if ("beta".equals(ActivityUtil.getChannel())) {
            StatEvent event = new StatEvent(eventId, label);
            StatEventWriter.writeEvent(event);
        }
    }

    final static class StatEvent {
        public String category;
        public String label;
        public long timestamp;

        StatEvent(String category, String label) {
            this.category = category;
            this.label = label;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * toString gives a line such as 【id:label】 followed by the time with milliseconds, for
         * example 12:30:05.120 after the date part.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        @Override
        public final String toString() {
            return "【" + category + ":" + label + "】" + dateFormat.format(new Date(timestamp));
        }
    }

    final static class StatEventWriter {
        private static File logFile;
        static {
            // Runs on first use of StatEventWriter, which happens only for beta events; the log
            // sits at the root of the external files directory.
            File saveFile = BaseApplication.getInstance().getExternalFilesDir("");
            logFile = new File(saveFile, "stat_events.log");
        }

        /**
         * Opens the file in append mode for each event and ends each record with CRLF; failures
         * are printed and swallowed, and closeQuietly covers the case where a write threw before
         * close.
         */
        static void writeEvent(StatEvent event) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(logFile, true);
                fos.write(event.toString().getBytes());
                fos.write("\r\n".getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CollectionUtils.closeQuietly(fos);
            }
        }
    }
}
