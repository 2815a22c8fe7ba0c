/*
 * An immutable pair of OCR source text and its translation, with both languages, made Parcelable
 * so a list of results can travel in an Intent or Bundle. writeToParcel and CREATOR must keep the
 * same field order: langFrom, langTo, srcText, dstText.
 */
package com.baidu.baidutranslate.pic.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片识别结果列表的一项: 原文、译文及其语种
 */
public class OcrResultListData implements Parcelable {

    private final String langFrom;
    private final String langTo;
    private final String srcText;
    private final String dstText;

    public OcrResultListData(String langFrom, String langTo, String srcText, String dstText) {
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.srcText = srcText;
        this.dstText = dstText;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public String getSrcText() {
        return srcText;
    }

    public String getDstText() {
        return dstText;
    }

    @Override
    public int describeContents() {
        // No file descriptors in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(langFrom);
        dest.writeString(langTo);
        dest.writeString(srcText);
        dest.writeString(dstText);
    }

    public static final Creator<OcrResultListData> CREATOR = new Creator<OcrResultListData>() {
        @Override
        public OcrResultListData createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the four readString calls fill
            // langFrom, langTo, srcText and dstText in the order writeToParcel wrote them;
            // reordering either side swaps the texts.
            return new OcrResultListData(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public OcrResultListData[] newArray(int size) {
            return new OcrResultListData[size];
        }
    };
}
