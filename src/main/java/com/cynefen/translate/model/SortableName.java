/*
 * Holds a display name, a sort source string passed in as pinyin, and a group label. getInitial
 * derives an index key from the first character of the sort source.
 */
package com.cynefen.translate.model;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * For排序和分组
 */
public final class SortableName {

    /**
     * 名称
     */
    private String name;

    /**
     * 排序源
     */
    private String sortSource;

    /**
     * 分组标志
     */
    private String group;


    /**
     * 构造
     */
    public SortableName(String name, String pinyin, String group) {
        this.name = name;
        this.sortSource = pinyin;
        this.group = group;
    }

    public final String getName() {
        return name;
    }

    public final String getGroup() {
        return group;
    }

    /**
     * 获取首字符
     */
    public final String getInitial() {
        // A null or empty sort source gives "#".
        if (TextUtils.isEmpty(sortSource)) {
            return "#";
        }
        String initial = sortSource.substring(0, 1);
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        if (pattern.matcher(initial).matches()) {
            // A Latin first letter is upper-cased; for example, "zhang" gives "Z".
            return initial.toUpperCase();
        }
        if (TextUtils.equals(initial, "常")) {
            // For this one character, the whole sort source is returned rather than only its first
            // character.
            return sortSource;
        }
        // Any other first character, such as the digit in "3abc", gives "#".
        return "#";
    }
}
