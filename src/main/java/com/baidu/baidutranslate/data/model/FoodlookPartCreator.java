package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a FoodlookPart back in the order FoodlookPart.writeToParcel wrote it: s, l, i, text, lang. */
class FoodlookPartCreator implements Parcelable.Creator<FoodlookPart> {

    @Override
    public FoodlookPart createFromParcel(Parcel source) {
        FoodlookPart part = new FoodlookPart();
        part.s = source.readInt();
        part.l = source.readInt();
        part.i = source.readString();
        part.text = source.readString();
        part.lang = source.readString();
        return part;
    }

    @Override
    public FoodlookPart[] newArray(int size) {
        return new FoodlookPart[size];
    }
}
