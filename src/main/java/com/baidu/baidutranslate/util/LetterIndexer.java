package com.baidu.baidutranslate.util;

import android.widget.SectionIndexer;

/**
 * Section index of the language list, built from the number of rows under each section letter
 * (rows already grouped in section order).
 */
public class LetterIndexer implements SectionIndexer {

    private final String[] sections;
    private final int[] positions;
    private final int[] counts;
    private final int total;

    public LetterIndexer(String[] sections, int[] counts) {
        this.sections = sections;
        this.counts = counts;
        this.positions = new int[counts.length];
        int sum = 0;
        for (int i = 0; i < counts.length; i++) {
            positions[i] = sum;
            sum += counts[i];
        }
        this.total = sum;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /** First row of the section, or -1 when the section doesn't exist or has no rows. */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= counts.length || counts[section] == 0) {
            return -1;
        }
        return positions[section];
    }

    /** Section the row is listed under, or -1 for a row outside the list. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= total) {
            return -1;
        }
        for (int i = counts.length - 1; i >= 0; i--) {
            if (counts[i] > 0 && positions[i] <= position) {
                return i;
            }
        }
        return -1;
    }
}
