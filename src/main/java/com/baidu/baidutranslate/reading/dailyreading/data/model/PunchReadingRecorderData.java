/*
 * Carries one recording entry (id, author avatar and name, audio URL, like count and state, score,
 * own-entry flag) across Parcel boundaries. writeToParcel and the private Parcel constructor use
 * the same field order. Both booleans are stored as single bytes.
 */
package com.baidu.baidutranslate.reading.dailyreading.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 晨读录音Bean类
 *
 */
public class PunchReadingRecorderData implements Parcelable {
    /** 录音ID */
    public long cid;
    /** 录音者头像 */
    public String userPic;
    /** 录音者昵称 */
    public String userName;
    /** 音频文件URL */
    public String audioUrl;
    /** 点赞数 */
    public long likeCount;
    /** 是否点赞 */
    public boolean isLike;
    /** 评分 */
    public int score;
    /** 是否是自己 */
    public boolean isOwn;

    /**
     * Left empty so a parser can fill the public fields one by one.
     */
    public PunchReadingRecorderData(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cid);
        dest.writeString(userPic);
        dest.writeString(userName);
        dest.writeString(audioUrl);
        dest.writeLong(likeCount);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeInt(score);
        dest.writeByte((byte) (isOwn ? 1 : 0));
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel. The read order must match
     * writeToParcel exactly, with the two flag bytes read as nonzero equals true.
     */
    private PunchReadingRecorderData(Parcel in) {
        cid = in.readLong();
        userPic = in.readString();
        userName = in.readString();
        audioUrl = in.readString();
        likeCount = in.readLong();
        isLike = in.readByte() != 0;
        score = in.readInt();
        isOwn = in.readByte() != 0;
    }

    public static final Creator<PunchReadingRecorderData> CREATOR = new Creator<PunchReadingRecorderData>() {
        @Override
        public PunchReadingRecorderData createFromParcel(Parcel in) {
            return new PunchReadingRecorderData(in);
        }

        @Override
        public PunchReadingRecorderData[] newArray(int size) {
            return new PunchReadingRecorderData[size];
        }
    };
}
