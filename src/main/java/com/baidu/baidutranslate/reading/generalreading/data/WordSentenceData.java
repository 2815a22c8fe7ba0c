/*
 * Wraps a Parcelable payload of any type with a text and translation, writing the payload's class
 * name ahead of the payload so reading can find a class loader.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WordSentenceData<T extends Parcelable> implements Parcelable {
    public String text;
    public String translation;

    public T payload;

    private WordSentenceData(Parcel in) {
        text = in.readString();
        translation = in.readString();

        try {
            payload = in.readParcelable(Class.forName(in.readString())
                    .getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WordSentenceData() {

    }

    /**
     * Reads text from the payload, not from this object's own text field, and gives an empty
     * string for a null payload or any other payload type.
     */
    public final String getText(){
		if (payload instanceof WSWordData){
			return ((WSWordData) payload).text;
		}else if (payload instanceof WSSentenceData){
			return ((WSSentenceData) payload).text;
		}
		return "";
    }

    public static final Creator<WordSentenceData> CREATOR = new Creator<WordSentenceData>() {
        @Override
        public WordSentenceData createFromParcel(Parcel in) {
            return new WordSentenceData(in);
        }

        @Override
        public WordSentenceData[] newArray(int size) {
            return new WordSentenceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(translation);

        // A null payload still gets a name, this class's own, so the reader always finds a string
        // to pass to Class.forName before readParcelable.
        dest.writeString(payload == null ? WordSentenceData.class.getName()
                : payload.getClass().getName());
        dest.writeParcelable(payload, flags);
    }
}
