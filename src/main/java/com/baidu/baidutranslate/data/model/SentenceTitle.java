/*
 * Holds one title row of id, name and language string. The class only stores these values and
 * derives nothing from the language string.
 */
package com.baidu.baidutranslate.data.model;

/**
 * SentenceTitle 表实体 (greenDAO).
 */
public class SentenceTitle {
    private Long id;
    private String name;
    private String language;

    public SentenceTitle() {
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
