/*
 * Carries the data a video player screen needs (a type, url, title, count and list of videos) and
 * moves it between components as a Parcelable. createBasic builds a config that holds a url, while
 * createWithVideos wraps a ready list and first clears the follow state for logged-out users.
 * writeToParcel and the Parcel constructor must keep the same field order. The video list is only
 * rebuilt when its element class name matches VideoCommonData.
 */
package com.baidu.baidutranslate.discover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放基础参数配置
 */
public class VideoDataConfig<T extends VideoCommonData> implements Parcelable {

    // 类型
    public int type;

    // url
    public String url;

    // 标题
    public String title;

    // 数量
    public int count;

    // 视频列表model
    public List<T> videos;

    public VideoDataConfig() {}

    public static VideoDataConfig createBasic(int type, String url, String title) {
        VideoDataConfig config = new VideoDataConfig();
        config.type = type;
        config.url = url;
        config.title = title;

        return config;
    }

    /**
     * 默认列表构造方法
     */
    public static VideoDataConfig createWithVideos(
            int type, List<VideoCommonData> videos, String title) {
        // For a logged-out account, each non-null video gets isCurrent and isFollow set to 0; this
        // changes the caller's objects in place, not copies.
        if (!SapiAccountManager.getInstance().isLogin()) {
            if (videos != null && videos.size() > 0) {
                // 未登录用户不应看到关注等状态
                for (VideoCommonData video : videos) {
                    if (video != null) {
                        video.isCurrent = 0;
                        video.isFollow = 0;
                    }
                }
            }
        }

        VideoDataConfig<VideoCommonData> config = new VideoDataConfig<>();
        config.type = type;
        config.videos = videos;
        config.title = title;
        return config;
    }

    protected VideoDataConfig(Parcel in) {
        type = in.readInt();
        title = in.readString();
        url = in.readString();
        count = in.readInt();
        // Any exception while reading the list is printed and swallowed, so the object is still
        // created and videos stays null.
        try {
            int size = in.readInt();
            if (size > 0) {
                String className = in.readString();
                Parcelable.Creator creator = null;
                // Only the exact VideoCommonData class name gets a creator; any other name leaves
                // videos null.
                if (VideoCommonData.class.getName().equals(className)) {
                    creator = VideoCommonData.CREATOR;
                }

                if (creator != null) {
                    videos = new ArrayList<>();
                    in.readTypedList(videos, creator);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<VideoDataConfig> CREATOR = new Creator<VideoDataConfig>() {
        @Override
        public VideoDataConfig createFromParcel(Parcel in) {
            return new VideoDataConfig(in);
        }

        @Override
        public VideoDataConfig[] newArray(int size) {
            return new VideoDataConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(count);
        try {
            // Null and empty lists both write size 0 and no class name; for example, three videos
            // write 3, then the first element's class name, then the list itself.
            int size = videos == null || videos.isEmpty() ? 0 : videos.size();
            dest.writeInt(size);
            if (size > 0) {
                String className = (videos == null || videos.isEmpty()) ? "" : videos.get(0).getClass().getName();
                dest.writeString(className);
                dest.writeTypedList(videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
