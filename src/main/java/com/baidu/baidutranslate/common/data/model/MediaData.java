/*
 * Describes one picture or video (TYPE_PIC or TYPE_VIDEO) with its path, time, name, size and mime
 * type, and makes it Parcelable so it can be passed between Android components.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaData implements Parcelable {

    /** 图片*/
    public static final int TYPE_PIC = 1;
    /** 视频 */
    public static final int TYPE_VIDEO = 2;

    /** 类型：图片 or 视频*/
    public int type;
    /** 媒体路径 */
    public String path;
    /** 媒体时间 */
    public long time;
    /** 名称 */
    public String name;
    /** 媒体大小 */
    public long size;
    /** 媒体格式 */
    public String mime;
    /** 视频时长 */
    public long duration;

    /**
     * duration is not set here and stays 0 until it is assigned directly, but it is still
     * parceled.
     */
    public MediaData(int type, String path, long time, String name, long size, String mime) {
        this.type = type;
        this.path = path;
        this.time = time;
        this.name = name;
        this.size = size;
        this.mime = mime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go into
     * the same position in both methods, or every later value is read from the wrong bytes.
     */
    private MediaData(Parcel in) {
        type = in.readInt();
        path = in.readString();
        time = in.readLong();
        name = in.readString();
        size = in.readLong();
        mime = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(mime);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
