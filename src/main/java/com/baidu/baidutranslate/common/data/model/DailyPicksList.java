package com.baidu.baidutranslate.common.data.model;

import java.util.List;
import java.util.Map;

/**
 * Holder for one daily picks result: the picks feed, the function entries and the ad slot
 * parameters. Getters return the stored references as they are, so a list or map that was never
 * set is null rather than empty.
 */
public class DailyPicksList {

    /**  下一个请求周期*/
    private String nextDate;
    /** 广告位参数*/
    private Map<String, String> sdkAdPos;
    /** PICKS列表*/
    private List<DailyPicksData> picksData;
    /** 功能列表*/
    private List<DailyPicksData> funcData;

    /**
     * Gets the value of nextDate.
     *
     * @return the value of nextDate
     */
    public String getNextDate() {
        return this.nextDate;
    }

    /**
     * Sets the nextDate.
     *
     * @param nextDate nextDate
     */
    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    /**
     * Gets the value of sdkAdPos.
     *
     * @return the value of sdkAdPos
     */
    public Map<String, String> getSdkAdPos() {
        return this.sdkAdPos;
    }

    /**
     * Sets the sdkAdPos.
     *
     * @param sdkAdPos sdkAdPos
     */
    public void setSdkAdPos(Map<String, String> sdkAdPos) {
        this.sdkAdPos = sdkAdPos;
    }

    /**
     * Gets the value of picksData.
     *
     * @return the value of picksData
     */
    public List<DailyPicksData> getPicksData() {
        return this.picksData;
    }

    /**
     * Sets the picksData.
     *
     * @param picksData picksData
     */
    public void setPicksData(List<DailyPicksData> picksData) {
        this.picksData = picksData;
    }

    /**
     * Function entries are DailyPicksData items too, kept apart from picksData.
     */
    public List<DailyPicksData> getFuncData() {
        return funcData;
    }

    public void setFuncData(List<DailyPicksData> funcData) {
        this.funcData = funcData;
    }
}
