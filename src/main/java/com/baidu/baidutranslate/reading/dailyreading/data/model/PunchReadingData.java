/*
 * Holds one passage record (ids, source and translated text, media URLs, counters, participant
 * avatars) and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in one shared order, which is not the declaration order. CREATOR
 * rebuilds instances through that constructor. The no-arg constructor starts with an empty avatar
 * list so a parser can append to it directly.
 */
package com.baidu.baidutranslate.reading.dailyreading.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 晨读Bean类
 *
 */
public class PunchReadingData implements Parcelable {
    /** 晨读id */
    public long passageId;
    /** 阅读时间 */
    public long readTime;
    /** 用户名称 */
    public String userName;
    /** 用户头像 */
    public String userPic;
    /** 晨读源文 */
    public String contentSrc;
    /** 晨读原文翻译 */
    public String contentDst;
    /** 来源 */
    public String source;
    /** 晨读类型 */
    public int type;
    /** 晨读子类型 */
    public int subType;
    /** 标识文字 */
    public String tagText;
    /** 背景图片URL */
    public String bjPic;
    /** 音频文件URL */
    public String audioUrl;
    /** 视频地址 */
    public String videoUrl;
    /** 视频封面 */
    public String videoCoverUrl;
    /** 阅读量 */
    public long readCount;
    /** 位置标识 */
    public int position;
    /** 分享链接 */
    public String shareUrl;
    /** 分享次数 */
    public long shareCount;
    /** 是否阅读 */
    public boolean isRead;
    /** 耗时 */
    public int timeCost;
    /** 参与用户头像 */
    public List<String> userPics;
    /** 正文内容 */
    public String body;

    /**
     * Starting with an empty list lets callers add avatar URLs without a null check.
     */
    public PunchReadingData() {
        userPics = new ArrayList<>();
    }

    /**
     * Reads must mirror writeToParcel field by field. Inserting or moving a field in only one of
     * the two methods shifts every later value, for example a long read where an int was written.
     */
    protected PunchReadingData(Parcel in) {
        passageId = in.readLong();
        readTime = in.readLong();
        userName = in.readString();
        userPic = in.readString();
        contentSrc = in.readString();
        contentDst = in.readString();
        source = in.readString();
        type = in.readInt();
        subType = in.readInt();
        bjPic = in.readString();
        audioUrl = in.readString();
        videoUrl = in.readString();
        videoCoverUrl = in.readString();
        timeCost = in.readInt();
        shareUrl = in.readString();
        isRead = in.readByte() != 0;
        readCount = in.readLong();
        // If a null list was written, this yields null rather than an empty list, so userPics can
        // be null after unparcelling.
        userPics = in.createStringArrayList();
        shareCount = in.readLong();
        position = in.readInt();
        tagText = in.readString();
        body = in.readString();
    }

    /**
     * Only the value 1 counts as first. The default 0 of a freshly built instance is not first.
     */
    public final boolean isPositionFirst(){
        return position == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(passageId);
        dest.writeLong(readTime);
        dest.writeString(userName);
        dest.writeString(userPic);
        dest.writeString(contentSrc);
        dest.writeString(contentDst);
        dest.writeString(source);
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeString(bjPic);
        dest.writeString(audioUrl);
        dest.writeString(videoUrl);
        dest.writeString(videoCoverUrl);
        dest.writeInt(timeCost);
        dest.writeString(shareUrl);
        // The boolean travels as one byte. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeLong(readCount);
        dest.writeStringList(userPics);
        dest.writeLong(shareCount);
        dest.writeInt(position);
        dest.writeString(tagText);
        dest.writeString(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field. The system calls it to rebuild instances on the
     * receiving side.
     */
    public static final Creator<PunchReadingData> CREATOR = new Creator<PunchReadingData>() {
        @Override
        public PunchReadingData createFromParcel(Parcel in) {
            return new PunchReadingData(in);
        }

        @Override
        public PunchReadingData[] newArray(int size) {
            return new PunchReadingData[size];
        }
    };
}
