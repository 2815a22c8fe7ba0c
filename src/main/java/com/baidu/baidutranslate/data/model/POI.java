/*
 * Holds one point-of-interest row: id, name, title, language, a start and an end coordinate pair,
 * and a jump type with its category. Every field is boxed or a String and is set only through
 * setters, so each may be null.
 */
package com.baidu.baidutranslate.data.model;

/**
 * POI 表实体 (greenDAO).
 */
public class POI {
    private Long id;
    private String name;
    private String title;
    private String language;
    /**
     * The four coordinate fields are boxed Doubles. Unboxing an unset one throws
     * NullPointerException, and comparing two of them with == compares references, not values.
     */
    private Double startLonE6;
    private Double startLatE6;
    private Double endLonE6;
    private Double endLatE6;
    /**
     * Boxed Integer, so check for null before switching on it; a switch on a null Integer throws
     * NullPointerException.
     */
    private Integer jumpType;
    private String jumpCategory;

    public POI() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Double getStartLonE6() {
        return startLonE6;
    }

    public void setStartLonE6(Double startLonE6) {
        this.startLonE6 = startLonE6;
    }

    public Double getStartLatE6() {
        return startLatE6;
    }

    public void setStartLatE6(Double startLatE6) {
        this.startLatE6 = startLatE6;
    }

    public Double getEndLonE6() {
        return endLonE6;
    }

    public void setEndLonE6(Double endLonE6) {
        this.endLonE6 = endLonE6;
    }

    public Double getEndLatE6() {
        return endLatE6;
    }

    public void setEndLatE6(Double endLatE6) {
        this.endLatE6 = endLatE6;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpCategory() {
        return jumpCategory;
    }

    public void setJumpCategory(String jumpCategory) {
        this.jumpCategory = jumpCategory;
    }
}
