/*
 * Holds one translator's profile and rating as plain strings, and moves it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel go through the twelve
 * fields in the same order, and CREATOR calls that constructor, so the two lists must stay in
 * step: adding, removing or reordering a field on only one side shifts every later value into the
 * wrong field. The getTid, getNick, getHeadUrl, getMemo and getTgtLang accessors return existing
 * fields under other names and have no fields or setters of their own.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A human translator: who they are, the language pair they serve and, after an order, how the
 * user rated them.
 */
public class HumanTranslator implements Parcelable {
    /**
     * No field is checked or defaulted; any of them may be null.
     */
    private String id;
    private String name;
    private String avatar;
    private String desc;
    private String srcLang;
    private String dstLang;
    private String level;
    private String category;
    private String creator;
    private String evaluateContent;
    private String evaluateTime;
    private String evaluateLevel;

    /**
     * An empty profile for code that fills it through the setters, as TransOrderInfo.getContent
     * does.
     */
    public HumanTranslator() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null written with writeString comes back
     * as null, so unset fields stay null after a round trip.
     */
    protected HumanTranslator(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        desc = in.readString();
        srcLang = in.readString();
        dstLang = in.readString();
        level = in.readString();
        category = in.readString();
        creator = in.readString();
        evaluateContent = in.readString();
        evaluateTime = in.readString();
        evaluateLevel = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getDstLang() {
        return dstLang;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getEvaluateLevel() {
        return evaluateLevel;
    }

    public void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    /** The id under the name the order API uses. */
    public String getTid() {
        return id;
    }

    /** The name under the name the order API uses. */
    public String getNick() {
        return name;
    }

    /** The avatar under the name the order API uses. */
    public String getHeadUrl() {
        return avatar;
    }

    /** The desc under the name the order API uses. */
    public String getMemo() {
        return desc;
    }

    /** The dstLang under the name the order API uses. */
    public String getTgtLang() {
        return dstLang;
    }

    /**
     * The contents hold no file descriptors, so there are no special flags to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: id first, evaluateLevel last.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(desc);
        dest.writeString(srcLang);
        dest.writeString(dstLang);
        dest.writeString(level);
        dest.writeString(category);
        dest.writeString(creator);
        dest.writeString(evaluateContent);
        dest.writeString(evaluateTime);
        dest.writeString(evaluateLevel);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel;
     * newArray returns an array of nulls of the asked size.
     */
    public static final Creator<HumanTranslator> CREATOR = new Creator<HumanTranslator>() {
        @Override
        public HumanTranslator createFromParcel(Parcel in) {
            return new HumanTranslator(in);
        }

        @Override
        public HumanTranslator[] newArray(int size) {
            return new HumanTranslator[size];
        }
    };
}
