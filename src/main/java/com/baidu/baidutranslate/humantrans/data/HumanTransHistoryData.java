/*
 * Keeps one history entry for a human translation: the text, the HumanTranslator who handled it,
 * an int status, and creation and update times as longs. It is Parcelable and writes the
 * translator as a nested Parcelable between the content string and the numbers. The private
 * constructor reads the fields back in the same order.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人工翻译历史记录数据
 */
public class HumanTransHistoryData implements Parcelable {
    /**
     * 文本内容
     */
    private String content;

    /**
     * 翻译人
     */
    private HumanTranslator translator;

    /**
     * 状态
     */
    private int status;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 更新时间
     */
    private long updateTime;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final HumanTranslator getTranslator() {
        return translator;
    }

    public final void setTranslator(HumanTranslator translator) {
        this.translator = translator;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public HumanTransHistoryData() {
    }

    private HumanTransHistoryData(Parcel in) {
        content = in.readString();
        // Passes HumanTranslator's class loader so the nested object can be rebuilt. A null
        // translator written by writeParcelable comes back as null.
        translator = in.readParcelable(HumanTranslator.class.getClassLoader());
        status = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    public static final Creator<HumanTransHistoryData> CREATOR = new Creator<HumanTransHistoryData>() {
        @Override
        public HumanTransHistoryData createFromParcel(Parcel in) {
            return new HumanTransHistoryData(in);
        }

        @Override
        public HumanTransHistoryData[] newArray(int size) {
            return new HumanTransHistoryData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeParcelable(translator, flags);
        dest.writeInt(status);
        // Both times are written as longs right after status. The reading constructor expects
        // createTime before updateTime, so these two lines must not be swapped.
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }
}
