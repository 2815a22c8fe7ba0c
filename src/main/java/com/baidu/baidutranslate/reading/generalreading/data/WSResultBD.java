/*
 * Holds a single float score, carried across a Parcel as that one float.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Word / Sentence Model for BD API
 */

public class WSResultBD implements Parcelable {
    public float score;

    protected WSResultBD(Parcel in) {
        score = in.readFloat();
    }

    public WSResultBD() {

    }

    public static final Creator<WSResultBD> CREATOR = new Creator<WSResultBD>() {
        @Override
        public WSResultBD createFromParcel(Parcel in) {
            return new WSResultBD(in);
        }

        @Override
        public WSResultBD[] newArray(int size) {
            return new WSResultBD[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added must be written here and read in the Parcel constructor at the same
        // position, since Parcel data carries no field names.
        dest.writeFloat(score);
    }
}
