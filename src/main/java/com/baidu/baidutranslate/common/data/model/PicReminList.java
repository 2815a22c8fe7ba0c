/*
 * Wraps an array of pic and keyword pairs parsed from JSON, keeps the raw array text in jsonMean,
 * and makes both the list and each entry Parcelable.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片提示词
 */

public class PicReminList implements Parcelable {

    public List<PicRemin> picRemins;
    public String jsonMean;

    public PicReminList(JSONArray jsonArray) {
        // A null array leaves both picRemins and jsonMean null, which isEmpty reports as empty.
        if (jsonArray != null) {
            jsonMean = jsonArray.toString();
            picRemins = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, which yields a
                // PicRemin with null pic and keyword. Inside an object, missing keys come back
                // from optString as empty strings.
                picRemins.add(new PicRemin(jsonArray.optJSONObject(i)));
            }
        }
    }

    public static class PicRemin implements Parcelable {
        public String pic;
        public String keyword;

        /**
         * Must read pic and then keyword, the order writeToParcel uses.
         */
        PicRemin(Parcel in) {
            pic = in.readString();
            keyword = in.readString();
        }

        PicRemin(JSONObject jsonObject) {
            if (jsonObject != null) {
                pic = jsonObject.optString("pic");
                keyword = jsonObject.optString("keyword");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pic);
            dest.writeString(keyword);
        }

        public static final Creator<PicRemin> CREATOR = new Creator<PicRemin>() {
            @Override
            public PicRemin createFromParcel(Parcel in) {
                return new PicRemin(in);
            }

            @Override
            public PicRemin[] newArray(int size) {
                return new PicRemin[size];
            }
        };
    }

    private PicReminList(Parcel in) {
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so a list built from a null array is still null after parceling.
        picRemins = in.createTypedArrayList(PicRemin.CREATOR);
        jsonMean = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(picRemins);
        dest.writeString(jsonMean);
    }

    public static final Creator<PicReminList> CREATOR = new Creator<PicReminList>() {
        @Override
        public PicReminList createFromParcel(Parcel in) {
            return new PicReminList(in);
        }

        @Override
        public PicReminList[] newArray(int size) {
            return new PicReminList[size];
        }
    };

    /**
     * Returns true both for a null list and for an array with no entries.
     */
    public boolean isEmpty() {
        return picRemins == null || picRemins.isEmpty();
    }
}
