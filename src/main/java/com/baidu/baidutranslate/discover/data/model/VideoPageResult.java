/*
 * Parses one page of a video listing from a JSONObject into a total, pass and fail counts, a
 * current flag, and a list of VideoCommonData built by VideoParser.
 */
package com.baidu.baidutranslate.discover.data.model;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.parser.VideoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频分页数据
 */
public final class VideoPageResult {
    // 视频总数
    public int total;

    // 已通过数量
    public int passCount;

    // 未通过数量
    public int failCount;

    public int currentCount;

    // 视频列表
    public List<VideoCommonData> videos;

    /**
     * A null object leaves all counts 0 and videos null; otherwise videos is always a list, which
     * is empty when the parser returns null.
     */
    public VideoPageResult(JSONObject json) {
        if (json != null) {
            total = json.optInt("total");
            passCount = json.optInt("passCount");
            failCount = json.optInt("failCount");
            currentCount = json.optInt("isCurrent");

            JSONArray list = json == null ? null : json.optJSONArray("list");
            List<VideoCommonData> videos1 = new VideoParser().parse(list);
            if (this.videos == null) {
                this.videos = new ArrayList<>();
            }
            if (videos1 != null) {
                this.videos.addAll(videos1);
            }
        }
    }
}
