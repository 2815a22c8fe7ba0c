/*
 * Plain holder for the options used when listing favorites: group id, language, sort type, the
 * isShowDst flag and user id.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * The primitive fields start at 0 or false, so an option never filled in has groupId 0 and
 * sortType 0 rather than null.
 */
public class FavoriteListOption {
    /**
     * 收藏夹组id
     */
    private long groupId;
    /**
     * 语言 
     */
    private String lang;
    /**
     * 排序 
     */
    private int sortType;
    private boolean isShowDst;

    /**
     * 用户ID
     */
    private String uid;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isShowDst() {
        return isShowDst;
    }

    public void setShowDst(boolean showDst) {
        isShowDst = showDst;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
