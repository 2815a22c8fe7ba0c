package com.baidu.baidutranslate.funnyvideo.data.model;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.parser.VideoParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one funny video, as the full-screen play page shows them (answer of funscreen/videoinfo).
 */
public class VideoInfo {

    /** 1: the video may be praised, starred and shared (a reviewed video). */
    public int praiseEnabled;
    public String avatarUrl;
    public String nickName;
    public String tag;
    public long createTime;
    public String description;
    public String coverUrl;
    public int width;
    public int height;
    public String videoUrl;
    /** Id of the video's topic. */
    public String topic;
    public String shareUrl;
    public String shareImageUrl;
    /** The video as the lists carry it. */
    public VideoCommonData data;

    /**
     * Reads the video object of a videoinfo answer (the keys of the video lists); null for no object.
     */
    public static VideoInfo parse(JSONObject json) {
        VideoCommonData data;
        try {
            data = json == null ? null : VideoParser.parseVideo(json);
        } catch (JSONException e) {
            data = null;
        }
        if (data == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.praiseEnabled = data.status == VideoCommonData.STATUS_VIDEO_REVIEWED ? 1 : 0;
        info.avatarUrl = data.userPic;
        info.nickName = data.userName;
        info.tag = data.tag;
        info.createTime = data.createTime;
        info.description = data.detail;
        info.coverUrl = data.coverUrl;
        info.width = data.coverWidth;
        info.height = data.coverHeight;
        info.videoUrl = data.videoUrl;
        info.topic = data.tid;
        info.shareUrl = data.shareUrl;
        info.shareImageUrl = data.thumbUrl;
        info.data = data;
        return info;
    }
}
