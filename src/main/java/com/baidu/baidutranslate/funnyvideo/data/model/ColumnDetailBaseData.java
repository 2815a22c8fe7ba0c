/*
 * Holds one column's detail fields and carries them across Android Parcels; ColumnDetailParser
 * fills it from JSON. The private Parcel constructor is reached through CREATOR. It must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.baidu.baidutranslate.funnyvideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ColumnDetailBaseData implements Parcelable {
    private Long zid;
    private String name;
    private String pic;
    private int cnt;
    private int flag;
    private Long timestamp;
    private String detail;
    private String shareUrl;

    public ColumnDetailBaseData() {
    }

    /**
     * Mirrors writeToParcel step for step: zid, name, cnt, pic, flag, timestamp, detail, shareUrl.
     * Adding or reordering a field on one side but not the other shifts every later read.
     */
    private ColumnDetailBaseData(Parcel in) {
        // A 0 marker byte means the boxed Long was null when written. Any other value means a long
        // follows.
        if (in.readByte() == 0) {
            zid = null;
        } else {
            zid = in.readLong();
        }
        name = in.readString();
        cnt = in.readInt();
        pic = in.readString();
        flag = in.readInt();
        if (in.readByte() == 0) {
            timestamp = null;
        } else {
            timestamp = in.readLong();
        }
        detail = in.readString();
        shareUrl = in.readString();
    }

    public static final Creator<ColumnDetailBaseData> CREATOR = new Creator<ColumnDetailBaseData>() {
        @Override
        public ColumnDetailBaseData createFromParcel(Parcel in) {
            return new ColumnDetailBaseData(in);
        }

        @Override
        public ColumnDetailBaseData[] newArray(int size) {
            return new ColumnDetailBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a presence byte comes before the value. A null zid
        // writes only 0, and a set zid writes 1 and then the long. The timestamp below uses the
        // same scheme.
        if (zid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(zid);
        }
        dest.writeString(name);
        dest.writeInt(cnt);
        dest.writeString(pic);
        dest.writeInt(flag);
        if (timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(timestamp);
        }
        dest.writeString(detail);
        dest.writeString(shareUrl);
    }

    public final Long getZid() {
        return zid;
    }

    public final void setZid(Long zid) {
        this.zid = zid;
    }

    public final int getFollowNum() {
        return flag;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
