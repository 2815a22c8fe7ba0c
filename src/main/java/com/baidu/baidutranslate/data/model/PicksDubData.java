/*
 * Extends DailyPicksData with two string fields for dubbing-practice items, a carousel image URL
 * and an article description, each with a plain getter and setter; everything else is inherited.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * 配音练习数据
 */
public class PicksDubData extends DailyPicksData {
    /*轮播看图*/
    private String carouselImageUrl;
    /*文章描述*/
    private String articleDescribe;


    public String getCarouselImageUrl() {
        return carouselImageUrl;
    }

    public void setCarouselImageUrl(String carouselImageUrl) {
        this.carouselImageUrl = carouselImageUrl;
    }

    public String getArticleDescribe() {
        return articleDescribe;
    }

    public void setArticleDescribe(String articleDescribe) {
        this.articleDescribe = articleDescribe;
    }
}
