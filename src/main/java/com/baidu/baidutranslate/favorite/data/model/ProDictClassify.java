/*
 * Plain holder for a classification version and two category lists, which ProDictClassifyParser
 * fills from the major_data and importance_data arrays.
 */
package com.baidu.baidutranslate.favorite.data.model;

import java.util.List;

/**
 * 专业词库分类
 *
 */
public class ProDictClassify {
    /**
     * 版本
     */
    private int version;
    /**
     * 学科分类
     */
    private List<SimpleBookCategory> majorList;
    /**
     * ProDictClassifyParser sets this only when importance_data is present, so it can stay null.
     */
    private List<SimpleBookCategory> importanceList;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<SimpleBookCategory> getMajorList() {
        return majorList;
    }

    public void setMajorList(List<SimpleBookCategory> majorList) {
        this.majorList = majorList;
    }

    public List<SimpleBookCategory> getImportanceList() {
        return importanceList;
    }

    public void setImportanceList(List<SimpleBookCategory> importanceList) {
        this.importanceList = importanceList;
    }
}
