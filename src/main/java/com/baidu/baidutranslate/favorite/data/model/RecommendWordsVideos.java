/*
 * Plain holder for the recommended-videos response: a total, a cover URL, the key words, the video
 * entries and a per-word list of video ids.
 */
package com.baidu.baidutranslate.favorite.data.model;

import com.baidu.baidutranslate.common.data.VideoCommonData;

import java.util.List;

/**
 * 生词本推荐视频：封面、视频列表、相关词汇及每个词汇的视频 id
 */
public class RecommendWordsVideos {

    /**
     * total is kept as given and is not checked against the size of list.
     */
    private int total;
    private String coverUrl;
    private List<String> keyWords;
    private List<VideoCommonData> list;
    /**
     * Each entry ties one query word to video ids; matching those ids against list is left to
     * callers.
     */
    private List<RecommendWordVids> wordList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<String> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(List<String> keyWords) {
        this.keyWords = keyWords;
    }

    public List<VideoCommonData> getList() {
        return list;
    }

    public void setList(List<VideoCommonData> list) {
        this.list = list;
    }

    public List<RecommendWordVids> getWordList() {
        return wordList;
    }

    public void setWordList(List<RecommendWordVids> wordList) {
        this.wordList = wordList;
    }
}
