/*
 * Carries one evaluation of a human translation: the request id, the translator's identity, the
 * evaluation text, time and level, and an int score. It moves between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor mirror each other field by field,
 * and CREATOR is how the platform rebuilds an instance. toTranslator maps the translator-related
 * fields onto a new HumanTranslator.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评价人工翻译信息
 */
public class HumanTransEvaluateBean implements Parcelable {
    private String requestId;
    private String translatorId;
    private String translatorName;
    private String translatorAvatar;
    private String evaluateContent;
    private String evaluateTime;
    private String evaluateLevel;
    private int score;

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getTranslatorId() {
        return translatorId;
    }

    public final void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public final String getTranslatorName() {
        return translatorName;
    }

    public final void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    public final String getTranslatorAvatar() {
        return translatorAvatar;
    }

    public final void setTranslatorAvatar(String translatorAvatar) {
        this.translatorAvatar = translatorAvatar;
    }

    public final String getEvaluateContent() {
        return evaluateContent;
    }

    public final void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public final String getEvaluateTime() {
        return evaluateTime;
    }

    public final void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public final String getEvaluateLevel() {
        return evaluateLevel;
    }

    public final void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }


    public HumanTransEvaluateBean() {
    }


    /**
     * Reads in exactly the order writeToParcel writes: seven strings from requestId to
     * evaluateLevel, then the int score. Values are read by position, so swapping any two reads
     * would put strings into the wrong fields without raising an error.
     */
    private HumanTransEvaluateBean(Parcel in) {
        requestId = in.readString();
        translatorId = in.readString();
        translatorName = in.readString();
        translatorAvatar = in.readString();
        evaluateContent = in.readString();
        evaluateTime = in.readString();
        evaluateLevel = in.readString();
        score = in.readInt();
    }

    /**
     * CREATOR must stay public, static and final under this exact name, because the Android parcel
     * machinery finds it by reflection to rebuild instances.
     */
    public static final Creator<HumanTransEvaluateBean> CREATOR = new Creator<HumanTransEvaluateBean>() {
        @Override
        public HumanTransEvaluateBean createFromParcel(Parcel in) {
            return new HumanTransEvaluateBean(in);
        }

        @Override
        public HumanTransEvaluateBean[] newArray(int size) {
            return new HumanTransEvaluateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(translatorId);
        dest.writeString(translatorName);
        dest.writeString(translatorAvatar);
        dest.writeString(evaluateContent);
        dest.writeString(evaluateTime);
        dest.writeString(evaluateLevel);
        dest.writeInt(score);
    }

    /**
     * Builds a new HumanTranslator on each call and passes it translatorId as the id, plus the
     * name, the avatar and the three evaluate fields. requestId and score are not passed, so this
     * method does not carry them into the returned object.
     */
    public final HumanTranslator toTranslator() {
        HumanTranslator translator = new HumanTranslator();
        translator.setId(translatorId);
        translator.setName(translatorName);
        translator.setAvatar(translatorAvatar);
        translator.setEvaluateContent(evaluateContent);
        translator.setEvaluateTime(evaluateTime);
        translator.setEvaluateLevel(evaluateLevel);
        return translator;
    }
}
