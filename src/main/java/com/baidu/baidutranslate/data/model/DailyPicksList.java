/*
 * Holds one response of daily picks: the date of the next day's data, a map of ad positions, the
 * pick entries and the function-block entries. Getters return the stored references themselves, so
 * a caller changing a returned list or map changes this object too.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

import java.util.List;
import java.util.Map;

/**
 * 每日精选列表
 */
public class DailyPicksList {

    /** 下一天数据的日期 */
    private String nextDate;

    /** sdk广告位置 */
    private Map<String, String> sdkAdPos;

    /** 精选数据 */
    private List<DailyPicksData> picksData;

    /** 精选功能块 */
    private List<DailyPicksData> funcData;

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public Map<String, String> getSdkAdPos() {
        return sdkAdPos;
    }

    public void setSdkAdPos(Map<String, String> sdkAdPos) {
        this.sdkAdPos = sdkAdPos;
    }

    public List<DailyPicksData> getPicksData() {
        return picksData;
    }

    public void setPicksData(List<DailyPicksData> picksData) {
        this.picksData = picksData;
    }

    public List<DailyPicksData> getFuncData() {
        return funcData;
    }

    public void setFuncData(List<DailyPicksData> funcData) {
        this.funcData = funcData;
    }
}
