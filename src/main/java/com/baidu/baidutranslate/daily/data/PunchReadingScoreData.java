/*
 * A parcelable record of one read-aloud entry with its score: text, translation, source, language,
 * date and score. Instances come either from a Parcel through CREATOR or from a PunchReadingData
 * through fromPunchReading.
 */
package com.baidu.baidutranslate.daily.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PunchReadingScoreData implements Parcelable {
    public String language;
    public String contentTranslation;
    public String source;
    public String sourceTranslation;
    public long date;
    public String content;
    public int score;

    /**
     * Private, so instances are built only by fromPunchReading or by the Parcel constructor
     * through CREATOR.
     */
    private PunchReadingScoreData() {}

    private PunchReadingScoreData(Parcel parcel) {
        // Fields must be read in the same order and with the same types as writeToParcel writes
        // them, or every later value is read from the wrong slot.
        language = parcel.readString();
        contentTranslation = parcel.readString();
        source = parcel.readString();
        sourceTranslation = parcel.readString();
        date = parcel.readLong();
        content = parcel.readString();
        score = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(contentTranslation);
        dest.writeString(source);
        dest.writeString(sourceTranslation);
        dest.writeLong(date);
        dest.writeString(content);
        dest.writeInt(score);
    }

    public static final Creator<PunchReadingScoreData> CREATOR = new Creator<PunchReadingScoreData>() {
        @Override
        public PunchReadingScoreData createFromParcel(Parcel source) {
            return new PunchReadingScoreData(source);
        }

        @Override
        public PunchReadingScoreData[] newArray(int size) {
            return new PunchReadingScoreData[size];
        }
    };

    /**
     * A null input gives null. Otherwise the date, texts, source and score are copied across, and
     * the language is always set to "en", whatever the input is.
     */
    public static PunchReadingScoreData fromPunchReading(PunchReadingData data) {
        if (data == null) {
            return null;
        }
        
        PunchReadingScoreData result = new PunchReadingScoreData();
        result.date = data.date;
        result.content = data.content;
        result.contentTranslation = data.contentTranslation;
        result.source = data.source;
        result.sourceTranslation = data.sourceTranslation;
        result.language = "en";
        result.score = data.score;
        return result;
    }
}
