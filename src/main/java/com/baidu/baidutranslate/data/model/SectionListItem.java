/*
 * Wraps one row of a flat list that mixes section headers (type SECTION) and payload rows (type
 * ITEM), and offers static helpers that read such a list as groups with children. The helpers walk
 * the list in order: each SECTION row opens a new group, and the ITEM rows after it are that
 * group's children until the next SECTION. Each helper returns null or zero for a null list.
 */
package com.baidu.baidutranslate.data.model;

import java.util.ArrayList;
import java.util.List;

public class SectionListItem<T> {
    public int listPosition = 0;
    public int sectionPosition = 0;
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    /**
     * Rows default to ITEM; toString prints the section text alone for any type value other than
     * ITEM or SECTION.
     */
    public int type = ITEM;
    public String sectionText = "";
    public boolean isFirstItemInSection = false;
    public boolean isLastItemInSection = false;
    public int childCount;
    public String sortLetter;
    public boolean isExpandOperation = false;//是否为展开操作，false表示收起操作
    public boolean isEditChecked = false;//是否选中编辑

    private T data;

    @Override
    public String toString() {
        if (type == SECTION) {
            return "SECTION: " + sectionText;
        } else if (type == ITEM) {
            return "ITEM: " + data;
        } else {
            return sectionText;
        }
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Keeps only SECTION rows, in list order. Returns null for a null list and an empty list when
     * there are no sections.
     */
    public static <T> List<SectionListItem<T>> getGroups(List<SectionListItem<T>> sectionItems) {
        List<SectionListItem<T>> groupItems = null;
        if (sectionItems == null) {
            return null;
        }
        groupItems = new ArrayList<SectionListItem<T>>();
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<T> item = sectionItems.get(i);
            if (item.type == SECTION) {
                groupItems.add(item);
            }
        }
        return groupItems;
    }

    /**
     * Counts SECTION rows only. ITEM rows do not change the count.
     */
    public static int getGroupCount(List<SectionListItem<?>> sectionItems) {
        int count = 0;
        if (sectionItems == null) {
            return count;
        }
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<?> item = sectionItems.get(i);
            if (item.type == SECTION) {
                count += 1;
            }
        }
        return count;
    }

    public static int getChildrenCount(List<SectionListItem<?>> sectionItems, int groupPosition) {
        int count = 0;
        if (sectionItems == null) {
            return count;
        }
        // Starts at -1 so the first SECTION becomes group 0. ITEM rows before any SECTION fall in
        // group -1 and are never counted for a non-negative position. Example: [S, I, I, S, I]
        // gives 2 for group 0 and 1 for group 1.
        int group = -1;
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<?> item = sectionItems.get(i);
            if (item.type == SECTION) {
                group++;
            }
            if (item.type == ITEM && group == groupPosition) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Matches on each SECTION row's stored sectionPosition field rather than counting sections, so
     * the result depends on those fields being filled in. Returns null when no section matches.
     */
    public static <T> SectionListItem<T> getGroup(List<SectionListItem<T>> sectionItems, int groupPosition) {
        SectionListItem<T> group = null;
        if (sectionItems == null) {
            return group;
        }
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<T> item = sectionItems.get(i);
            if (item.type == SECTION) {
                if (groupPosition == item.sectionPosition) {
                    group = item;
                    break;
                }
            }
        }
        return group;
    }

    /**
     * Uses the same group counting as getChildrenCount; children counts the ITEM rows already
     * passed in the target group. Example: [S, I, S, I, I] with group 1 and child 1 returns the
     * last row. An out-of-range position returns null.
     */
    public static <T> SectionListItem<T> getChild(List<SectionListItem<T>> sectionItems, int groupPosition,
                                                  int childPosition) {
        SectionListItem<T> child = null;
        if (sectionItems == null) {
            return child;
        }
        int group = -1;
        int children = 0;
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<T> item = sectionItems.get(i);
            if (item.type == SECTION) {
                group++;
            }
            if (item.type == ITEM && group == groupPosition) {
                if (children == childPosition) {
                    child = item;
                    break;
                }
                children++;
            }
        }
        return child;
    }


}
