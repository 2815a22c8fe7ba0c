/*
 * Holds one sub-title row: an id, a titleId and a name, all null until set through the accessors.
 */
package com.baidu.baidutranslate.data.model;

/**
 * SentenceSubTitle 表实体 (greenDAO).
 */
public class SentenceSubTitle {
    private Long id;
    /**
     * The value is only stored; nothing here checks that a title with this id exists.
     */
    private Long titleId;
    private String name;

    public SentenceSubTitle() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
