/*
 * Plain holder for one word book, filled both from the server list and from local storage. Nothing
 * here validates or links the fields.
 */
package com.baidu.baidutranslate.favorite.data.model;

/**
 * 词库：服务端词书列表中的一本，下载后带本地路径存入 WORD_BOOK 表
 */
public class WordBook {

    /**
     * A boxed Long, so null can mean the book has no id yet; the DAO helpers skip update and
     * delete for such a book.
     */
    private Long id;
    private String name;
    /**
     * checkDatabaseNameEnExisted fills this in for stored books where it is empty.
     */
    private String nameEn;
    /**
     * findByUrl looks books up by an exact match on this value.
     */
    private String url;
    /**
     * A primitive int, so it defaults to 0, while the boxed counts and types below default to
     * null.
     */
    private int version;
    private Integer wordCount;
    /**
     * The stored book lists are sorted by this value, largest first.
     */
    private Long updateTime;
    private String uid;
    /**
     * Path of the downloaded file. delWordBook deletes the file at this path when the row is
     * removed; an empty value skips that step.
     */
    private String localPath;
    private String desc;
    private String descEn;
    private Integer majorType;
    private Integer importanceType;

    public WordBook() {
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

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Integer getWordCount() {
        return wordCount;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public Integer getMajorType() {
        return majorType;
    }

    public void setMajorType(Integer majorType) {
        this.majorType = majorType;
    }

    public Integer getImportanceType() {
        return importanceType;
    }

    public void setImportanceType(Integer importanceType) {
        this.importanceType = importanceType;
    }
}
