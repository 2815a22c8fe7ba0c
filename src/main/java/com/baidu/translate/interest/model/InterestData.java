/*
 * Builds the welcome pages' interest tags as new lists on each call: six level-one items, the
 * level-two tags under each of them, and five like-selection tags. Level-one and level-two items
 * carry a size and a left and top position on a 375 by 792 grid that InterestItem.computeBounds
 * scales to the parent view. getChildItems pads each level-two list with placeholder items keyed
 * "#". findItem searches the roots, then each root's children, then the like items, and returns
 * the first item whose key matches.
 */
package com.baidu.translate.interest.model;

import com.baidu.baidutranslate.interest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签的数据
 */
public final class InterestData {

    /**
     * Find an interest item by key
     * @param key Key of the item
     * @return The item if found, null if not
     */
    public static InterestItem findItem(String key) {
        // Roots come first, so a key used at more than one level would resolve to the root.
        List<InterestItem> roots = getRootItems();
        InterestItem item = findByKey(roots, key);
        if (item != null) {
            return item;
        }

        for (InterestItem one : roots) {
            // Each call builds the child list anew, placeholders included; findByKey skips those.
            List<InterestItem> childItems = getChildItems(one);
            item = findByKey(childItems, key);
            if (item != null) {
                return item;
            }
        }

        // Like items are searched last; a key matching nothing at any level returns null.
        List<InterestItem> likeItems = getLikeItems();
        item = findByKey(likeItems, key);
        return item;
    }

    /**
     * Find an item with the key in list
     * @param list List to search in
     * @param key Key of the item
     * @return The item if found, null if not
     */
    private static InterestItem findByKey(List<InterestItem> list, String key) {
        // Linear scan in list order; the first non-placeholder with an equal key wins.
        for (InterestItem item : list) {
            // All placeholders share the key "#", so they never match and a search for "#" returns
            // null.
            if ("#".equals(item.key)) {
                continue;
            }
            // A null key argument never matches, since equals on the item's key returns false for
            // null.
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * get level 1 items
     *
     * @return level 1 items
     */
    public static List<InterestItem> getRootItems() {
        // Arguments follow InterestItem's constructor: key, size, left, top, text resource, font
        // size, spacing; so 1102 is 169 units square at left 188, top 238, with font size 28.
        List<InterestItem> items = new ArrayList<>();
        items.add(new InterestItem("1101", 94, 188, 94, R.string.welcome_interest_who_pupil, 20, 180));
        items.add(new InterestItem("1102", 169, 188, 238, R.string.welcome_interest_who_junior, 28, 410));
        items.add(new InterestItem("1103", 135, 27, 339, R.string.welcome_interest_who_senior, 22, 726));
        items.add(new InterestItem("1104", 119, 179, 442, R.string.welcome_interest_who_college, 24, 180));
        items.add(new InterestItem("1105", 126, 62, 542, R.string.welcome_interest_who_work, 22, 600));
        items.add(new InterestItem("1106", 98, 223, 642, R.string.welcome_interest_who_other, 20, 410));
        return items;
    }

    /**
     * get level 2 items
     *
     * @return level 2 items
     */
    public static List<InterestItem> getChildItems(InterestItem parent) {
        // Level-two lists range from two tags (1101) to six (1105), and that length sets how many
        // placeholders follow.
        List<InterestItem> items;
        // Keys other than 1101 to 1105, including 1106 and unknown ones, get the 1106 list.
        if ("1101".equals(parent.key)) {
            items = getPupilItems();
        } else if ("1102".equals(parent.key)) {
            items = getJuniorItems();
        } else if ("1103".equals(parent.key)) {
            items = getSeniorItems();
        } else if ("1104".equals(parent.key)) {
            items = getCollegeItems();
        } else if ("1105".equals(parent.key)) {
            items = getWorkItems();
        } else {
            items = getOtherItems();
        }

        // Padding goes onto the list just built, so repeated calls never stack placeholders.
        appendPlaceholders(items);
        return items;
    }

    /**
     * get level 2 items for pupil
     *
     * @return level 2 items for pupil
     */
    private static List<InterestItem> getPupilItems() {
        List<InterestItem> items = new ArrayList<>();
        // Level-two items pass 0 as spacing, while every root gives a nonzero value.
        items.add(new InterestItem("2101", 186, 160, 127, R.string.welcome_interest_who_pupil_1, 28, 0));
        items.add(new InterestItem("2102", 150, 187, 577, R.string.welcome_interest_who_pupil_2, 24, 0));
        return items;
    }

    /**
     * get level 2 items for junior
     *
     * @return level 2 items for junior
     */
    private static List<InterestItem> getJuniorItems() {
        List<InterestItem> items = new ArrayList<>();
        items.add(new InterestItem("2201", 186, 160, 127, R.string.welcome_interest_who_junior_1, 28, 0));
        items.add(new InterestItem("2202", 135, 31, 471, R.string.welcome_interest_who_junior_2, 21, 0));
        items.add(new InterestItem("2203", 150, 187, 577, R.string.welcome_interest_who_junior_3, 24, 0));
        return items;
    }

    /**
     * get level 2 items for senior
     *
     * @return level 2 items for senior
     */
    private static List<InterestItem> getSeniorItems() {
        List<InterestItem> items = new ArrayList<>();
        items.add(new InterestItem("2301", 186, 160, 127, R.string.welcome_interest_who_senior_1, 28, 0));
        items.add(new InterestItem("2302", 135, 31, 471, R.string.welcome_interest_who_senior_2, 21, 0));
        items.add(new InterestItem("2303", 150, 187, 577, R.string.welcome_interest_who_senior_3, 24, 0));
        return items;
    }

    /**
     * get level 2 items for college
     *
     * @return level 2 items for college
     */
    private static List<InterestItem> getCollegeItems() {
        List<InterestItem> items = new ArrayList<>();
        items.add(new InterestItem("2401", 149, 179, 146, R.string.welcome_interest_who_college_1, 22, 0));
        items.add(new InterestItem("2402", 108, 244, 334, R.string.welcome_interest_who_college_2, 17, 0));
        items.add(new InterestItem("2403", 150, 187, 597, R.string.welcome_interest_who_college_4, 24, 0));
        items.add(new InterestItem("2404", 120, 39,  499, R.string.welcome_interest_who_college_3, 19, 0));
        return items;
    }

    /**
     * get level 2 items for work
     *
     * @return level 2 items for work
     */
    private static List<InterestItem> getWorkItems() {
        List<InterestItem> items = new ArrayList<>();
        // This is the longest level-two list, so it receives a single placeholder.
        items.add(new InterestItem("2501", 134, 186, 120, R.string.welcome_interest_who_work_1, 20, 0));
        items.add(new InterestItem("2502", 108, 255, 273, R.string.welcome_interest_who_work_2, 17, 0));
        items.add(new InterestItem("2503", 108, 23, 324, R.string.welcome_interest_who_work_3, 17, 0));
        items.add(new InterestItem("2504", 86,  245, 444, R.string.welcome_interest_who_work_4, 14, 0));
        items.add(new InterestItem("2505", 120, 69, 499, R.string.welcome_interest_who_work_5, 19, 0));
        items.add(new InterestItem("2506", 150, 187, 597, R.string.welcome_interest_who_work_6, 24, 0));
        return items;
    }

    /**
     * get level 2 items for other
     *
     * @return level 2 items for other
     */
    private static List<InterestItem> getOtherItems() {
        List<InterestItem> items = new ArrayList<>();
        items.add(new InterestItem("2601", 149, 179, 146, R.string.welcome_interest_who_other_1, 22, 0));
        items.add(new InterestItem("2602", 108, 23, 324, R.string.welcome_interest_who_other_2, 17, 0));
        items.add(new InterestItem("2603", 120, 69, 499, R.string.welcome_interest_who_other_3, 19, 0));
        items.add(new InterestItem("2604", 108, 244, 444, R.string.welcome_interest_who_other_4, 17, 0));
        items.add(new InterestItem("2605", 150, 187, 597, R.string.welcome_interest_who_other_5, 24, 0));
        return items;
    }

    /**
     * get items for the like selection page
     *
     * @return items for the like selection page
     */
    public static List<InterestItem> getLikeItems() {
        // These items feed InterestLikeAdapter's check boxes and the last search in findItem.
        List<InterestItem> items = new ArrayList<>();
        // The two-argument constructor leaves size, position, font size and spacing at zero; only
        // key and text are set.
        items.add(new InterestItem("3101", R.string.welcome_interest_like_1));
        items.add(new InterestItem("3102", R.string.welcome_interest_like_2));
        items.add(new InterestItem("3103", R.string.welcome_interest_like_3));
        items.add(new InterestItem("3104", R.string.welcome_interest_like_4));
        items.add(new InterestItem("3105", R.string.welcome_interest_like_5));
        return items;
    }

    /**
     * append placeholders to an item array
     *
     * @param list Item array
     */
    private static void appendPlaceholders(List<InterestItem> list) {
        // Padding depends on the list's length: 2 grows to 5, 3 to 5, 4 to 6, 5 to 7 and 6 to 7;
        // any other length stays as it is.
        if (list.size() == 2) {
            // Each placeholder has text resource 0 and key "#", so InterestItem.isPlaceholder is
            // true for it.
            list.add(new InterestItem("#", 55, 33, 335, 0, 0, 0));
            list.add(new InterestItem("#", 33, 88, 562, 0, 0, 0));
            list.add(new InterestItem("#", 33, 0, 458, 0, 0, 0));
        } else if (list.size() == 3) {
            list.add(new InterestItem("#", 55, 33, 335, 0, 0, 0));
            list.add(new InterestItem("#", 33, 313, 458, 0, 0, 0));
        } else if (list.size() == 4) {
            list.add(new InterestItem("#", 55, 33, 335, 0, 0, 0));
            list.add(new InterestItem("#", 26, 231, 543, 0, 0, 0));
        } else if (list.size() == 5) {
            list.add(new InterestItem("#", 43, 298, 352, 0, 0, 0));
            list.add(new InterestItem("#", 26, 50, 673, 0, 0, 0));
        } else if (list.size() == 6) {
            list.add(new InterestItem("#", 26, 50, 673, 0, 0, 0));
        }
    }
}
