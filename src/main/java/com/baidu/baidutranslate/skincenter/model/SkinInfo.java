/*
 * One skin as shown in the skin center and used as a banner item. The parsers fill every field,
 * while toJson and fromJson carry only the name, id and main picture, which is the form kept in
 * preferences as the current skin.
 */
package com.baidu.baidutranslate.skincenter.model;

import android.text.TextUtils;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinInfo extends SimpleBannerInfo {
    private String skinName;
    private String skinId;
    private String mainPic;
    private String bannerPic;
    private String thumbPic;
    private long useCount;
    private int model;
    /**
     * A value of 1 marks the default skin, and switchSkin then clears the stored skin instead of
     * saving this one.
     */
    private int isDefault;

    public final String getSkinName() {
        return skinName;
    }

    public final void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public final String getSkinId() {
        return skinId;
    }

    public final void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public final String getMainPic() {
        return mainPic;
    }

    public final void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public final String getBannerPic() {
        return bannerPic;
    }

    public final void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public final String getThumbPic() {
        return thumbPic;
    }

    public final void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    public final long getUseCount() {
        return useCount;
    }

    public final void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public final void setModel(int model) {
        this.model = model;
    }

    public final int getIsDefault() {
        return isDefault;
    }

    public final void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Writes only skinName, skinId and mainPic. JSONObject.put drops a key whose value is null, so
     * fromJson reads that field back as an empty string.
     */
    public final String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("skinName", skinName);
            object.put("skinId", skinId);
            object.put("mainPic", mainPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns null for empty input or malformed JSON. Fields that are not stored keep their
     * defaults, with useCount and isDefault at 0, so a restored skin never counts as the default.
     */
    public static SkinInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(json);
            SkinInfo skinInfo = new SkinInfo();
            skinInfo.skinName = object.optString("skinName");
            skinInfo.skinId = object.optString("skinId");
            skinInfo.mainPic = object.optString("mainPic");
            return skinInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final Object getXBannerUrl() {
        // The banner shows bannerPic rather than mainPic, with an empty title.
        return bannerPic;
    }

    @Override
    public final String getXBannerTitle() {
        return "";
    }
}
