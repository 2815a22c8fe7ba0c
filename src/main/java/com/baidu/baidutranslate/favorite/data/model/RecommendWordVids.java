/*
 * Plain holder that pairs one recommended query word with its video ids; both fields stay null
 * until set.
 */
package com.baidu.baidutranslate.favorite.data.model;

import java.util.List;

/**
 * 推荐词汇及其对应的视频 id 列表
 */
public class RecommendWordVids {

    private String query;
    private List<String> vids;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<String> getVids() {
        return vids;
    }

    public void setVids(List<String> vids) {
        this.vids = vids;
    }
}
