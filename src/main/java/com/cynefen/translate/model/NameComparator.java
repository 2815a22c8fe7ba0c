/*
 * Orders SortableName objects by name using a Chinese-locale Collator and reduces its result to
 * -1, 0 or 1.
 */
package com.cynefen.translate.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 姓名校对器
 *
 */
public final class NameComparator implements Comparator<SortableName> {

    public final int compare(SortableName o1, SortableName o2) {
        // A new Collator is fetched on every comparison, and the two names may be compared twice.
        Collator collator = Collator.getInstance(Locale.CHINA);
        if (collator.compare(o1.getName(), o2.getName()) < 0) {
            return -1;
        }
        if (collator.compare(o1.getName(), o2.getName()) > 0) {
            return 1;
        }
        return 0;
    }

}
