/*
 * Parcelable value with five public fields that are written to a Parcel in a fixed order. The
 * separate FoodlookPartCreator is exposed as CREATOR for rebuilding instances.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodlookPart implements Parcelable {
    public int s;
    public int l;
    public String i;
    public String text;
    public String lang;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read sequentially, so any reader must consume s, l, i, text and lang in
        // exactly this order.
        dest.writeInt(s);
        dest.writeInt(l);
        dest.writeString(i);
        dest.writeString(text);
        dest.writeString(lang);
    }

    public static final Creator<FoodlookPart> CREATOR = new FoodlookPartCreator();
}
