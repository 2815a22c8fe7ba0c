/*
 * One selectable option, such as an industry or education level, holding an id and two names;
 * getLocalizedName chooses which name to show based on the default locale.
 */
package com.baidu.baidutranslate.profile.model;

import android.text.TextUtils;

import java.util.Locale;

/**
 * @Description 职业、学历等选项。
 */
public final class ProfileOption {
    public int id;
    public String name;
    public String nameEn;

    /**
     * 获取本地显示名称。本地为中文，则返回{@link #name}；其他语言，则返回{@link #nameEn}，
     * 当{@link #nameEn} 为空时，返回{@link #name}
     *
     * @return 本地化名称
     */
    public String getLocalizedName() {
        // Only the language code is compared, so every Chinese locale counts, whatever its region.
        // For example, under en_US an option with an empty nameEn still returns name.
        boolean isCn = Locale.getDefault().getLanguage().equals("zh");
        if (isCn || TextUtils.isEmpty(nameEn)) {
            return name;
        }
        return nameEn;
    }
}
