/*
 * Pairs a text and translation with a WordSentenceData and a typed scoring result, and carries
 * them across a Parcel in a fixed order: text, translation, sentenceData, then, when data is set,
 * its class name, then data.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单词／句子评分
 **/

public class WordSentenceResultData<T extends Parcelable> implements Parcelable {
	//原文
	public String text;
	//释义
	public String translation;
	//单词信息
	public WordSentenceData sentenceData;
	//语音评分
	public T data;

	protected WordSentenceResultData(Parcel in) {
		text = in.readString();
		translation = in.readString();

		sentenceData = in.readParcelable(WordSentenceData.class.getClassLoader());

		try {
			// The class name is read and resolved first so readParcelable gets the data class's
			// loader; if resolving throws, the exception is logged and data stays null.
			data = in.readParcelable(Class.forName(in.readString()).getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public WordSentenceResultData() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(translation);
		// 先写入sentenceData
		dest.writeParcelable(sentenceData, flags);

		if (data != null) {
			dest.writeString(data.getClass().getName());
		}
		dest.writeParcelable(data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<WordSentenceResultData> CREATOR = new Creator<WordSentenceResultData>() {
		@Override
		public WordSentenceResultData createFromParcel(Parcel in) {
			return new WordSentenceResultData(in);
		}

		@Override
		public WordSentenceResultData[] newArray(int size) {
			return new WordSentenceResultData[size];
		}
	};
}
