package com.baidu.baidutranslate.util;

import java.util.Comparator;

/**
 * Orders language rows by their index letter: "&" first, then "#" (common languages), then A-Z.
 * Rows under the same letter keep their order.
 */
public class LanguageComparator implements Comparator<LanguageItem> {

    private static final String ORDER = "&#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public int compare(LanguageItem a, LanguageItem b) {
        return Integer.compare(ORDER.indexOf(a.getLetter()), ORDER.indexOf(b.getLetter()));
    }
}
