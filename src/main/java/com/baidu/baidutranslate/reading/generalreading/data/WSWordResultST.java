/*
 * Parses a single-word scoring result: three top-level scores plus the first entry of the "words"
 * array, parsed as a WSSentenceResultST.WSWord, and carries it across a Parcel.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Word / Sentence Model for ST API
 */

public class WSWordResultST implements Parcelable {

    public int overall;
    public int pronunciation;
    public int stress;

    public WSSentenceResultST.WSWord word;

    /**
     * A null object leaves all three scores 0; an exception during parsing is logged and keeps
     * fields already set.
     */
    public WSWordResultST(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        try {
            pronunciation = jsonObject.optInt("pronunciation");
            overall = jsonObject.optInt("overall");
            stress = jsonObject.optInt("stress");
            JSONArray jsWords = jsonObject.optJSONArray("words");
            // Only index 0 is used, so further entries are ignored; an absent or empty array
            // leaves word null.
            if (jsWords != null && jsWords.length() > 0){
                word = new WSSentenceResultST.WSWord(jsWords.getJSONObject(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Order must match writeToParcel: pronunciation, overall, stress, then word via
     * readParcelable, which restores null when writeParcelable wrote a null word.
     */
    private WSWordResultST(Parcel in) {
        pronunciation = in.readInt();
        overall = in.readInt();
        stress = in.readInt();

        word = in.readParcelable(WSSentenceResultST.WSWord.class.getClassLoader());
    }

    public static final Creator<WSWordResultST> CREATOR = new Creator<WSWordResultST>() {
        @Override
        public WSWordResultST createFromParcel(Parcel in) {
            return new WSWordResultST(in);
        }

        @Override
        public WSWordResultST[] newArray(int size) {
            return new WSWordResultST[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pronunciation);
        dest.writeInt(overall);
        dest.writeInt(stress);

        dest.writeParcelable(word, flags);
    }
}
