/*
 * Carries the metadata of one AR feature resource as fifteen string fields, and lets Android pass
 * it between components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in exactly the same order, because a Parcel stores values by position and holds no
 * field names. Adding, removing or reordering a field on one side only shifts every later value
 * into the wrong field. The getters and setters only read and write the fields.
 */
package com.baidu.ar.recg.fea;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureResource implements Parcelable {
    private String arKey;
    private String arId;
    private String imageMd5;
    private String arFileName;
    private String onlineStatus;
    private String imageUrl;
    private String contentTitle;

    private String arType;

    private String contentId;
    private String contentVersionId;
    private String createUser;
    private String os;
    /**
     * Kept as raw strings; nothing here parses or compares the SDK bounds.
     */
    private String sdkMax;
    private String sdkMin;
    private String tag;

    public String getArFileName() {
        return arFileName;
    }

    public void setArFileName(String arFileName) {
        this.arFileName = arFileName;
    }

    public String getArKey() {
        return arKey;
    }

    public void setArKey(String arKey) {
        this.arKey = arKey;
    }

    public String getArType() {
        return arType;
    }

    public void setArType(String arType) {
        this.arType = arType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentVersionId() {
        return contentVersionId;
    }

    public void setContentVersionId(String contentVersionId) {
        this.contentVersionId = contentVersionId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getSdkMax() {
        return sdkMax;
    }

    public void setSdkMax(String sdkMax) {
        this.sdkMax = sdkMax;
    }

    public String getSdkMin() {
        return sdkMin;
    }

    public void setSdkMin(String sdkMin) {
        this.sdkMin = sdkMin;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getArId() {
        return arId;
    }

    public void setArId(String arId) {
        this.arId = arId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * Rebuilds an instance by reading the values back in the same order that writeToParcel wrote
     * them.
     */
    public static final Creator<FeatureResource> CREATOR = new Creator<FeatureResource>() {
        @Override
        public final FeatureResource createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor and assigns the fields directly, so the
            // setters are not involved in unparceling.
            FeatureResource instance = new FeatureResource();
            // readValue returns null for a field that was written as null, so null fields survive
            // the round trip. The cast fails only if a non-String value sits at this position,
            // which happens when the read and write orders drift apart.
            instance.arFileName = (String) in.readValue(String.class.getClassLoader());
            instance.arKey = (String) in.readValue(String.class.getClassLoader());
            instance.arType = (String) in.readValue(String.class.getClassLoader());
            instance.contentId = (String) in.readValue(String.class.getClassLoader());
            instance.contentTitle = (String) in.readValue(String.class.getClassLoader());
            instance.contentVersionId = (String) in.readValue(String.class.getClassLoader());
            instance.createUser = (String) in.readValue(String.class.getClassLoader());
            instance.os = (String) in.readValue(String.class.getClassLoader());
            instance.sdkMax = (String) in.readValue(String.class.getClassLoader());
            instance.sdkMin = (String) in.readValue(String.class.getClassLoader());
            instance.tag = (String) in.readValue(String.class.getClassLoader());
            // arId, imageUrl, imageMd5 and onlineStatus are read last even though they are
            // declared near the top, which matches their position in writeToParcel.
            instance.arId = (String) in.readValue(String.class.getClassLoader());
            instance.imageUrl = (String) in.readValue(String.class.getClassLoader());
            instance.imageMd5 = (String) in.readValue(String.class.getClassLoader());
            instance.onlineStatus = (String) in.readValue(String.class.getClassLoader());
            return instance;
        }

        // Lets the framework allocate typed arrays when unparceling arrays of this type; the
        // elements start null.
        @Override
        public final FeatureResource[] newArray(int size) {
            return new FeatureResource[size];
        }
    };

    /**
     * writeValue tags each value with its type, so a null string is written as a null marker
     * instead of throwing. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(arFileName);
        dest.writeValue(arKey);
        dest.writeValue(arType);
        dest.writeValue(contentId);
        dest.writeValue(contentTitle);
        dest.writeValue(contentVersionId);
        dest.writeValue(createUser);
        dest.writeValue(os);
        dest.writeValue(sdkMax);
        dest.writeValue(sdkMin);
        dest.writeValue(tag);
        dest.writeValue(arId);
        dest.writeValue(imageUrl);
        dest.writeValue(imageMd5);
        dest.writeValue(onlineStatus);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
