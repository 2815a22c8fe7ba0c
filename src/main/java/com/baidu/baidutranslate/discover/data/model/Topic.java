/*
 * Holds one video topic and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor move the five strings and five ints in one fixed order, and the
 * platform uses CREATOR to rebuild the object from that stream. topUsers stays outside this round
 * trip. fromId makes a stub that holds only an id, so it can be filled in by a later detail
 * request.
 */
package com.baidu.baidutranslate.discover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频话题
 */
public class Topic implements Parcelable {

    public String id;
    public String title;
    // 话题描述
    public String description;
    // 话题活动说明
    public String activity;
    public String coverUrl;
    public String thumbUrl;
    public String shareUrl;
    public int videoCount;
    public int viewCount;
    // 话题状态 0 进行中，其它为已结束
    public int status;
    // 参与方式 0 可参与录制
    public int participateType;
    // 视频排序方式 0 按时间，1 按点赞
    public int sortType;
    // 话题排行用户，只在详情请求后存在，不随 Parcel 传递
    public List<VideoItemBase> topUsers;

    public Topic() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, strings first and then
     * ints. A field added to one method at a different position shifts every later read.
     */
    protected Topic(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        activity = in.readString();
        coverUrl = in.readString();
        thumbUrl = in.readString();
        shareUrl = in.readString();
        videoCount = in.readInt();
        viewCount = in.readInt();
        status = in.readInt();
        participateType = in.readInt();
        sortType = in.readInt();
    }

    /**
     * 只知道话题 id 时，详情页据此请求话题信息
     */
    public static Topic fromId(String id) {
        // Every other field keeps its default, with strings null and ints 0. By the field notes,
        // that reads as an ongoing, recordable, time-sorted topic until the details arrive.
        Topic topic = new Topic();
        topic.id = id;
        return topic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(activity);
        dest.writeString(coverUrl);
        dest.writeString(thumbUrl);
        dest.writeString(shareUrl);
        dest.writeInt(videoCount);
        dest.writeInt(viewCount);
        dest.writeInt(status);
        dest.writeInt(participateType);
        dest.writeInt(sortType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the protected Parcel
     * constructor.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
