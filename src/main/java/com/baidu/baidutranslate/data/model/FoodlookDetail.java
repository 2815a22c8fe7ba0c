/*
 * Plain data holder for one dish detail record, filled and read only through its getters and
 * setters. Most text values come in pairs suffixed _zh and _en, and several of those pairs hold
 * string arrays instead of single strings. No field is checked or derived: each setter stores its
 * argument as given, and each getter returns it unchanged, including null when it was never set.
 */
package com.baidu.baidutranslate.data.model;

/**
 * Has no constructor and no validation, so a fresh instance has error 0 and every other field null
 * until a setter or a field-by-field mapper fills it.
 */
public class FoodlookDetail {
    /**
     * Integer code carried with the record; this class only stores it, and any meaning is decided
     * by callers.
     */
    private int error;
    private String id;
    private String img;
    private String dishImg;
    private String name_zh;
    private String name_en;
    /**
     * The array fields may be null or empty independently of their partner language field, so
     * readers should check each one before indexing.
     */
    private String[] type_zh;
    private String[] type_en;
    private String flav_zh;
    private String flav_en;
    private String tech_zh;
    private String tech_en;
    private String intr_zh;
    private String intr_en;
    private String[] efec_zh;
    private String[] efec_en;
    private String[] mate_zh;
    private String[] mate_en;
    private String[] aces_zh;
    private String[] aces_en;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDishImg() {
        return dishImg;
    }

    public void setDishImg(String dishImg) {
        this.dishImg = dishImg;
    }

    public String getName_zh() {
        return name_zh;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this object
     * for every holder of it.
     */
    public String[] getType_zh() {
        return type_zh;
    }

    /**
     * Stores the caller's array reference directly, so later changes the caller makes to that
     * array show through this object.
     */
    public void setType_zh(String[] type_zh) {
        this.type_zh = type_zh;
    }

    public String[] getType_en() {
        return type_en;
    }

    public void setType_en(String[] type_en) {
        this.type_en = type_en;
    }

    public String getFlav_zh() {
        return flav_zh;
    }

    public void setFlav_zh(String flav_zh) {
        this.flav_zh = flav_zh;
    }

    public String getFlav_en() {
        return flav_en;
    }

    public void setFlav_en(String flav_en) {
        this.flav_en = flav_en;
    }

    public String getTech_zh() {
        return tech_zh;
    }

    public void setTech_zh(String tech_zh) {
        this.tech_zh = tech_zh;
    }

    public String getTech_en() {
        return tech_en;
    }

    public void setTech_en(String tech_en) {
        this.tech_en = tech_en;
    }

    public String getIntr_zh() {
        return intr_zh;
    }

    public void setIntr_zh(String intr_zh) {
        this.intr_zh = intr_zh;
    }

    public String getIntr_en() {
        return intr_en;
    }

    public void setIntr_en(String intr_en) {
        this.intr_en = intr_en;
    }

    public String[] getEfec_zh() {
        return efec_zh;
    }

    public void setEfec_zh(String[] efec_zh) {
        this.efec_zh = efec_zh;
    }

    public String[] getEfec_en() {
        return efec_en;
    }

    public void setEfec_en(String[] efec_en) {
        this.efec_en = efec_en;
    }

    public String[] getMate_zh() {
        return mate_zh;
    }

    public void setMate_zh(String[] mate_zh) {
        this.mate_zh = mate_zh;
    }

    public String[] getMate_en() {
        return mate_en;
    }

    public void setMate_en(String[] mate_en) {
        this.mate_en = mate_en;
    }

    public String[] getAces_zh() {
        return aces_zh;
    }

    public void setAces_zh(String[] aces_zh) {
        this.aces_zh = aces_zh;
    }

    public String[] getAces_en() {
        return aces_en;
    }

    public void setAces_en(String[] aces_en) {
        this.aces_en = aces_en;
    }

}
