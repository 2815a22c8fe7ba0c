/*
 * Carries the content and sharing settings of one activity entry as eleven nullable strings, and
 * implements Parcelable so an instance can travel through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel are a matched pair: the reader calls one setter per readString in
 * exactly the order the writer emitted the fields, so both lists must change together. The flag
 * isShowShareBtn and the two times are held as strings, not parsed values.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动区域数据实体
 *
 */
public class ActivityAreaData implements Parcelable {
    
    private String body;
    
    private String detail;
    
    private String thumbUrl;
    
    private String url;
    
    private String shareLink;
    
    private String endTime;
    
    private String currentTime;
    
    private String shareTitle; //分享文案标题
    
    private String shareDetail; //分享文案内容
    
    private String shareImage; //分享图片
    
    /**
     * Kept as a String rather than a boolean, so whatever value is set is stored and parceled
     * unchanged; reading it as a switch is left to the caller.
     */
    private String isShowShareBtn; //分享按钮开关
    
    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
    
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
    
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
    
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareLink() {
        return shareLink;
    }
    
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }
    
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
    
    public void setIsShowShareBtn(String isShowShareBtn) {
        this.isShowShareBtn = isShowShareBtn;
    }

    public String getIsShowShareBtn() {
        return isShowShareBtn;
    }

    /**
     * Rebuilds an instance with the no-arg constructor and then each setter; a field dropped from
     * either side would shift every later value into the wrong field.
     */
    public static final Parcelable.Creator<ActivityAreaData> CREATOR = new Creator() {
        
        @Override
        public ActivityAreaData[] newArray(int size) {
            return new ActivityAreaData[size];
        }

        @Override
        public ActivityAreaData createFromParcel(Parcel in) {
            ActivityAreaData data = new ActivityAreaData();
            data.setBody(in.readString());
            data.setDetail(in.readString());
            data.setThumbUrl(in.readString());
            data.setUrl(in.readString());
            data.setShareLink(in.readString());
            data.setEndTime(in.readString());
            data.setCurrentTime(in.readString());
            data.setIsShowShareBtn(in.readString());
            // The three share fields are read after isShowShareBtn, matching the write order
            // rather than the order the fields are declared in.
            data.setShareTitle(in.readString());
            data.setShareDetail(in.readString());
            data.setShareImage(in.readString());
            return data;
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors, which fits here since only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is body, detail, thumbUrl, url, shareLink, endTime, currentTime, isShowShareBtn,
        // shareTitle, shareDetail, shareImage; writeString accepts null and readString returns it
        // as null.
        dest.writeString(body);
        dest.writeString(detail);
        dest.writeString(thumbUrl);
        dest.writeString(url);
        dest.writeString(shareLink);
        dest.writeString(endTime);
        dest.writeString(currentTime);
        dest.writeString(isShowShareBtn);
        dest.writeString(shareTitle);
        dest.writeString(shareDetail);
        dest.writeString(shareImage);
    }
    
    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
    
    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }
    
    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }
}
