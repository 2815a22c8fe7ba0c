/*
 * Carries a text string and its translation across a Parcel as a Parcelable, with no parsing or
 * logic of its own.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WSSentenceData implements Parcelable {
    public String text;
    public String translation;

    public static final Creator<WSSentenceData> CREATOR = new Creator<WSSentenceData>() {
        @Override
        public WSSentenceData createFromParcel(Parcel in) {
            return new WSSentenceData(in);
        }

        @Override
        public WSSentenceData[] newArray(int size) {
            return new WSSentenceData[size];
        }
    };

    public WSSentenceData() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them, text then translation; a null
     * string round-trips as null.
     */
    protected WSSentenceData(Parcel in) {
        text = in.readString();
        translation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(translation);
    }
}
