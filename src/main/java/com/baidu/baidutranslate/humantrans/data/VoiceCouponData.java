/*
 * Holds a voice translation coupon count and its expiry timestamp, and passes them between Android
 * components as a Parcelable.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 *     语音翻译优惠卡
 * </p>
 */
public class VoiceCouponData implements Parcelable {
    /**
     * 优惠卡个数
     */
    private int count;

    /**
     * 过期时间戳
     */
    private long expireTime;

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Unlike the other Parcelable classes here, this one has no Parcel constructor. CREATOR builds
     * an instance with the implicit no-argument constructor and fills it through the setters.
     */
    public static final Creator<VoiceCouponData> CREATOR = new Creator<VoiceCouponData>() {
        @Override
        public VoiceCouponData createFromParcel(Parcel in) {
            VoiceCouponData data = new VoiceCouponData();
            // Reads the int count before the long expireTime, the order writeToParcel writes them.
            // Reading the long first would misalign both values.
            data.setCount(in.readInt());
            data.setExpireTime(in.readLong());
            return data;
        }

        @Override
        public VoiceCouponData[] newArray(int size) {
            return new VoiceCouponData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeLong(expireTime);
    }
}
