/*
 * Mutable holder for a video's paths, cover choice and navigation flags, carried between pages
 * through Android's Parcelable mechanism. The Parcel constructor and writeToParcel must handle the
 * fields in the same order with matching types, because a Parcel is read back by position. The
 * copy constructor copies every field one by one, so changing the copy leaves the original
 * untouched. Booleans travel as single bytes, 1 for true and 0 for false.
 */
package com.baidu.baidutranslate.arface.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded video on its way from preview through cover choice to publishing; passed between
 * these pages as the "video_data" extra.
 */
public class VideoParcelableData implements Parcelable {

    public String videoPath;
    public String framePath;
    public String coverPath;
    public String topic;
    public String videoId;
    /** Length in milliseconds. */
    public int duration;
    /** Where the cover frame sits in the video, from 0 to 1. */
    public float coverPosition;
    public int coverSource;
    public int videoSource;
    public int typeFlag;
    /** True until a frame is picked as cover. */
    public boolean isDefaultCover = true;
    public boolean fromPreview;
    public boolean fromRecord;
    public boolean fromPreviousStep;

    public VideoParcelableData() {
    }

    /**
     * A field added to the class must be added here as well as to both parcel methods, or copies
     * silently lose it.
     */
    public VideoParcelableData(VideoParcelableData other) {
        videoPath = other.videoPath;
        framePath = other.framePath;
        coverPath = other.coverPath;
        topic = other.topic;
        videoId = other.videoId;
        duration = other.duration;
        coverPosition = other.coverPosition;
        coverSource = other.coverSource;
        videoSource = other.videoSource;
        typeFlag = other.typeFlag;
        isDefaultCover = other.isDefaultCover;
        fromPreview = other.fromPreview;
        fromRecord = other.fromRecord;
        fromPreviousStep = other.fromPreviousStep;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, an int, a float, three ints,
     * then four bytes. Any reordering shifts every later value.
     */
    protected VideoParcelableData(Parcel in) {
        videoPath = in.readString();
        framePath = in.readString();
        coverPath = in.readString();
        topic = in.readString();
        videoId = in.readString();
        duration = in.readInt();
        coverPosition = in.readFloat();
        coverSource = in.readInt();
        videoSource = in.readInt();
        typeFlag = in.readInt();
        // Any non-zero byte reads as true.
        isDefaultCover = in.readByte() != 0;
        fromPreview = in.readByte() != 0;
        fromRecord = in.readByte() != 0;
        fromPreviousStep = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(framePath);
        dest.writeString(coverPath);
        dest.writeString(topic);
        dest.writeString(videoId);
        dest.writeInt(duration);
        dest.writeFloat(coverPosition);
        dest.writeInt(coverSource);
        dest.writeInt(videoSource);
        dest.writeInt(typeFlag);
        dest.writeByte((byte) (isDefaultCover ? 1 : 0));
        dest.writeByte((byte) (fromPreview ? 1 : 0));
        dest.writeByte((byte) (fromRecord ? 1 : 0));
        dest.writeByte((byte) (fromPreviousStep ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field, by the name CREATOR, to rebuild instances when
     * the "video_data" extra is read from an intent.
     */
    public static final Creator<VideoParcelableData> CREATOR = new Creator<VideoParcelableData>() {
        @Override
        public VideoParcelableData createFromParcel(Parcel in) {
            return new VideoParcelableData(in);
        }

        @Override
        public VideoParcelableData[] newArray(int size) {
            return new VideoParcelableData[size];
        }
    };
}
