/*
 * Bundles a VideoDataConfig and a VideoExtraConfig into one Parcelable. Instances come only from
 * create, since the no-argument constructor is private. The getters read through to the two parts
 * and return defaults when a part is null. The parcel holds dataConfig and then extraConfig, and
 * the Parcel constructor reads them back in that order, using each class's own class loader.
 */
package com.baidu.baidutranslate.discover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidutranslate.common.data.VideoCommonData;

import java.util.List;

/**
 * 视频信息配置
 */
public class VideoPlayConfig implements Parcelable {
    private VideoDataConfig dataConfig;
    private VideoExtraConfig extraConfig;

    private VideoPlayConfig() {
    }

    protected VideoPlayConfig(Parcel in) {
        dataConfig = in.readParcelable(VideoDataConfig.class.getClassLoader());
        extraConfig = in.readParcelable(VideoExtraConfig.class.getClassLoader());
    }

    public static final Creator<VideoPlayConfig> CREATOR = new Creator<VideoPlayConfig>() {
        @Override
        public VideoPlayConfig createFromParcel(Parcel in) {
            return new VideoPlayConfig(in);
        }

        @Override
        public VideoPlayConfig[] newArray(int size) {
            return new VideoPlayConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dataConfig, flags);
        dest.writeParcelable(extraConfig, flags);
    }

    public final String getSource() {
        // When extraConfig is null, source gives "" and both permission getters give true, so a
        // missing extra config allows following and comments; a present config with a null source
        // still returns null.
        return extraConfig == null ? "" : extraConfig.source;
    }

    public final boolean isFollowEnabled() {
        return extraConfig == null || extraConfig.followEnabled;
    }

    public final boolean isCommentEnabled() {
        return extraConfig == null || extraConfig.commentEnabled;
    }

    /**
     * A missing dataConfig gives "" for the strings, 0 for the numbers and null for the video
     * list.
     */
    public final String getTitle() {
        return dataConfig == null ? "" : dataConfig.title;
    }

    public final String getUrl() {
        return dataConfig == null ? "" : dataConfig.url;
    }

    public final int getType() {
        return dataConfig == null ? 0 : dataConfig.type;
    }

    public final int getCount() {
        return dataConfig == null ? 0 : dataConfig.count;
    }


    public final List<? extends VideoCommonData> getVideos() {
        return dataConfig == null ? null : dataConfig.videos;
    }

    public static VideoPlayConfig create(VideoDataConfig dataConfig, VideoExtraConfig extraConfig) {
        VideoPlayConfig config = new VideoPlayConfig();
        config.dataConfig = dataConfig;
        config.extraConfig = extraConfig;

        return config;
    }
}
