/*
 * Holds a user's sign-in state: total points, the first-sign flag, rule text in Chinese and
 * English, the points list for graded sign-in and the consecutive-day count, all through plain
 * getters and setters.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

/**
 * 签到实体类
 */
public class SignInData {

    /**
     * 连续签到天数
     */
    public static final String CONSECUTIVE_DAY = "consecutive_day";
    /**
     * 显示签到小红点的天数
     */
    public static final String SHOW_SIGN_DOT_DAYS = "show_sign_dot_days";
    /**
     * 梯度签到共有的天数
     */
    public static final String SIGN_GRADE_SIZE = "sign_grade_size";
    /**
     * 是否显示签到小红点
     */
    public static final String IS_SIGN_DOT_SHOW = "is_show";
    /**
     * 累积积分
     */
    private int totalPoints;

    /**
     * 是否是第一次签到，1表示签到；0表示未签到；
     */
    private int isFirstSigned;

    /**
     * 签到积分规则中文描述
     */
    private String signRuleDescZh;

    /**
     * 签到积分规则英文描述
     */
    private String signRuleDescEn;

    /**
     * 梯度签到规则可奖励的积分
     */
    private List<Integer> signGradeList;

    /**
     * 连续签到天数；
     */
    private int consecutiveDay;

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * An int flag rather than a boolean. Per the field's note, 1 means signed in and 0 means not,
     * and the setter stores any int without checking it.
     */
    public int getIsFirstSigned() {
        return isFirstSigned;
    }

    public void setIsFirstSigned(int isFirstSigned) {
        this.isFirstSigned = isFirstSigned;
    }

    public String getSignRuleDescZh() {
        return signRuleDescZh;
    }

    public void setSignRuleDescZh(String signRuleDescZh) {
        this.signRuleDescZh = signRuleDescZh;
    }

    public String getSignRuleDescEn() {
        return signRuleDescEn;
    }

    public void setSignRuleDescEn(String signRuleDescEn) {
        this.signRuleDescEn = signRuleDescEn;
    }

    /**
     * Returns the stored list itself, so a caller's changes show through this object. It is null
     * unless set.
     */
    public List<Integer> getSignGradeList() {
        return signGradeList;
    }

    public void setSignGradeList(List<Integer> signGradeList) {
        this.signGradeList = signGradeList;
    }

    /**
     * consecutiveDay holds this instance's count. CONSECUTIVE_DAY is only a string key and carries
     * no count.
     */
    public int getConsecutiveDay() {
        return consecutiveDay;
    }

    public void setConsecutiveDay(int consecutiveDay) {
        this.consecutiveDay = consecutiveDay;
    }
}
