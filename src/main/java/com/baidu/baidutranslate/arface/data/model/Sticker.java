/*
 * Mutable bean with a getter and setter for most fields, while osType, guide, sdkMin and sdkMax
 * only have setters and cannot be read back through this class.
 */
package com.baidu.baidutranslate.arface.data.model;

/**
 * A face sticker of the sticker list. state: 0 not downloaded, 1 downloading, 2 ready.
 */
public class Sticker {

    private String id;
    private String name;
    private String arType;
    private String resPath;
    private String thumbnail;
    private String osType;
    private String guide;
    /**
     * sdkMin and sdkMax are stored as raw strings, and this class never parses or compares them.
     */
    private String sdkMin;
    private String sdkMax;
    /**
     * Download state, one of the three values in the class comment; an int field starts at 0, so a
     * new sticker counts as not downloaded until setState is called.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArType() {
        return arType;
    }

    public void setArType(String arType) {
        this.arType = arType;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setSdkMin(String sdkMin) {
        this.sdkMin = sdkMin;
    }

    public void setSdkMax(String sdkMax) {
        this.sdkMax = sdkMax;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
