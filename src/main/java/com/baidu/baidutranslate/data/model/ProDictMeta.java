/*
 * Holds one row describing a dictionary: its name, language pair, an encode type and a version.
 * The class has no id field of its own.
 */
package com.baidu.baidutranslate.data.model;

/**
 * ProDictMeta 表实体 (greenDAO).
 */
public class ProDictMeta {
    private String name;
    private String langFrom;
    private String langTo;
    private Integer encodeType;
    /**
     * Boxed Integer, as is encodeType. Comparing versions needs a null check and intValue, since
     * == on two Integer objects compares references.
     */
    private Integer version;

    public ProDictMeta() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public Integer getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(Integer encodeType) {
        this.encodeType = encodeType;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
