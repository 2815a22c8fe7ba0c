/*
 * Wraps one data object as a row of a flat list in which SECTION rows act as group headers and the
 * ITEM rows after a header belong to that header; the static helpers read such a flat list as
 * groups and children. getChildrenCount and getChild find a group's index by counting SECTION rows
 * in list order, while getGroup matches the stored sectionPosition field, so the helpers agree
 * only when each header's sectionPosition equals its position among the headers.
 */
package com.baidu.baidutranslate.common.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper object for the list items.
 */
public class SectionListItem<T> {
    /**
     * Values for type; any other value makes toString return sectionText alone.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int listPosition = 0;
    public int sectionPosition = 0;
    public int type = ITEM;
    public boolean isFirstItemInSection = false;
    public boolean isLastItemInSection = false;
    public String sectionText = "";
    public String sortLetter;

    public boolean isExpandOperation = false;

    public boolean isEditChecked = false;
    public int childCount; //序集列表所需要子列表个数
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
     * Returns the SECTION rows in list order, null for a null list and an empty list when there
     * are no headers.
     */
    public static <T> List<SectionListItem<T>> getGroups(List<SectionListItem<T>> dataSet) {
        if (dataSet == null) {
            return null;
        }

        List<SectionListItem<T>> result = new ArrayList<SectionListItem<T>>();
        int dataSize = dataSet.size();

        for (int i = 0; i < dataSize; i++) {
            SectionListItem<T> item = dataSet.get(i);
            if (item.type == SECTION) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * The parameter is typed List<SectionListItem<?>>, so a List<SectionListItem<String>> cannot
     * be passed to it directly; a null list counts as 0 groups.
     */
    public static int getGroupCount(List<SectionListItem<?>> dataSet) {
        if (dataSet == null) {
            return 0;
        }

        int result = 0;
        int dataSize = dataSet.size();

        for (int i = 0; i < dataSize; i++) {
            SectionListItem<?> item = dataSet.get(i);
            if (item.type == SECTION) {
                result++;
            }
        }

        return result;
    }

    public static int getChildrenCount(List<SectionListItem<?>> dataSet, int groupPosition) {
        if (dataSet == null) {
            return 0;
        }

        int result = 0;
        int dataSize = dataSet.size();

        // Starts at -1 so the first SECTION row becomes group 0, while ITEM rows before any header
        // stay in group -1. For [S, I, I, S, I], group 0 has 2 children and group 1 has 1.
        int sectionPos = -1;
        for (int i = 0; i < dataSize; i++) {
            SectionListItem<?> item = dataSet.get(i);

            if (item.type == SECTION) {
                sectionPos++;
            }


            if (item.type == ITEM && sectionPos == groupPosition) {
                result++;
            }
        }

        return result;
    }

    /**
     * Matches on the stored sectionPosition rather than counting headers, and returns the first
     * header with that value, or null if there is none.
     */
    public static <T> SectionListItem<T> getGroup(List<SectionListItem<T>> dataSet, int groupPosition) {
        if (dataSet == null) {
            return null;
        }

        SectionListItem<T> result = null;
        int dataSize = dataSet.size();

        for (int i = 0; i < dataSize; i++) {
            SectionListItem<T> item = dataSet.get(i);
            if (item.type == SECTION) {
                if (groupPosition == item.sectionPosition) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    public static <T> SectionListItem<T> getChild(List<SectionListItem<T>> dataSet, int groupPosition,
                                                  int childPosition) {
        if (dataSet == null) {
            return null;
        }

        SectionListItem<T> result = null;
        int dataSize = dataSet.size();

        // Counts headers the same way as getChildrenCount. For [S, I, I, S, I], group 1 child 0 is
        // the fifth row; a childPosition past the group's size scans to the end and returns null.
        int sectionPos = -1;

        int itemCount = 0;
        for (int i = 0; i < dataSize; i++) {
            SectionListItem<T> item = dataSet.get(i);

            if (item.type == SECTION) {
                sectionPos++;
            }

            if (item.type == ITEM) {
                if (sectionPos == groupPosition) {
                    if (itemCount == childPosition) {
                        result = item;
                        break;
                    } else {
                        itemCount++;
                    }
                }
            }
        }

        return result;
    }
}
