/*
 * Plain holder for one category entry with an image, a title id, a sub-title id and a jump type,
 * kept as fields with getters and setters.
 */
package com.baidu.baidutranslate.data.model;

public class POIJumpCategory {

    /**
     * Every field is a String, the ids included, so they compare with equals and not as numbers.
     */
    private String img;

    private String subTitleId;

    private String titleId;

    private String jumpType;

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getSubTitleId() {
        return subTitleId;
    }

    public void setSubTitleId(String subTitleId) {
        this.subTitleId = subTitleId;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
