/*
 * Describes one image for human translation by its URL, file size and name, held in public fields,
 * and passes it between Android components as a Parcelable.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人工翻译图片
 */
public class HumanTransImageData implements Parcelable{
    /** 原图url */
    public String imageUrl;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 图片名称
     */
    public String imageName;

    /**
     * This public constructor needs all three values; the class has no no-argument constructor.
     */
    public HumanTransImageData(String imageUrl, long fileSize, String imageName) {
        this.imageUrl = imageUrl;
        this.fileSize = fileSize;
        this.imageName = imageName;
    }

    /**
     * Reads a string, a long, then a string to match writeToParcel. The long fileSize sits between
     * the two strings in both methods.
     */
    private HumanTransImageData(Parcel in) {
        imageUrl = in.readString();
        fileSize = in.readLong();
        imageName = in.readString();
    }

    public static final Creator<HumanTransImageData> CREATOR = new Creator<HumanTransImageData>() {
        @Override
        public HumanTransImageData createFromParcel(Parcel in) {
            return new HumanTransImageData(in);
        }

        @Override
        public HumanTransImageData[] newArray(int size) {
            return new HumanTransImageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeLong(fileSize);
        dest.writeString(imageName);
    }
}
