/*
 * Builds signed report headers and wraps events and metrics as report items. generateHeadData2
 * fills a HeadData with the app id and the configured app name. It then hashes app name, app key
 * and the current time with SHA-256 and hands time and digest to a HeadDataCallback, which writes
 * them into that same header. If hashing or encoding fails, the header is still returned, without
 * timestamp and sign. buildEventList puts all events first and all metrics after them into one
 * list.
 */
package com.baidu.techain.data;

import android.util.Log;

import com.baidu.techain.crypto.HmacGenerator;
import com.baidu.techain.log.Logger;
import com.baidu.techain.model.Event;
import com.baidu.techain.model.HeadData;
import com.baidu.techain.model.Metric;
import com.baidu.techain.util.HexUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据生成器
 */
public final class DataGenerator {

    /**
     * 生成头部数据
     * @param appId APP ID
     * @return 头部数据
     */
    static HeadData generateHeadData2(String appId) {
        HeadData head = new HeadData();
        head.appId = appId;
        Config config = ConfigManager.getConfig();
        head.appName = config.getCommon().appName;
        try {
            final String appName = head.appName;
            final String appKey = config.getCommon().appKey;
            // The callback holds the same head object, so whatever it writes ends up in the header
            // returned below.
            final HmacGenerator.Callback ultimateCallback = new HeadDataCallback(head);
            MessageDigest hash = MessageDigest.getInstance("SHA-256");
            // One reading of the clock feeds both the hashed text and the stored timestamp. For
            // example, name "a", key "k" and time 1000 hash the text "ak1000", and the timestamp
            // becomes "1000".
            long time = System.currentTimeMillis();
            String data = appName + appKey + time;
            try {
                ultimateCallback.onHmac(time, hash.digest(data.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                Log.w("Generator", "getHmac(): UnsupportedEncodingException: Exception when writing the log file.");
            }
        } catch (NoSuchAlgorithmException e1) {
            Logger.warn("HiAnalytics", "generateHeadData(): NoSuchAlgorithmException");
        } catch (UnsatisfiedLinkError e2) {
            Logger.warn("HiAnalytics", "generateHeadData(): UnsatisfiedLinkError");
        }
        // Also reached after a caught failure, in which case timestamp and sign stay unset.
        return head;
    }

    /**
     * 将摘要结果写入头部数据的回调
     */
    private static final class HeadDataCallback implements HmacGenerator.Callback {
        private HeadData head;

        public HeadDataCallback(HeadData hd) {
            this.head = hd;
        }

        @Override
        public final void onHmac(long time, byte[] hmac) {
            head.timestamp = String.valueOf(time);
            // The sign is the hex form of the digest, so a 32-byte SHA-256 result gives 64
            // characters.
            head.sign = HexUtil.toHexString(hmac);
        }
    }

    /**
     * 将事件和计数器封装为上报项列表
     * @param events 事件数组
     * @param metrics 计数器数组
     * @return 上报项列表
     */
    static List<ReportItem> buildEventList(Event[] events, Metric[] metrics) {
        // Sized to hold both arrays exactly. Both arrays must be non-null, and two empty arrays
        // give an empty list.
        List<ReportItem> list = new ArrayList<>(events.length + metrics.length);
        for (Event item : events) {
            list.add(new EventItem(item));
        }
        for (Metric item : metrics) {
            list.add(new MetricItem(item));
        }
        return list;
    }
}
