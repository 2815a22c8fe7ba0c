/*
 * Holds one evaluation record: an id, an anonymous flag, a score, a helpful count, a list of
 * selectable tags and free comment text. It moves across Android components as a Parcelable. The
 * nested EvaluateTagItem is itself Parcelable, so the tag list is written with writeTypedList and
 * rebuilt with createTypedArrayList, which uses EvaluateTagItem.CREATOR.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HumanTransEvaluateData implements Parcelable{
    /**
     * 评价id
     */
    private String evaluateId;

    /**
     * 评价者是否匿名
     */
    private boolean anonymous;

    /**
     * 分数
     */
    private int score;

    /**
     * 有帮助人数
     */
    private int helpfulCount;

    /**
     * 评价标签
     */
    private List<EvaluateTagItem> tags;

    /**
     * 评价文本内容
     */
    private String comment;

    /**
     * Returns evaluateId, the value that setEvaluateId stores.
     */
    public final String getFlowId() {
        return evaluateId;
    }

    public final void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public final boolean getAnonymous() {
        return anonymous;
    }

    public final void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Returns score, the value that setScore stores.
     */
    public final int getTransQual() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns helpfulCount, the value that setHelpfulCount stores.
     */
    public final int getCustomServer() {
        return helpfulCount;
    }

    public final void setHelpfulCount(int helpfulCount) {
        this.helpfulCount = helpfulCount;
    }

    public final List<EvaluateTagItem> getTags() {
        return tags;
    }

    public final void setTags(List<EvaluateTagItem> tags) {
        this.tags = tags;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public HumanTransEvaluateData() {
    }

    private HumanTransEvaluateData(Parcel in) {
        evaluateId = in.readString();
        // The boolean travels as a byte. writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        anonymous = in.readByte() != 0;
        score = in.readInt();
        helpfulCount = in.readInt();
        // Rebuilds each tag through EvaluateTagItem.CREATOR. If a null list was written, this
        // returns null rather than an empty list.
        tags = in.createTypedArrayList(EvaluateTagItem.CREATOR);
        comment = in.readString();
    }

    public static final Creator<HumanTransEvaluateData> CREATOR = new Creator<HumanTransEvaluateData>() {
        @Override
        public HumanTransEvaluateData createFromParcel(Parcel in) {
            return new HumanTransEvaluateData(in);
        }

        @Override
        public HumanTransEvaluateData[] newArray(int size) {
            return new HumanTransEvaluateData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the reading constructor: string, byte, int, int, typed list, string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(evaluateId);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeInt(score);
        dest.writeInt(helpfulCount);
        dest.writeTypedList(tags);
        dest.writeString(comment);
    }

    /**
     * 评价标签数据
     */
    public static class EvaluateTagItem implements Parcelable{
        /**
         * tagName is set only by the two constructors and has no setter, so it stays fixed once
         * the tag exists; only selected can change afterwards.
         */
        private String tagName;
        private boolean selected;

        public EvaluateTagItem(String tagName, boolean selected) {
            this.tagName = tagName;
            this.selected = selected;
        }

        /**
         * Package-private so that CREATOR can build tags from a parcel. It reads tagName and then
         * the selected byte, the same order writeToParcel writes them.
         */
        EvaluateTagItem(Parcel in) {
            tagName = in.readString();
            selected = in.readByte() != 0;
        }

        public static final Creator<EvaluateTagItem> CREATOR = new Creator<EvaluateTagItem>() {
            @Override
            public EvaluateTagItem createFromParcel(Parcel in) {
                return new EvaluateTagItem(in);
            }

            @Override
            public EvaluateTagItem[] newArray(int size) {
                return new EvaluateTagItem[size];
            }
        };

        public final String getTagName() {
            return tagName;
        }

        public final boolean getSelected() {
            return selected;
        }

        /**
         * Changes the tag in place. If this object sits in a parent's tags list, the new value is
         * carried the next time that parent is written to a parcel.
         */
        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tagName);
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
