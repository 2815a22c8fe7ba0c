/*
 * Counts video play starts and play ends per video id, keeps the entry point each video was
 * reached from, and sends the accumulated counts as two stat events when flushed. A single lazily
 * created instance holds two maps keyed by vid, one for starts and one for ends. recordStart and
 * recordEnd add to these maps, and flush turns each non-empty map into a JSON array, reports it
 * through VideoStatistics.reportEvent and then clears it. Each map entry is an EnterRecord
 * carrying the id, count, entry type and atype.
 */
package com.baidu.baidutranslate.discover.stats;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.rp.lib.util.JsonUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoEnterTracker {
    private static VideoEnterTracker instance;

    private Map<String, EnterRecord> startCounts;
    private Map<String, EnterRecord> endCounts;

    private VideoEnterTracker() {
        startCounts = new HashMap<String, EnterRecord>();
        endCounts = new HashMap<String, EnterRecord>();
    }

    /**
     * The instance is created on the first call and reused afterwards, so all callers share one
     * pair of maps.
     */
    public static VideoEnterTracker getInstance() {
        if (instance == null) {
            instance = new VideoEnterTracker();
        }
        return instance;
    }

    public final void recordStart(VideoCommonData videoListItem, String source) {
        EnterRecord record = new EnterRecord(videoListItem, source);
        // A null item yields the vid "-2" in EnterRecord, so this check drops both null items and
        // items with an empty id.
        if (TextUtils.isEmpty(record.vid) || record.vid.equals("-2")) {
            return;
        }
        EnterRecord existing = startCounts.get(record.vid);
        if (existing == null) {
            // The first record for a vid is kept, and later calls only raise its count, so its
            // entry type stays the one from the first source. For example, a start from
            // "hot_videos" followed by one from "topic_detail" for the same vid leaves one record
            // with enterType 0 and count 2.
            existing = record;
        }
        existing.playCount++;
        startCounts.put(record.vid, existing);
    }

    public final void recordEnd(VideoCommonData videoCommonData, String source) {
        EnterRecord record = new EnterRecord(videoCommonData, source);
        if (TextUtils.isEmpty(record.vid) || record.vid.equals("-2")) {
            return;
        }
        EnterRecord existing = endCounts.get(record.vid);
        if (existing == null) {
            existing = record;
        }
        existing.playCount++;
        endCounts.put(record.vid, existing);
    }

    public final void flush() {
        try {
            if (startCounts != null && startCounts.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                Collection values = startCounts.values();
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    jsonArray.put(((EnterRecord) it.next()).toJson());
                }
                // The map is cleared only after its event is reported, so an exception before that
                // point leaves its counts in place for the next flush.
                VideoStatistics.reportEvent("differentEnterStartPlay", jsonArray.toString());
                startCounts.clear();
            }
            if (endCounts != null && endCounts.size() > 0) {
                JSONArray jsonArray2 = new JSONArray();
                Collection values2 = endCounts.values();
                Iterator it2 = values2.iterator();
                while (it2.hasNext()) {
                    jsonArray2.put(((EnterRecord) it2.next()).toJson());
                }
                VideoStatistics.reportEvent("differentEnterEndPlay", jsonArray2.toString());
                endCounts.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class EnterRecord {
        private int enterType;
        private int playCount;

        public String vid;
        private int atype;

        /**
         * Known source strings map to entry types 0 to 7; any other source, including null, gives
         * -1.
         */
        EnterRecord(VideoCommonData videoListItem, String source) {
            int i = -1;
            if ("hot_videos".equals(source)) {
                i = 0;
            } else if ("topic_detail".equals(source)) {
                i = 1;
            } else if ("feed_topic_video".equals(source)) {
                i = 2;
            } else if ("my_video".equals(source)) {
                i = 3;
            } else if ("video_user_center".equals(source)) {
                i = 4;
            } else if ("recommend_words".equals(source)) {
                i = 5;
            } else if ("feed_intro_video".equals(source)) {
                i = 6;
            } else if ("trans_result".equals(source)) {
                i = 7;
            }
            this.vid = videoListItem == null ? "-2" : videoListItem.vid;
            this.enterType = i;
            this.playCount = 0;
            this.atype = videoListItem == null ? -2 : videoListItem.atype;
        }

        final JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            JsonUtil.putStringOrRemove(jsonObject, "id", this.vid);
            JsonUtil.putInt(jsonObject, "count", this.playCount);
            JsonUtil.putInt(jsonObject, "enterType", this.enterType);
            JsonUtil.putInt(jsonObject, "atype", this.atype);
            return jsonObject;
        }
    }
}
