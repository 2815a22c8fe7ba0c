/*
 * Builds a tagged list of source/target phrase pairs from a JSON object and keeps the object's
 * full text alongside the parsed fields. The outer object and each pair can also be passed through
 * an Android Parcel. A null JSON object leaves every field null, including the phrase list.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用常用短语 model
 */
public class CommonPhrases implements Parcelable {

    public String tag;
    public List<Phrases> phrases;

    public String jsonMean; // 缓存JSON格式数据

    public CommonPhrases(JSONObject json) {
        if (json == null) {
            return;
        }

        // The whole object is kept as text before any field is read, so it still holds entries
        // that are not parsed below.
        jsonMean = json.toString();

        tag = json.optString("tag");

        JSONArray array = json.optJSONArray("list");
        // A missing "list" key, or one that is not an array, counts as zero entries, so phrases
        // ends up empty rather than null.
        int ph_length = array == null ? 0 : array.length();
        phrases = new ArrayList<>();
        for (int i = 0; i < ph_length; i++) {
            JSONObject ph_object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so phrases can be shorter than the
            // array, for example 2 pairs from a 3-item array holding one string.
            if (null == ph_object)
                continue;
            Phrases ph = new Phrases(ph_object);
            phrases.add(ph);
        }
    }

    public static class Phrases implements Parcelable {
        public String src;
        public String dst;

        /**
         * A null object leaves src and dst null, while missing keys give empty strings through
         * optString.
         */
        Phrases(JSONObject object) {
            if (object == null) {
                return;
            }
            src = object.optString("src");
            dst = object.optString("dst");
        }

        Phrases(Parcel in) {
            src = in.readString();
            dst = in.readString();
        }

        public static final Creator<Phrases> CREATOR = new Creator<Phrases>() {
            @Override
            public Phrases createFromParcel(Parcel in) {
                return new Phrases(in);
            }

            @Override
            public Phrases[] newArray(int size) {
                return new Phrases[size];
            }
        };

        @Override
        public void writeToParcel(Parcel in, int flags) {
            in.writeString(src);
            in.writeString(dst);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Reads in the order tag, phrases, jsonMean, which must match writeToParcel or the fields
     * shift into each other.
     */
    protected CommonPhrases(Parcel in) {
        tag = in.readString();
        phrases = in.createTypedArrayList(Phrases.CREATOR);
        jsonMean = in.readString();
    }

    public static final Creator<CommonPhrases> CREATOR = new Creator<CommonPhrases>() {
        @Override
        public CommonPhrases createFromParcel(Parcel in) {
            return new CommonPhrases(in);
        }

        @Override
        public CommonPhrases[] newArray(int size) {
            return new CommonPhrases[size];
        }
    };

    @Override
    public void writeToParcel(Parcel in, int flags) {
        in.writeString(tag);
        // A null phrases list is written as a null marker and read back by createTypedArrayList as
        // null.
        in.writeTypedList(phrases);
        in.writeString(jsonMean);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
