/*
 * Plain data holder for the user's profile fields and for the option lists offered for status,
 * school level, education and industry. ProfileDetailParser fills it, and -1 in an int field means
 * the value was absent.
 */
package com.baidu.baidutranslate.profile.model;

import java.util.List;

/**
 * @Description 用户个人信息数据。
 */
public final class ProfileDetail {
    /**
     * The -1 default matches the fallback ProfileDetailParser uses, so "not set" looks the same
     * whether the detail object or just this key is missing.
     */
    public int sex = -1; // 性别：1男；2女。
    public int age = -1; // 年龄
    public String birthday; // 生日
    public int status = -1; // 状态
    public int schoolLev = -1; // 学校等级。
    public int education = -1; // 学历。
    public int industry = -1; // 行业。
    public String userName; // 用户姓名
    public String userDetail; // 个人简介

    // show_list 中的可选项
    public List<ProfileOption> statusOptions;
    public List<ProfileOption> schoolLevOptions;
    public List<ProfileOption> educationOptions;
    public List<ProfileOption> industryOptions;

    /**
     * Returns true only when each of the four lists is non-null and non-empty; for example, a null
     * industryOptions (show_list absent) or an empty educationOptions gives false.
     */
    public boolean hasAllShowLists() {
        return (statusOptions != null && !statusOptions.isEmpty()) &&
                (schoolLevOptions != null && !schoolLevOptions.isEmpty()) &&
                (educationOptions != null && !educationOptions.isEmpty()) &&
                (industryOptions != null && !industryOptions.isEmpty());
    }
}
