/*
 * Holds the extra settings for playing a video: where it was opened from, and whether following
 * the creator and commenting are allowed. The public constructor enables both by default. The
 * Parcel form stores the source and then each flag as one byte, in a fixed order. getSourceLabel
 * turns a source key into a readable Chinese label.
 */
package com.baidu.baidutranslate.discover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoExtraConfig implements Parcelable {
    // 视频来源
    public String source;
    // 是否允许关注发起人
    public boolean followEnabled;
    // 是否允许卡片评论
    public boolean commentEnabled;

    public VideoExtraConfig(String source) {
        this.source = source;
        this.followEnabled = true;
        this.commentEnabled = true;
    }

    private VideoExtraConfig(Parcel in) {
        source = in.readString();
        // Any byte that is not 0 reads back as true, matching the 1 or 0 written in writeToParcel.
        followEnabled = in.readByte() != 0;
        commentEnabled = in.readByte() != 0;
    }

    public static final Creator<VideoExtraConfig> CREATOR = new Creator<VideoExtraConfig>() {
        @Override
        public VideoExtraConfig createFromParcel(Parcel in) {
            return new VideoExtraConfig(in);
        }

        @Override
        public VideoExtraConfig[] newArray(int size) {
            return new VideoExtraConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeByte((byte) (followEnabled ? 1 : 0));
        dest.writeByte((byte) (commentEnabled ? 1 : 0));
    }

    /**
     * 获取来源名称
     */
    public static String getSourceLabel(String source) {
        final String SOURCE_FIND_HOME = "发现页";
        final String SOURCE_TOPIC_DETAIL = "话题详情页";
        final String SOURCE_FEED_TOPIC = "feed话题视频";
        final String SOURCE_FEED_LECTURE = "feed讲解视频";
        final String SOURCE_VIDEO_USER_CENTER = "小视频个人主页";
        final String SOURCE_MY_VIDEO = "我的视频页";
        final String SOURCE_TRANS_RESULT = "翻译结果页";
        final String SOURCE_RECOMMEND_WORDS = "悦词为你推荐";

        // An unknown key falls back to 其他 with the key appended in brackets; for example, "abc"
        // yields 其他 followed by abc in brackets, and a null source is appended as the text null.
        String from = "其他";
        // Each known key calls equals on the literal, so a null source matches no key and reaches
        // the else branch.
        if ("hot_videos".equals(source)) {
            from = SOURCE_FIND_HOME;
        } else if ("topic_detail".equals(source)) {
            from = SOURCE_TOPIC_DETAIL;
        } else if ("feed_topic_video".equals(source)) {
            from = SOURCE_FEED_TOPIC;
        } else if ("feed_intro_video".equals(source)) {
            from = SOURCE_FEED_LECTURE;
        } else if ("video_user_center".equals(source)) {
            from = SOURCE_VIDEO_USER_CENTER;
        } else if ("my_video".equals(source)) {
            from = SOURCE_MY_VIDEO;
        } else if ("trans_result".equals(source)) {
            from = SOURCE_TRANS_RESULT;
        } else if ("recommend_words".equals(source)) {
            from = SOURCE_RECOMMEND_WORDS;
        } else {
            from += "(" + source + "）";
        }
        return from;
    }
}
