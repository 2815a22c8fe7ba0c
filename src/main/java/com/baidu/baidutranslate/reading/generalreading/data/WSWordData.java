/*
 * Parcelable holder for a word and its UK and US phonetic spellings, so it can travel between
 * Android components in a Bundle or Intent.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单词跟读数据：单词和它的英式、美式音标
 */
public class WSWordData implements Parcelable {
    public String text;
    public String ukPhonetic;
    public String usPhonetic;

    /**
     * Lets the platform rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WSWordData> CREATOR = new Creator<WSWordData>() {
        @Override
        public WSWordData createFromParcel(Parcel in) {
            return new WSWordData(in);
        }

        @Override
        public WSWordData[] newArray(int size) {
            return new WSWordData[size];
        }
    };

    public WSWordData() {

    }

    /**
     * Reads the three strings in the same order writeToParcel writes them, so changing one order
     * without the other would swap the fields.
     */
    protected WSWordData(Parcel in) {
        text = in.readString();
        ukPhonetic = in.readString();
        usPhonetic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(ukPhonetic);
        dest.writeString(usPhonetic);
    }
}
