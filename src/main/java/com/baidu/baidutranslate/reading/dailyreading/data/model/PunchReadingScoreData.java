/*
 * Builds the input record for scoring a recording from a passage record and carries it in a
 * Parcel. Both constructors are private, so the only ways to get an instance are fromReadingData
 * and CREATOR. The Parcel order (language first, type last) differs from the declaration order and
 * must stay identical in writeToParcel and the Parcel constructor.
 */
package com.baidu.baidutranslate.reading.dailyreading.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 意图：录音评分结果Bean类
 *
 */
public class PunchReadingScoreData implements Parcelable {
    /** 语言 */
    public String language;
    /** 背景图片URL */
    public String bjPic;
    /** 用户头像URL */
    public String userPic;
    /** 音频文件URL */
    public String audioUrl;
    /** 原文ID */
    public long passageId;
    /** 原文文字 */
    public String contentSrc;
    /** 晨读类型 */
    public int type;

    private PunchReadingScoreData() {}

    /**
     * Returns null for null input. Otherwise it copies passageId, contentSrc, bjPic, userPic,
     * audioUrl and type from the passage, assigning the string fields by reference.
     */
    public static PunchReadingScoreData fromReadingData(PunchReadingData readingData){
        if(readingData == null){
            return null;
        }
        PunchReadingScoreData scoreData = new PunchReadingScoreData();
        scoreData.passageId = readingData.passageId;
        scoreData.contentSrc = readingData.contentSrc;
        scoreData.bjPic = readingData.bjPic;
        scoreData.userPic = readingData.userPic;
        scoreData.audioUrl = readingData.audioUrl;
        // The passage record has no language field, so every score record gets the constant "en"
        // whatever the passage text is.
        scoreData.language = "en";
        scoreData.type = readingData.type;
        return scoreData;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(bjPic);
        dest.writeString(userPic);
        dest.writeString(audioUrl);
        dest.writeLong(passageId);
        dest.writeString(contentSrc);
        dest.writeInt(type);
    }

    /**
     * Reads in the same order as writeToParcel: language, bjPic, userPic, audioUrl, passageId,
     * contentSrc, type.
     */
    private PunchReadingScoreData(Parcel in) {
        language = in.readString();
        bjPic = in.readString();
        userPic = in.readString();
        audioUrl = in.readString();
        passageId = in.readLong();
        contentSrc = in.readString();
        type = in.readInt();
    }

    public static final Creator<PunchReadingScoreData> CREATOR = new Creator<PunchReadingScoreData>() {
        @Override
        public PunchReadingScoreData createFromParcel(Parcel in) {
            return new PunchReadingScoreData(in);
        }

        @Override
        public PunchReadingScoreData[] newArray(int size) {
            return new PunchReadingScoreData[size];
        }
    };
}
