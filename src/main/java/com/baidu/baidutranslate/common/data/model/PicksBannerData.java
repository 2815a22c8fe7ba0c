/*
 * Extends DailyPicksData with a banner's start and end time, share settings, a tag type and a
 * banner ratio. Unlike PicksActivityData, it does not hand parceling to the parent. writeToParcel
 * writes its own fields plus a chosen set of inherited values read through getters, and CREATOR
 * rebuilds the object with the no-arg constructor and setters in the same order. Nullable
 * inherited values are written as 0 or "0", so they come back non-null after parceling.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PicksBannerData extends DailyPicksData implements Parcelable {

    /**
     * 活动开始时间
     */
    private String startTime;

    /**
     * 活动结束时间
     */
    private String endTime;
    /**
     * 是否支持分享
     */
    private String isShowShareBtn;
    /**
     * 分享链接
     */
    private String shareUrl;


    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * 分享得文本内容
     */
    private String shareDetail;
    /**
     * 分享显示的icon
     */
    private String shareImage;
    /**
     * 服务端配置的活动类型
     */
    private int tagType;

    /**
     * Written last in the parcel, after the inherited values.
     */
    private double bannerRatio;

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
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

    public double getBannerRatio() {
        return bannerRatio;
    }

    public void setBannerRatio(double bannerRatio) {
        this.bannerRatio = bannerRatio;
    }

    /**
     * Both start time and end time override the parent accessors, so these values are held in this
     * class's fields.
     */
    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no super.writeToParcel call, so only the inherited values written below survive
        // parceling, and any other parent field comes back at its default.
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.isShowShareBtn);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDetail);
        dest.writeString(this.shareImage);
        dest.writeString(this.getTagText());
        dest.writeInt(this.tagType);
        // A null passage id is written as 0, so the reader gets 0, not null.
        if (this.getPassageId() != null) {
            dest.writeLong(this.getPassageId());
        } else {
            dest.writeLong(0);
        }

        dest.writeInt(this.getType());
        dest.writeString(this.getBody());
        dest.writeString(this.getDetail());
        dest.writeString(this.getUrl());
        dest.writeString(this.getThumbUrl());

        // isPraise, praiseNum and shareNum follow the same rule that null becomes 0, e.g. a banner
        // with no praise count arrives with praiseNum 0.
        if (this.getIsPraise() != null) {
            dest.writeInt(this.getIsPraise());
        }else {
            dest.writeInt(0);
        }
        if (this.getPraiseNum() != null) {
            dest.writeInt(this.getPraiseNum());
        } else {
            dest.writeInt(0);
        }
        if (this.getShareNum() != null) {
            dest.writeInt(this.getShareNum());
        } else {
            dest.writeInt(0);
        }
        if (this.getShowdownloadbutton() != null) {
            dest.writeString(this.getShowdownloadbutton());
        } else {
            // Here null becomes the string 0, since this value is a string.
            dest.writeString("0");
        }
        dest.writeDouble(this.bannerRatio);
    }

    public static final Creator<PicksBannerData> CREATOR = new Creator<PicksBannerData>() {
        @Override
        public PicksBannerData createFromParcel(Parcel in) {
            // Each read must line up with the write in the same position, from startTime first to
            // bannerRatio last. Reading one value out of turn shifts every value after it.
            PicksBannerData picksFunctionData = new PicksBannerData();
            picksFunctionData.setStartTime(in.readString());
            picksFunctionData.setEndTime(in.readString());
            picksFunctionData.setIsShowShareBtn(in.readString());
            picksFunctionData.setShareUrl(in.readString());
            picksFunctionData.setShareTitle(in.readString());
            picksFunctionData.setShareDetail(in.readString());
            picksFunctionData.setShareImage(in.readString());
            picksFunctionData.setTagText(in.readString());
            picksFunctionData.setTagType(in.readInt());
            // readLong gives a primitive, so a passage id written as 0 for null stays 0.
            picksFunctionData.setPassageId(in.readLong());
            picksFunctionData.setType(in.readInt());
            picksFunctionData.setBody(in.readString());
            picksFunctionData.setDetail(in.readString());
            picksFunctionData.setUrl(in.readString());
            picksFunctionData.setThumbUrl(in.readString());
            picksFunctionData.setIsPraise(in.readInt());
            picksFunctionData.setPraiseNum(in.readInt());
            picksFunctionData.setShareNum(in.readInt());
            picksFunctionData.setShowdownloadbutton(in.readString());
            picksFunctionData.setBannerRatio(in.readDouble());
            return picksFunctionData;
        }

        @Override
        public PicksBannerData[] newArray(int size) {
            return new PicksBannerData[size];
        }
    };

    /**
     * tagType is an int, so a banner never given one has 0, and that 0 also travels through the
     * parcel.
     */
    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
