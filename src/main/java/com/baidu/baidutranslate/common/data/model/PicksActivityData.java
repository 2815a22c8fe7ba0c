/*
 * Adds activity details to DailyPicksData: end time, share settings and content, participant
 * count, banner link and server time, all stored as strings. For parceling, the parent writes and
 * reads its own fields first and this class then appends these nine strings. A parcel written by
 * writeToParcel can therefore only be read back by the Parcel constructor in the same order.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PicksActivityData extends DailyPicksData {

    /**
     * getEndTime and setEndTime are overridden to use this field, so reads and writes of the end
     * time through those methods go here.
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
     * 活动参与人数
     */
    private String participantNum;
    /**
     * banner链接地址
     */
    private String bannerUrl;
    /**
     * 服务端当前时间
     */
    private String serverCurrentTime;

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

    /**
     * The share flag is kept as a string, not a boolean, exactly as it was set.
     */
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

    public String getParticipantNum() {
        return participantNum;
    }

    public void setParticipantNum(String participantNum) {
        this.participantNum = participantNum;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields must come first because the Parcel constructor calls super(in) before it
        // reads the strings below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.endTime);
        dest.writeString(this.isShowShareBtn);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDetail);
        dest.writeString(this.shareImage);
        dest.writeString(this.participantNum);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.serverCurrentTime);
    }

    /**
     * Used when the object is filled through setters rather than from a parcel.
     */
    public PicksActivityData() {
    }

    protected PicksActivityData(Parcel in) {
        super(in);
        this.endTime = in.readString();
        this.isShowShareBtn = in.readString();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.shareDetail = in.readString();
        this.shareImage = in.readString();
        this.participantNum = in.readString();
        this.bannerUrl = in.readString();
        // The last read, serverCurrentTime, matches the last write, and a field added to one
        // method needs the same slot in the other.
        serverCurrentTime = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild the object, and it goes through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<PicksActivityData> CREATOR = new Parcelable.Creator<PicksActivityData>() {
        @Override
        public PicksActivityData createFromParcel(Parcel source) {
            return new PicksActivityData(source);
        }

        @Override
        public PicksActivityData[] newArray(int size) {
            return new PicksActivityData[size];
        }
    };

}
