/*
 * Holds one video's display and status data and passes it between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and the framework reaches that constructor through CREATOR. Adding or moving a field means
 * changing both lists at the same position. getTopicTitleWithHash formats the topic title for
 * display by wrapping it in '#' marks.
 */
package com.baidu.baidutranslate.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 视频实体类
 */
@Keep
public class VideoCommonData implements Parcelable {
    /** vtype, 黄色标题样式 */
    public static final int VTYPE_YELLOW = 1;

    /** vtype, 红色标题样式 */
    public static final int VTYPE_RED = 2;

    /** 当前视频状态，视频审核中  */
    public static final int STATUS_VIDEO_REVIEWING = 0;

    /** 当前视频状态，视频审核通过 */
    public static final int STATUS_VIDEO_REVIEWED = 1;

    /** 当前视频状态，视频已删除 */
    public static final int STATUS_VIDEO_DELETED = 2;

    /** 当前视频状态，视频已屏蔽 */
    public static final int STATUS_VIDEO_SHIELD = 3;

    /** 当前视频状态，视频未审核 */
    public static final int STATUS_VIDEO_UNREVIEW = 4;

    /** vid，视频id */
    public String vid;

    /** coverUrl，视频封面图片url */
    public String coverUrl;

    /** videoUrl，视频播放url */
    public String videoUrl;

    public int atype;

    /** vtype, 标题样式，见VTYPE_YELLOW和VTYPE_RED */
    public int vtype;

    /** 用户是否已关注 */
    public int isFollow;

    /** 是否为当前视频 */
    public int isCurrent;

    public String[] querys;

    public String tag;

    public String detail;

    /** videoType, 视频类型 */
    public int videoType;

    /** userName，用户名 */
    public String userName;

    /** userPic，用户头像图片url */
    public String userPic;

    /** tid，话题id */
    public String tid;

    /** topicTitle，话题标题 */
    public String topicTitle;

    /** likesCount，点赞数 */
    public long likesCount;

    /** thumbUrl, 视频缩略图url   */
    public String thumbUrl;

    /** coverWidth, 封面图片的宽  */
    public int coverWidth;

    /** coverHeight, 封面图片的高 */
    public int coverHeight;

    /** createTime, 视频创建时间 */
    public long createTime;

    /** shareUrl，分享时的访问地址 */
    public String shareUrl;

    /** commentCount, 视频评论个数 */
    public long commentCount;

    /** status, 当前视频状态, 0 审核中 1 审核通过 2 删除 3 屏蔽 4 未审核*/
    public int status;

    public String uuid;

    /** 浏览量 */
    public long viewCount;

    /**
     * Leaves every field at its Java default: null strings and array, zero numbers, so status
     * starts equal to STATUS_VIDEO_REVIEWING.
     */
    public VideoCommonData() {}

    /**
     * Reads must mirror writeToParcel one for one; a mismatch shifts every later field and
     * silently yields wrong values.
     */
    protected VideoCommonData(Parcel in) {
        vid = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
        atype = in.readInt();
        vtype = in.readInt();
        isFollow = in.readInt();
        isCurrent = in.readInt();
        // createStringArray pairs with writeStringArray below and gives back null when a null
        // array was written.
        querys = in.createStringArray();
        tag = in.readString();
        detail = in.readString();
        videoType = in.readInt();
        userName = in.readString();
        userPic = in.readString();
        tid = in.readString();
        topicTitle = in.readString();
        likesCount = in.readLong();
        thumbUrl = in.readString();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        createTime = in.readLong();
        shareUrl = in.readString();
        commentCount = in.readLong();
        status = in.readInt();
        uuid = in.readString();
        viewCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(vid);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
        dest.writeInt(atype);
        dest.writeInt(vtype);
        dest.writeInt(isFollow);
        dest.writeInt(isCurrent);
        dest.writeStringArray(querys);
        dest.writeString(tag);
        dest.writeString(detail);
        dest.writeInt(videoType);
        dest.writeString(userName);
        dest.writeString(userPic);
        dest.writeString(tid);
        dest.writeString(topicTitle);
        dest.writeLong(likesCount);
        dest.writeString(thumbUrl);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeLong(createTime);
        dest.writeString(shareUrl);
        dest.writeLong(commentCount);
        dest.writeInt(status);
        dest.writeString(uuid);
        dest.writeLong(viewCount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable framework finds this field by the name CREATOR to rebuild single objects and
     * arrays.
     */
    public static final Creator<VideoCommonData> CREATOR = new Creator<VideoCommonData>() {
        @Override
        public VideoCommonData createFromParcel(Parcel in) {
            return new VideoCommonData(in);
        }

        @Override
        public VideoCommonData[] newArray(int size) {
            return new VideoCommonData[size];
        }
    };

    /**
     * Adds a leading and a trailing '#' only where they are missing: "news" and "#news" both
     * become "#news#". A null or empty title becomes "#", because after the first '#' is added the
     * string already ends with one.
     */
    public String getTopicTitleWithHash() {
        String title = topicTitle == null ? "" : topicTitle;
        if (!title.startsWith("#")) {
            title = "#" + title;
        }
        if (!title.endsWith("#")) {
            title = title + "#";
        }
        return title;
    }
}
