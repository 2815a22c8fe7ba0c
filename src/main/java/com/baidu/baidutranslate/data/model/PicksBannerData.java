/*
 * A daily pick for a header banner that adds start and end times, share fields and a tag type, and
 * can be passed in a Parcel. writeToParcel writes its own fields, then tag text and type, then the
 * inherited pick fields. The CREATOR's readFromParcel reads them back in exactly that order into a
 * new instance. Any change to one sequence must be matched in the other, or later values shift
 * into the wrong fields.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 精选头图数据
 */
public class PicksBannerData extends DailyPicksData implements Parcelable {

    private String startTime;
    private String endTime;
    private String shareUrl;
    private String isShowShareBtn;
    private String shareImage;
    private String shareDetail;
    private String shareTitle;
    /**
     * Kept as an int, so it is 0 until set, and it is the only added field that is not a String.
     */
    private int tagType;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsShowShareBtn() {
        return isShowShareBtn;
    }

    public void setIsShowShareBtn(String isShowShareBtn) {
        this.isShowShareBtn = isShowShareBtn;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(startTime);
        dest.writeString(endTime);
        // The share button switch goes before the share URL, and title before detail before image.
        // This differs from the field order, but readFromParcel mirrors it.
        dest.writeString(isShowShareBtn);
        dest.writeString(shareUrl);

        dest.writeString(shareTitle);
        dest.writeString(shareDetail);
        dest.writeString(shareImage);

        dest.writeString(getTagText());
        dest.writeInt(tagType);


        // A null boxed passage id is written as 0, so after a round trip it comes back as 0L
        // rather than null.
        if (getPassageId() != null) {
            dest.writeLong(getPassageId());
        } else {
            dest.writeLong(0);
        }

        dest.writeInt(getType());
        dest.writeString(getBody());
        dest.writeString(getDetail());
        dest.writeString(getUrl());
        dest.writeString(getThumbUrl());

        // The praise flag, praise count and share count use the same rule: null is written as 0
        // and read back as 0.
        if (getIsPraise() != null) {
            dest.writeInt(getIsPraise());
        } else {
            dest.writeInt(0);
        }

        if (getPraiseNum() != null) {
            dest.writeInt(getPraiseNum());
        } else {
            dest.writeInt(0);
        }

        if (getShareNum() != null) {
            dest.writeInt(getShareNum());
        } else {
            dest.writeInt(0);
        }

        // A null download button value is written as the string "0", so the reader never gets null
        // for it.
        if (getShowdownloadbutton() != null) {
            dest.writeString(getShowdownloadbutton());
        } else {
            dest.writeString("0");
        }
    }

    public static final Creator<PicksBannerData> CREATOR = new Creator() {
        @Override
        public PicksBannerData createFromParcel(Parcel p) {
            // Delegates to readFromParcel, which does the field-by-field decoding.
            return readFromParcel(p);
        }

        //解析Parcel里的属性值
        public PicksBannerData readFromParcel(Parcel p) {
            // Built with the no-argument constructor, then filled by setters in write order. Any
            // field not in the parcel keeps its default.
            PicksBannerData d = new PicksBannerData();
            d.setStartTime(p.readString());
            d.setEndTime(p.readString());
            d.setIsShowShareBtn(p.readString());
            d.setShareUrl(p.readString());
            d.setShareTitle(p.readString());
            d.setShareDetail(p.readString());
            d.setShareImage(p.readString());

            d.setTagText(p.readString());
            d.setTagType(p.readInt());
            // readLong returns a primitive, so the passage id can never be restored as null.
            d.setPassageId(p.readLong());
            d.setType(p.readInt());
            d.setBody(p.readString());
            d.setDetail(p.readString());
            d.setUrl(p.readString());
            d.setThumbUrl(p.readString());

            d.setIsPraise(p.readInt());
            d.setPraiseNum(p.readInt());
            d.setShareNum(p.readInt());
            d.setShowdownloadbutton(p.readString());
            return d;
        }

        //用于生成数组
        @Override
        public PicksBannerData[] newArray(int size) {
            // The array holds only nulls; the Parcel code fills each slot.
            PicksBannerData[] pt = new PicksBannerData[size];
            return pt;
        }
    };

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
