/*
 * Scans an AttributeSet for one attribute and, if its value is a "?"-prefixed reference, returns
 * the number after the prefix; otherwise it returns -1.
 */
package com.baidu.baidutranslate.common.theme.util;

import android.util.AttributeSet;

/**
 * 属性解决器
 */
public class ThemeAttrResolver {

    /**
     * 判断是否是需要换肤的属性，是就获取attrId返回，不是就返回-1
     * @param set
     * @param attrName
     * @return
     */
    public static int resolveThemeAttr(AttributeSet set, int attrName) {
        int attrId = -1;

        int attrCount = set.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            if (set.getAttributeNameResource(i) == attrName) {
                String attributeValue = set.getAttributeValue(i);
                if (attributeValue != null && attributeValue.startsWith("?")) {
                    // The text after "?" is parsed as a decimal int, so "?123" gives 123;
                    // non-numeric text throws NumberFormatException.
                    int attrValue = Integer.valueOf(attributeValue.substring(1));
                    attrId = attrValue;
                    break;
                }
            }
        }

        return attrId;
    }
}
