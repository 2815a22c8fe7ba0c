/*
 * Stores translation favorites in a local greenDAO table and, when the user is logged in through
 * SapiAccountManager, mirrors changes to the server through TranslateApi. Query methods return
 * plain lists. Section builders wrap those lists into SectionListItem rows with header rows
 * grouped by day, by first sort letter or by source language. Deletes remove the row outright when
 * logged out. When logged in they soft-delete it: IsFavorite is set to 0 and FavoriteTime is
 * refreshed, so getSyncFavData, which selects rows newer than the per-uid timestamp, still returns
 * it. The insert paths all match an existing row on query key, source language and target
 * language, and merge into it instead of adding a duplicate.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.data.model.Timestamp;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.CharacterParser;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Favorite2DaoExtend {
    /**
     * Order codes used by the query methods. Only ORDER_TYPE_TIME_DESC and
     * ORDER_TYPE_FIRST_LETTER_ASC are tested in this class. Every other value, ORDER_TYPE_KEY_ASC
     * and ORDER_TYPE_RANDOM included, falls through to ascending query-key order and is never
     * shuffled.
     */
    public static final int ORDER_TYPE_KEY_ASC = 0;
    public static final int ORDER_TYPE_TIME_DESC = 1;
    public static final int ORDER_TYPE_FIRST_LETTER_ASC = 2;
    public static final int ORDER_TYPE_RANDOM = 10;
    private static CharacterParser characterParser = CharacterParser.getInstance();

    // 非"auto"/"other"语种排在前面，其余按子项数量降序
    private static Comparator<SectionListItem<?>> headerChildDescComparator = new Comparator<SectionListItem<?>>() {
        @Override
        public int compare(SectionListItem<?> o1, SectionListItem<?> o2) {
            // Both "auto" and "other" count as catch-all sources, so either one sorts behind any
            // concrete language.
            boolean item1IsOther = "auto".equals(o1.sectionText)
                    || "other".equals(o1.sectionText);
            boolean item2IsOther = "auto".equals(o2.sectionText)
                    || "other".equals(o2.sectionText);
            if (item1IsOther && !item2IsOther) {
                return 1;
            } else if (!item1IsOther && item2IsOther) {
                return -1;
            } else {
                // Inside each group the order is by childCount, largest first. Example: headers
                // en(3), auto(5), ja(1) sort as en, ja, auto, because auto is pushed last even
                // though it has the most children.
                if (o1.childCount > o2.childCount){
                    return -1;
                } else if (o1.childCount < o2.childCount) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    };

    // type 1 为分组标题，0 为列表项；同一首字母下标题排在前面，"#"排在最后
    private static Comparator<SectionListItem<?>> headerFirstLetterAscComparator = new Comparator<SectionListItem<?>>() {
        @Override
        public int compare(SectionListItem<?> o1, SectionListItem<?> o2) {
            // Two rows with the same letter tie unless one is a header. Collections.sort is
            // stable, so tied items keep the ascending query-key order the database returned.
            if(o1.sortLetter.equals(o2.sortLetter)){
                if(o1.type == 1 && o2.type == 0){
                    return -1;
                } else if(o1.type == 0 && o2.type == 1){
                    return 1;
                } else {
                    return 0;
                }
            } else if (o1.sortLetter.equals("#")) {
                return 1;
            } else if (o2.sortLetter.equals("#")) {
                return -1;
            } else {
                // Letters other than "#" are ordered by String.compareTo, so "A" comes before "B".
                return o1.sortLetter.compareTo(o2.sortLetter);
            }
        }

    };

    private static Comparator<Favorite2> favHeaderFirstLetterAscComparator = new Comparator<Favorite2>() {
        @Override
        public int compare(Favorite2 o1, Favorite2 o2) {
            // Equal letters and any exception from getSortLetter both leave the result at 0. The
            // stable sort then keeps such pairs in their existing order instead of failing the
            // whole sort.
            int result = 0;
            try {
                if (CharacterParser.getSortLetter(o1.getQueryKey()).equals(
                        CharacterParser.getSortLetter(o2.getQueryKey()))) {
                    result = 0;
                } else if (CharacterParser.getSortLetter(o1.getQueryKey()).equals("#")) {
                    result = 1;
                } else if (CharacterParser.getSortLetter(o2.getQueryKey()).equals("#")) {
                    result = -1;
                } else {
                    result = CharacterParser.getSortLetter(o1.getQueryKey()).compareTo(
                            CharacterParser.getSortLetter(o2.getQueryKey()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    /**
     * Returns active en-to-zh favorites of one group that have a meaning to recite. The group must
     * be non-null, because its id is read without a check.
     */
    public static List<Favorite2> getReciteWords(Context context, FavoriteGroup group, int orderType) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if (favorite2Dao == null) {
            return null;
        }

        // isNotNull and notEq("") are both needed: the first drops rows whose JsonMean is missing,
        // the second drops rows where it is stored as an empty string.
        QueryBuilder<Favorite2> queryBuilder = favorite2Dao
                .queryBuilder()
                .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                        Favorite2Dao.Properties.IsFavorite.eq(1),
                        Favorite2Dao.Properties.LangFrom.eq("en"),
                        Favorite2Dao.Properties.LangTo.eq("zh"),
                        Favorite2Dao.Properties.JsonMean.isNotNull(),
                        Favorite2Dao.Properties.JsonMean.notEq(""));
        // Any order code other than TIME_DESC, random included, gives ascending query key.
        if (orderType == ORDER_TYPE_TIME_DESC) {
            queryBuilder.orderDesc(Favorite2Dao.Properties.FavoriteTime);
        } else {
            queryBuilder.orderAsc(Favorite2Dao.Properties.QueryKey);
        }

        return  queryBuilder.list();
    }

    /**
     * 按收藏夹查询收藏
     *
     * @param group 指定查询的收藏夹，可为null
     * @return 收藏列表，数据库不可用时返回null
     */
    public static List<Favorite2> getFavoritesByGroup(Context context, FavoriteGroup group) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return null;
        List<Favorite2> list;
        // A null group selects ungrouped rows (FavoriteGroupId IS NULL), not every row. No ORDER
        // BY is set, so the order is whatever the database returns.
        if (group == null) {
            list = favorite2Dao
                    .queryBuilder()
                    .where(Favorite2Dao.Properties.FavoriteGroupId.isNull(),
                            Favorite2Dao.Properties.IsFavorite.eq(1))
                    .list();
        } else {
            list = favorite2Dao
                    .queryBuilder()
                    .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                            Favorite2Dao.Properties.IsFavorite.eq(1))
                    .list();
        }

        return list;
    }

    /**
     * Prefix search over active favorites of one group, or of the ungrouped rows when group is
     * null, ordered by ascending query key. Returns null when the DAO is unavailable.
     */
    public static List<Favorite2> getFavoritesByGroupAndQuery(Context context, FavoriteGroup group, String query) {
        Favorite2Dao dao = DaoFactory.getFavorite2Dao(context);
        if(dao == null) {
            return null;
        }

        // LOG_SQL is a static greenDAO flag. Clearing it here turns off SQL logging for every
        // later query in the process, not only this one.
        QueryBuilder.LOG_SQL = false;
        List<Favorite2> list;
        if (group == null) {
            // Without a group the LIKE filter is always applied. An empty query becomes the
            // pattern "%", which matches every key, so the result is all ungrouped active
            // favorites.
            list = dao.queryBuilder()
                    .where(Favorite2Dao.Properties.FavoriteGroupId.isNull(),
                            Favorite2Dao.Properties.QueryKey.like(query + "%"),
                            Favorite2Dao.Properties.IsFavorite.eq(1))
                    .orderAsc(Favorite2Dao.Properties.QueryKey).list();
        } else {
            // Inside a group an empty query drops the LIKE clause entirely, giving every active
            // favorite of that group.
            if (!TextUtils.isEmpty(query)) {
                list  = dao
                        .queryBuilder()
                        .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                                Favorite2Dao.Properties.QueryKey.like(query + "%"),
                                Favorite2Dao.Properties.IsFavorite.eq(1))
                        .orderAsc(Favorite2Dao.Properties.QueryKey).list();
            } else {
                list = dao
                        .queryBuilder()
                        .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                                Favorite2Dao.Properties.IsFavorite.eq(1))
                        .orderAsc(Favorite2Dao.Properties.QueryKey).list();
            }
        }

        return list;
    }

    /**
     * 获得语种分类的收藏列表
     * @param group 指定收藏夹
     */
    public static List<SectionListItem<Favorite2>> getFavoriteLangListByGroup(Context context, FavoriteGroup group) {
        if(DaoFactory.getFavorite2Dao(context)==null)
            return null;

        List<SectionListItem<Favorite2>> sectionDataList = new ArrayList<SectionListItem<Favorite2>>();

        // A null langFrom means all languages, and TIME_DESC puts the newest first. getFavorites
        // returns null for a null group, so this method also returns null then.
        List<Favorite2> list = getFavorites(context, group, null, ORDER_TYPE_TIME_DESC);
        if (list == null) {
            return null;
        }

        for(int i =0;i< list.size();i++){
            if(list.get(i)!=null){
                SectionListItem<Favorite2> sectionListItem=new SectionListItem<Favorite2>();
                sectionListItem.setData(list.get(i));
                sectionListItem.type = 0;
                // These flags and positions are provisional. addLangListHeaders reads only type,
                // data and sectionText from each row.
                sectionListItem.isFirstItemInSection = i == 0;
                sectionListItem.isLastItemInSection = i == list.size()-1;
                sectionListItem.sectionPosition = 0;
                sectionListItem.listPosition = i;
                sectionListItem.sectionText = list.get(i).getLangFrom();
                sectionDataList.add(sectionListItem);
            }
        }

        // The returned list holds only header rows, one per source language, each carrying its
        // childCount. The items themselves are not included.
        return addLangListHeaders(sectionDataList);
    }

    /**
     * Collapses rows into one header per source language. langFromList and langBeanList are
     * parallel lists: index k of one names the header at index k of the other. Example: items with
     * sources en, ja, en give headers en(2) and ja(1), sorted as en, ja. Returns null for null or
     * empty input.
     */
    private static List<SectionListItem<Favorite2>> addLangListHeaders(List<SectionListItem<Favorite2>> sectionDataList) {
        if (sectionDataList == null || sectionDataList.isEmpty()) {
            return null;
        }

        List<String> langFromList = new ArrayList<String>();
        List<SectionListItem<Favorite2>> langBeanList = new ArrayList<SectionListItem<Favorite2>>();
        for (int i = 0; i < sectionDataList.size(); i++) {
            SectionListItem<Favorite2> item = sectionDataList.get(i);
            // An item either increments its language's existing header or creates a new header
            // whose count is raised by one for this first item.
            if (item.type == 0) {
                String langFrom = item.getData().getLangFrom();
                if (langFromList.contains(langFrom)) {
                    langBeanList.get(langFromList.indexOf(langFrom)).childCount++;
                } else {
                    langFromList.add(langFrom);
                    SectionListItem<Favorite2> header = new SectionListItem<Favorite2>();
                    header.type = 1;
                    header.sectionText = langFrom;
                    header.childCount = header.childCount + 1;
                    langBeanList.add(header);
                }
            } else {
                // A header row passed in is reused as the header for its sectionText and reset to
                // a count of 0; later items of that language then count up on it. A header that
                // appears after items of its language is dropped, because that language is already
                // listed.
                if (!langFromList.contains(item.sectionText)) {
                    langFromList.add(item.sectionText);
                    langBeanList.add(item);

                    item.childCount = 0;
                }
            }
        }
        // Concrete languages end up ordered by item count, largest first, with auto and other
        // last.
        Collections.sort(langBeanList, headerChildDescComparator);
        return langBeanList;
    }

    /**
     * 查询收藏
     * @param orderType {@link #ORDER_TYPE_TIME_DESC} 按时间分组，其他按首字母分组
     * @return 收藏列表，数据库不可用时返回null
     */
    public static List<SectionListItem<Favorite2>> getFavoritesWithHeaders(Context context, FavoriteGroup group, String langFrom, int orderType) {
        if (DaoFactory.getFavorite2Dao(context) == null) {
            return null;
        }

        List<Favorite2> list = getFavorites(context, group, langFrom, orderType);
        if (list == null) {
            return null;
        }

        // Only TIME_DESC produces day sections. Every other order code groups rows by the sort
        // letter of the query key.
        return orderType == ORDER_TYPE_TIME_DESC ? getFavoritesByTimeWithHeaders(list)
                : getFavoritesByLangWithHeaders(list);
    }

    /**
     * Builds item rows keyed by CharacterParser.getSortLetter of the query key, then sorts them
     * and inserts letter headers. sectionPosition, listPosition and isFirstItemInSection set here
     * are recomputed by addLetterHeaders.
     */
    private static List<SectionListItem<Favorite2>> getFavoritesByLangWithHeaders(List<Favorite2> list) {
        List<SectionListItem<Favorite2>> sectionDataList = new ArrayList<SectionListItem<Favorite2>>();

        for(int i =0;i< list.size();i++){
            if(list.get(i)!=null){
                SectionListItem<Favorite2> sectionListItem=new SectionListItem<Favorite2>();
                sectionListItem.setData(list.get(i));
                sectionListItem.type = 0;
                sectionListItem.isFirstItemInSection = (i == 0);
                sectionListItem.isLastItemInSection = (i == list.size() - 1);
                sectionListItem.sectionPosition = 0;
                sectionListItem.listPosition = i;
                sectionListItem.sectionText = CharacterParser.getSortLetter(list.get(i).getQueryKey());
                sectionListItem.sortLetter = sectionListItem.sectionText;
                sectionDataList.add(sectionListItem);
            }
        }

        // The input arrives in ascending query-key order. The stable sort groups rows by letter,
        // keeps that key order within each letter, and moves "#" rows to the end.
        Collections.sort(sectionDataList, headerFirstLetterAscComparator);

        return addLetterHeaders(sectionDataList);
    }

    /**
     * Inserts a header before each run of equal sortLetter values and numbers the rows. The input
     * must already be grouped by letter, or one letter gets several headers. Example: letters A,
     * A, B give header A(section 0), item(0,0,first), item(0,1,last), header B(section 1),
     * item(1,0,first,last). Returns null for null or empty input.
     */
    private static List<SectionListItem<Favorite2>> addLetterHeaders(List<SectionListItem<Favorite2>> sectionDataList) {
        if (sectionDataList == null || sectionDataList.isEmpty()) {
            return null;
        }

        List<SectionListItem<Favorite2>> list = new ArrayList<SectionListItem<Favorite2>>();
        String lastSortLetter = null;
        int sectionPosition = 0;
        int listPosition = 0;
        SectionListItem<Favorite2> lastItem = null;
        for (int i = 0; i < sectionDataList.size(); i++) {
            SectionListItem<Favorite2> item = sectionDataList.get(i);
            // The first row, or a change of letter, starts a new section. That row's listPosition
            // restarts at 0.
            if (lastSortLetter == null || !lastSortLetter.equals(item.sortLetter)) {
                SectionListItem<Favorite2> header = new SectionListItem<Favorite2>();
                header.sectionText = item.sortLetter;
                header.type = 1;
                header.sortLetter = item.sortLetter;
                header.sectionPosition = sectionPosition;
                list.add(header);

                lastSortLetter = item.sortLetter;
                item.sectionPosition = sectionPosition;
                sectionPosition++;
                listPosition = 0;
            } else {
                // A row that continues the current section takes the index of the section most
                // recently opened.
                item.sectionPosition = sectionPosition - 1;
            }
            // Once a new section has begun, the previous item is the last row of the section
            // before it.
            if (listPosition == 0 && lastItem != null) {
                lastItem.isLastItemInSection = true;
            }
            item.isFirstItemInSection = (listPosition == 0);
            item.listPosition = listPosition++;
            list.add(item);
            lastItem = item;
        }

        // The final item closes the final section, since no later section change will mark it.
        if (lastItem != null) {
            lastItem.isLastItemInSection = true;
        }

        return list;
    }

    /**
     * Labels each row with its favorite day, formatted as yyyy/MM/dd in the default locale.
     * Because the input is sorted newest first, rows from the same day are adjacent, which
     * addTimeHeaders relies on.
     */
    private static List<SectionListItem<Favorite2>> getFavoritesByTimeWithHeaders(List<Favorite2> list) {
        List<SectionListItem<Favorite2>> sectionDataList = new ArrayList<SectionListItem<Favorite2>>();

        for(int i =0;i< list.size();i++){
            if(list.get(i)!=null){
                SectionListItem<Favorite2> sectionListItem=new SectionListItem<Favorite2>();
                sectionListItem.setData(list.get(i));
                sectionListItem.type = 0;
                sectionListItem.isFirstItemInSection = (i == 0);
                sectionListItem.isLastItemInSection = (i == list.size() - 1);
                sectionListItem.sectionPosition = 0;
                sectionListItem.listPosition = i;

                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd",
                        Locale.getDefault());

                sectionListItem.sectionText = DateUtil.formatTime(list.get(i).getFavoriteTime(), simpleDateFormat);
                sectionDataList.add(sectionListItem);
            }
        }

        return addTimeHeaders(sectionDataList);
    }

    /**
     * Follows the same numbering as addLetterHeaders but keys on the day string in sectionText. It
     * leaves sortLetter unset on headers, and for empty input it returns an empty list rather than
     * null. Example: days X, X, Y give header X, two items, header Y, one item.
     */
    private static List<SectionListItem<Favorite2>> addTimeHeaders(List<SectionListItem<Favorite2>> sectionDataList) {
        List<SectionListItem<Favorite2>> list = new ArrayList<SectionListItem<Favorite2>>();
        String lastSortLetter = null;
        int sectionPosition = 0;
        int listPosition = 0;
        SectionListItem<Favorite2> lastItem = null;
        for (int i = 0; i < sectionDataList.size(); i++) {
            SectionListItem<Favorite2> item = sectionDataList.get(i);
            // lastSortLetter here holds the previous row's day string, not a letter.
            if (lastSortLetter == null || !lastSortLetter.equals(item.sectionText)) {
                SectionListItem<Favorite2> header = new SectionListItem<Favorite2>();
                header.type = 1;
                header.sectionText = item.sectionText;
                header.sectionPosition = sectionPosition;
                list.add(header);

                lastSortLetter = item.sectionText;
                item.sectionPosition = sectionPosition;
                sectionPosition++;
                listPosition = 0;
            } else {
                item.sectionPosition = sectionPosition - 1;
            }
            if (listPosition == 0 && lastItem != null) {
                lastItem.isLastItemInSection = true;
            }
            item.isFirstItemInSection = (listPosition == 0);
            item.listPosition = listPosition++;
            list.add(item);
            lastItem = item;
        }

        if (lastItem != null) {
            lastItem.isLastItemInSection = true;
        }

        return list;
    }

    /**
     * Resolves the group by id and loads its favorites. If no group has that id, the private
     * overload sees null and the result is null.
     */
    public static List<Favorite2> getFavorites(Context context, long groupId, String langFrom, int orderType) {
        List<Favorite2> list = getFavorites(context, FavoriteGroupDaoExtend.getById(context, groupId), langFrom, orderType);
        // Only FIRST_LETTER_ASC is re-sorted by sort letter. This moves "#" keys behind lettered
        // ones while the stable sort keeps key order inside each letter.
        if (orderType == ORDER_TYPE_FIRST_LETTER_ASC && list != null) {
            Collections.sort(list, favHeaderFirstLetterAscComparator);
        }
        return list;
    }

    /**
     * Core loader for one group. Unlike getFavoritesByGroup, a null group yields null here instead
     * of ungrouped rows.
     */
    private static List<Favorite2> getFavorites(Context context,
            FavoriteGroup group, String langFrom, int orderType) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if (favorite2Dao == null) {
            return null;
        }

        List<Favorite2> list = null;
        if (group != null) {
            // An empty langFrom or "all_langs" disables the language filter.
            if (TextUtils.isEmpty(langFrom) || "all_langs".equals(langFrom)) {
                if (orderType == ORDER_TYPE_TIME_DESC) {
                    list = favorite2Dao
                            .queryBuilder()
                            .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                                    Favorite2Dao.Properties.IsFavorite.eq(1)).orderDesc(Favorite2Dao.Properties.FavoriteTime)
                            .list();
                } else {
                    // orderCustom with "ASC" gives the same ascending key order as orderAsc.
                    list = favorite2Dao
                            .queryBuilder()
                            .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                                    Favorite2Dao.Properties.IsFavorite.eq(1)).orderCustom(Favorite2Dao.Properties.QueryKey, "ASC")
                            .list();
                }
            } else {
                if (orderType == ORDER_TYPE_TIME_DESC) {
                    list = favorite2Dao
                            .queryBuilder()
                            .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                                    Favorite2Dao.Properties.LangFrom.eq(langFrom),
                                    Favorite2Dao.Properties.IsFavorite.eq(1))
                            .orderDesc(Favorite2Dao.Properties.FavoriteTime).list();
                } else {
                    list = favorite2Dao
                            .queryBuilder()
                            .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId()),
                                    Favorite2Dao.Properties.LangFrom.eq(langFrom),
                                    Favorite2Dao.Properties.IsFavorite.eq(1))
                            .orderCustom(Favorite2Dao.Properties.QueryKey, "ASC")
                            .list();
                }
            }
        }

        return list;
    }

    /**
     * 删除指定收藏，登录时向服务器发送同步请求
     * @param favorite 要删除的收藏
     */
    public static void delFavorite(final Context context, final Favorite2 favorite) {
        if (favorite == null) {
            return;
        }

        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return;

        // When logged out the row is deleted outright. When logged in it is kept with IsFavorite 0
        // and a fresh FavoriteTime, so getSyncFavData still picks it up, and deleteWord reports
        // the removal to the server.
        if (!SapiAccountManager.getInstance().isLogin()) {
            favorite2Dao.delete(favorite);
        } else {
            favorite.setIsFavorite(0);
            favorite.setFavoriteTime(System.currentTimeMillis());
            favorite2Dao.update(favorite);
            TranslateApi.deleteWord(context, favorite, response);
        }
    }

    /**
     * Shared by the delete and update paths. Failures are ignored, and a successful response is
     * cast to String and only logged, so it must be a String.
     */
    private static SimpleCallback response = new SimpleCallback() {
        @Override
        public void onFailure(Throwable throwable) {
        }

        @Override
        public void onSuccess(Object o) {
            String responseStr = (String) o;
            super.onSuccess(responseStr);
            Logger.logInfo(responseStr);
        }
    };
    /**
     * 删除指定收藏夹内的收藏，登录时向服务器发送同步请求
     * @param list 要删除的收藏列表
     */
    public static void delFavorite(final Context context, List<Favorite2> list, FavoriteGroup group) {
        // Batch form of delFavorite. When logged out the rows are removed in one transaction. When
        // logged in they are soft-deleted in one transaction and sent to the server with their
        // group through batchDeleteWords.
        if (list == null) {
            return;
        }

        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return;

        if (!SapiAccountManager.getInstance().isLogin()) {
            favorite2Dao.deleteInTx(list);
        } else {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsFavorite(0);
                // Each row reads the clock separately, so rows in one batch can differ by a few
                // milliseconds.
                list.get(i).setFavoriteTime(System.currentTimeMillis());
            }
            favorite2Dao.updateInTx(list);
            TranslateApi.batchDeleteWords(context, list, group, response);
        }
    }

    /**
     * 删除指定收藏夹内的收藏，不同步服务器
     */
    static void delFavoriteFromDb(final Context context, FavoriteGroup group) {
        // Hard-deletes every row of the group, active or soft-deleted, and sends nothing to the
        // server. A null group does nothing.
        if (group == null) {
            return;
        }

        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if (favorite2Dao == null) {
            return;
        }

        List<Favorite2> favoriteList = favorite2Dao
                .queryBuilder()
                .where(Favorite2Dao.Properties.FavoriteGroupId.eq(group.getId())).list();
        if (null != favoriteList) {
            favorite2Dao.deleteInTx(favoriteList);
        }
    }

    /**
     * 根据查询内容删除收藏
     * @param query 查询内容
     * @param langFrom 查询语种
     * @param langTo 目的语种
     */
    public static void delFavorite(final Context context, String query, String langFrom, String langTo) {
        // getFavorite only finds active rows, so a key with no active favorite for this language
        // pair does nothing.
        final Favorite2 dst = getFavorite(context, query, langFrom, langTo);
        if (dst == null) {
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
            if(favorite2Dao == null)
                return;

            // When logged out the row is removed locally and deleteWord is still sent with it.
            favorite2Dao.delete(dst);
            TranslateApi.deleteWord(context, dst, response);
        } else {
            // IsFavorite must be 0 before update runs, because update chooses deleteWord rather
            // than addWord from that flag.
            dst.setFavoriteTime(System.currentTimeMillis());
            dst.setIsFavorite(0);
            update(context, dst);
        }
    }

    /**
     * Saves one favorite and pushes it to the server: deleteWord when IsFavorite is 0, otherwise
     * addWord. favorite must be non-null. A missing uid is taken from the session when one is
     * available.
     */
    public static void update(Context context, Favorite2 favorite) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return;

        if (TextUtils.isEmpty(favorite.getUid())) {
            String uid = SapiAccountManager.getInstance().getSession("uid");
            if (!TextUtils.isEmpty(uid)) {
                favorite.setUid(uid);
            }
        }

        favorite2Dao.update(favorite);
        if (favorite.getIsFavorite() == 0) {
            TranslateApi.deleteWord(context, favorite, response);
        } else {
            TranslateApi.addWord(context, favorite, response);
        }
    }

    /**
     * 将收藏列表移动至收藏夹，更新收藏时间为当前时间，并同步服务器
     * @param list 要移动的收藏列表
     * @param group 目的收藏夹
     */
    public static void updateFavGroup(final Context context, List<Favorite2> list, FavoriteGroup group) {
        if (list == null || group == null) {
            return;
        }

        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if (favorite2Dao == null) {
            return;
        }

        // One timestamp is shared by every moved row and by the group's update time, so they all
        // compare equal against the sync timestamp.
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            Favorite2 favorite2 = list.get(i);
            favorite2.setFavoriteTime(currentTime);
            favorite2.setFavoriteGroup(group);
        }
        favorite2Dao.updateInTx(list);

        // The group's update time is set before the DAO check. If the group DAO is unavailable,
        // the in-memory group changes but neither the group row nor the server is updated, and
        // moveWords is never called.
        FavoriteGroupDao favoriteGroupDao = DaoFactory.getFavoriteGroupDao(context);
        group.setUpdateTime(currentTime);
        Logger.logInfo("group = " + group.getName());

        if (favoriteGroupDao == null) {
            return;
        }

        favoriteGroupDao.update(group);

        // The callback only defers to SimpleCallback, so the server reply to the move is not
        // examined here.
        TranslateApi.moveWords(context, list, group, new SimpleCallback() {
            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }
        });
    }

    /**
     * 批量插入或更新收藏
     * @param favoriteList 要插入或更新的收藏列表
     * @param group 目的收藏夹
     */
    public static void insertOrUpdateFavGroup(final Context context, List<Favorite2> favoriteList,
            FavoriteGroup group) {
        // Merges each entry into the database under the given group. Each entry becomes an active
        // favorite, filled in with the session uid and the group id when those are missing.
        // Matched rows are updated one by one and new ones inserted one by one, with no
        // surrounding transaction.
        if (favoriteList == null || group == null) {
            return;
        }

        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if (favorite2Dao == null) {
            return;
        }

        for (Favorite2 favorite : favoriteList) {
            favorite.setIsFavorite(1);

            if (TextUtils.isEmpty(favorite.getUid())) {
                String uid = SapiAccountManager.getInstance().getSession("uid");
                if (!TextUtils.isEmpty(uid)) {
                    favorite.setUid(uid);
                }
            }
            // The group id is filled in before matching, so the time rule below compares against
            // this group when the entry had none.
            if (favorite.getFavoriteGroupId() == null) {
                favorite.setFavoriteGroupId(group.getId());
            }

            Favorite2 dst = null;
            List<Favorite2> list = null;
            try {
                // The match ignores IsFavorite, so a soft-deleted row with the same key and
                // languages is revived rather than duplicated. A query exception is printed and
                // treated as no match.
                list = favorite2Dao
                        .queryBuilder()
                        .where(Favorite2Dao.Properties.QueryKey.eq(favorite.getQueryKey()),
                                Favorite2Dao.Properties.LangFrom.eq(favorite.getLangFrom()),
                                Favorite2Dao.Properties.LangTo.eq(favorite.getLangTo()))
                        .list();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(list!=null&&!list.isEmpty()){
                dst = list.get(0);
            }

            if (dst != null) {
                // The incoming time is kept only when it is positive and the row stays in the same
                // group, with two null group ids counting as equal. Example: stored group 3,
                // incoming group 5, so FavoriteTime becomes now and the moved entry sorts as
                // newest.
                if(favorite.getFavoriteTime()!=null&&favorite.getFavoriteTime()>0
                        &&(dst.getFavoriteGroupId()==null ? favorite.getFavoriteGroupId()==null
                        : dst.getFavoriteGroupId().equals(favorite.getFavoriteGroupId()))){
                    dst.setFavoriteTime(favorite.getFavoriteTime());
                } else {
                    dst.setFavoriteTime(System.currentTimeMillis());
                }

                if (!TextUtils.isEmpty(favorite.getUid())) {
                    dst.setUid(favorite.getUid());
                }
                if (!TextUtils.isEmpty(favorite.getJsonMean())) {
                    dst.setJsonMean(favorite.getJsonMean());
                }
                if (!TextUtils.isEmpty(favorite.getSimpleMean())) {
                    dst.setSimpleMean(favorite.getSimpleMean());
                }
                // An "auto" source never overwrites the stored language. Empty meanings, uid and
                // target are likewise skipped, so existing data is not blanked.
                if (!"auto".equals(favorite.getLangFrom())) {
                    dst.setLangFrom(favorite.getLangFrom());
                }
                if (!TextUtils.isEmpty(favorite.getLangTo())) {
                    dst.setLangTo(favorite.getLangTo());
                }
                if (favorite.getFavoriteGroupId() != null) {
                    dst.setFavoriteGroupId(favorite.getFavoriteGroupId());
                }

                Logger.logInfo("fav content = " + FavoriteSettings.isFavoriteAllContent(context));
                Logger.logInfo(favorite.getQueryKey() + "---" + favorite.getServerJSON());
                // ServerJSON is copied unconditionally, even when the incoming value is empty,
                // unlike the fields above.
                dst.setServerJSON(favorite.getServerJSON());
                dst.setIsFavorite(1);
                favorite2Dao.update(dst);
            } else {
                favorite2Dao.insert(favorite);
            }
        }
    }

    /**
     * 自动填充收藏缺失的内容
     */
    public static void autoUpdate(Context context, TransResult result) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null){
            return;
        }
        if(result == null) {
            return;
        }

        // Only an active favorite exactly matching the result's query and language pair is filled
        // in.
        Favorite2 favorite = getFavorite(context, result.getQuery(), result.getFrom(), result.getTo());

        if(favorite == null){
            return;
        }
        // When ServerJSON is empty, the result's JsonMean is stored only if the full-content
        // setting is on, while Fanyi is always copied and saved.
        if(TextUtils.isEmpty(favorite.getServerJSON())){
            if(FavoriteSettings.isFavoriteAllContent(context)) {
                favorite.setServerJSON(result.getJsonMean());
            }
            favorite.setFanyi(result.getFanyi());
            favorite2Dao.update(favorite);
        }

        // A second save happens only when the stored JsonMean is empty and the result has a simple
        // dictionary entry to put there.
        if(TextUtils.isEmpty(favorite.getJsonMean())&&
                !TextUtils.isEmpty(result.getDictSimple())) {
            favorite.setJsonMean(result.getDictSimple());
            favorite2Dao.update(favorite);
        }
    }

    /**
     * 根据关键字、语种查询收藏
     * @param query 关键字
     * @param langFrom 查询语种
     * @param langTo 目的语种
     */
    public static Favorite2 getFavorite(Context context, String query, String langFrom, String langTo) {
        // Returns the first active row matching key and language pair exactly, or null. A query
        // exception is printed and also gives null.
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null) {
            return null;
        }

        List<Favorite2> list = null;
        try {
            list = favorite2Dao
                    .queryBuilder()
                    .where(Favorite2Dao.Properties.QueryKey
                            .eq(query),
                            Favorite2Dao.Properties.LangFrom.eq(langFrom),
                            Favorite2Dao.Properties.LangTo.eq(langTo),
                            Favorite2Dao.Properties.IsFavorite.eq(1))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(list==null||list.size()==0){
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * 获得本地需要同步收藏数据
     */
    public static List<Favorite2> getSyncFavData(Context context) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return null;

        // The cut-off is the current uid's stored timestamp, or 0 when none is stored. gt excludes
        // rows stamped exactly at the cut-off, and no IsFavorite filter is applied, so
        // soft-deleted rows are returned too. Under SQL rules a row with a null FavoriteTime never
        // passes the comparison.
        long timestamp = getFavoriteSyncTimestamp(context);

        List<Favorite2> list = favorite2Dao
                .queryBuilder()
                .where(Favorite2Dao.Properties.FavoriteTime.gt(timestamp))
                .list();
        return list;
    }

    /**
     * 获得收藏的同步时间戳
     */
    public static long getFavoriteSyncTimestamp(Context context) {
        // Timestamps are stored per account, keyed by the session uid. 0 is returned when the DAO
        // is unavailable, no row exists or the stored value is null.
        String uid = SapiAccountManager.getInstance().getSession("uid");

        TimestampDao dao = DaoFactory.getTimestampDao(context);
        if (dao == null) {
            return 0;
        }

        Timestamp timestamp = dao.load(uid);
        if(timestamp == null || timestamp.getTimestamp() == null)
            return 0;

        return timestamp.getTimestamp();
    }


    /**
     * Saves locally first through insert, which may fill in the uid, group and merged fields, then
     * sends the same object with addWord. A successful reply is passed on to dealInsertResponse.
     */
    public static void insertAndSync(final Context context, final Favorite2 favorite) {
        if (favorite == null) {
            return;
        }
        insert(context, favorite);

        Logger.logInfo("insertAndSync");

        TranslateApi.addWord(context, favorite, new SimpleCallback() {
            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }

            @Override
            protected void onSuccess(Object object) {
                String object_str = (String) object;
                super.onSuccess(object_str);
                dealInsertResponse(context, favorite, object_str);
            }
        });

    }

    /**
     * Reads the server id from a successful add reply and stores it on the favorite's group. A
     * non-zero errno is ignored. A reply without a data object throws inside the try and is only
     * printed.
     */
    private static void dealInsertResponse(Context context, Favorite2 favorite, String response_str) {
        try {
            JSONObject jsonObject = new JSONObject(response_str);
            int errno = jsonObject.optInt("errno");
            if(errno!=0){
                return;
            }
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            String serverId = jsonObjectData.optString("serverid");
            FavoriteGroup group = FavoriteGroupDaoExtend.getById(context, favorite.getFavoriteGroupId());
            // The group is rewritten, with a fresh update time, only when the returned id differs
            // from the one it already holds.
            if(serverId!=null && group!=null && !serverId.equals(group.getServerId())) {
                group.setServerId(serverId);
                group.setUpdateTime(System.currentTimeMillis());
                FavoriteGroupDaoExtend.update(context, group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将查询结果插入或更新收藏
     * @param data 要插入或更新的收藏
     */
    public static void insert(Context context, Favorite2 data) {
        Logger.logInfo("data = " + data);
        if(data==null)
            return;

        // The flag is set on the caller's object before the DAO check, so it changes even when
        // nothing is saved.
        data.setIsFavorite(1);

        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        Logger.logInfo("dao = " + favorite2Dao);
        if(favorite2Dao == null)
            return;

        Favorite2 dst = null;
        List<Favorite2> list = null;
        // The match ignores IsFavorite, so re-adding a soft-deleted entry reactivates its row.
        try{
            list = favorite2Dao
                    .queryBuilder()
                    .where(Favorite2Dao.Properties.QueryKey.eq(data.getQueryKey()),
                            Favorite2Dao.Properties.LangFrom.eq(data.getLangFrom()),
                            Favorite2Dao.Properties.LangTo.eq(data.getLangTo()))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(list!=null&&!list.isEmpty()){
            dst = list.get(0);
        }

        if (TextUtils.isEmpty(data.getUid())) {
            String uid = SapiAccountManager.getInstance().getSession("uid");
            if (!TextUtils.isEmpty(uid)) {
                data.setUid(uid);
            }
        }

        // An entry with no group goes to the designated group. If there is none, the group id
        // stays null.
        if (data.getFavoriteGroupId() == null) {
            FavoriteGroup group = FavoriteGroupDaoExtend.getDesignatedGroup(context);
            if (group != null) {
                data.setFavoriteGroupId(group.getId());
            }
        }

        if (dst != null) {
            // Unlike insertOrUpdateFavGroup, any positive incoming time is kept regardless of
            // group; otherwise FavoriteTime becomes now.
            if(data.getFavoriteTime()!=null&&data.getFavoriteTime()>0){
                dst.setFavoriteTime(data.getFavoriteTime());
            } else {
                dst.setFavoriteTime(System.currentTimeMillis());
            }

            if (!TextUtils.isEmpty(data.getUid())) {
                dst.setUid(data.getUid());
            }
            if (!TextUtils.isEmpty(data.getJsonMean())) {
                dst.setJsonMean(data.getJsonMean());
            }
            if (!TextUtils.isEmpty(data.getSimpleMean())) {
                dst.setSimpleMean(data.getSimpleMean());
            }
            if (!"auto".equals(data.getLangFrom())) {
                dst.setLangFrom(data.getLangFrom());
            }
            if (!TextUtils.isEmpty(data.getLangTo())) {
                dst.setLangTo(data.getLangTo());
            }
            if (data.getFavoriteGroupId() != null) {
                dst.setFavoriteGroupId(data.getFavoriteGroupId());
            }

            Logger.logInfo("fav content = " + FavoriteSettings.isFavoriteAllContent(context));
            Logger.logInfo(data.getQueryKey() + "---" + data.getServerJSON());
            dst.setServerJSON(data.getServerJSON());
            dst.setIsFavorite(1);
            favorite2Dao.update(dst);
        } else {
            favorite2Dao.insert(data);
        }
    }

    /**
     * 同步服务器收藏，添加收藏和更新收藏时间
     * @param jsonArray 服务器发送的收藏信息
     */
    public static void dealFavFromServer(final Context context, JSONArray jsonArray) {
        // Merges server favorites into the database using the same matching and field rules as
        // insert, except that ServerJSON is not copied. Matches go to updateList and new entries
        // to addList, and both are written after the loop.
        List<Favorite2> updateList = new ArrayList<Favorite2>();
        List<Favorite2> addList = new ArrayList<Favorite2>();
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return;

        // A null array gives zero iterations. The two batch writes still run, with empty lists.
        int favAddSize = jsonArray==null?0: jsonArray.length();
        Logger.logInfo("favAddSize = " + favAddSize);
        for (int i = 0; i<favAddSize; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Favorite2 favorite = FavoriteUtils.jsonToFavorite(context,jsonObject);
            // Entries that fail to parse or have no query key are skipped.
            if(favorite==null||TextUtils.isEmpty(favorite.getQueryKey())) {
                continue;
            }

            favorite.setIsFavorite(1);

            Favorite2 dst = null;
            List<Favorite2> list = null;
            try {
                list = favorite2Dao
                        .queryBuilder()
                        .where(Favorite2Dao.Properties.QueryKey.eq(favorite.getQueryKey()),
                                Favorite2Dao.Properties.LangFrom.eq(favorite.getLangFrom()),
                                Favorite2Dao.Properties.LangTo.eq(favorite.getLangTo()))
                        .list();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Matching reads the database as it stood before this batch, since nothing is written
            // until the loop ends.
            if(list!=null&&!list.isEmpty()){
                dst = list.get(0);
            }

            if (TextUtils.isEmpty(favorite.getUid())) {
                String uid = SapiAccountManager.getInstance().getSession("uid");
                if (!TextUtils.isEmpty(uid)) {
                    favorite.setUid(uid);
                }
            }

            if (favorite.getFavoriteGroupId() == null) {
                FavoriteGroup group = FavoriteGroupDaoExtend.getDesignatedGroup(context);
                if (group != null) {
                    favorite.setFavoriteGroupId(group.getId());
                }
            }

            if (dst != null) {
                if(favorite.getFavoriteTime()!=null&&favorite.getFavoriteTime()>0){
                    dst.setFavoriteTime(favorite.getFavoriteTime());
                } else {
                    dst.setFavoriteTime(System.currentTimeMillis());
                }

                if (!TextUtils.isEmpty(favorite.getUid())) {
                    dst.setUid(favorite.getUid());
                }
                if (!TextUtils.isEmpty(favorite.getJsonMean())) {
                    dst.setJsonMean(favorite.getJsonMean());
                }
                if (!TextUtils.isEmpty(favorite.getSimpleMean())) {
                    dst.setSimpleMean(favorite.getSimpleMean());
                }
                if (!"auto".equals(favorite.getLangFrom())) {
                    dst.setLangFrom(favorite.getLangFrom());
                }
                if (!TextUtils.isEmpty(favorite.getLangTo())) {
                    dst.setLangTo(favorite.getLangTo());
                }
                if (favorite.getFavoriteGroupId() != null) {
                    dst.setFavoriteGroupId(favorite.getFavoriteGroupId());
                }
                dst.setIsFavorite(1);
                updateList.add(dst);
            } else {
                addList.add(favorite);
            }
            // Logs progress at indices 0, 500, 1000 and so on.
            if (i%500 == 0){
                Logger.logInfo("current number = " + i);
            }
        }
        // Updates are written in one transaction and inserts in a second one, and the insert time
        // is logged.
        favorite2Dao.updateInTx(updateList);

        long beginTime = System.currentTimeMillis();
        Logger.logInfo("addList = " + addList.size());
        favorite2Dao.insertInTx(addList);
        long endTime = System.currentTimeMillis();
        Logger.logInfo("test sync 数据库批量插入收藏数据耗时：" + (endTime - beginTime));
    }

    /**
     * Applies a server-side deletion locally. Only an active matching row is removed, it is
     * removed outright, and nothing is sent back to the server.
     */
    public static void delFavoriteFromServer(final Context context, Favorite2 data) {
        if(data==null)
            return;
        Favorite2 dst = getFavorite(context, data.getQueryKey(), data.getLangFrom(),data.getLangTo());
        if(dst!=null) {
            Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
            if(favorite2Dao == null)
                return;

            favorite2Dao.delete(dst);
        }
    }

    /**
     * 删除已取消的收藏，并将其余收藏的UID更新为当前登录用户
     */
    public static void resetUid(Context context) {
        // Soft-deleted rows are removed first, so only active favorites are handed to the current
        // session uid. That uid may be empty, in which case every remaining row gets that value.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null){
            return;
        }
        List<Favorite2> list = favorite2Dao.queryBuilder().where(Favorite2Dao.Properties.IsFavorite.eq(0)).list();
        Logger.logInfo("change user delete list = " + list);
        if(list!=null) {
            Logger.logInfo("change user list size =" +list.size());
        }
        if(list!=null&&list.size()>0){
            favorite2Dao.deleteInTx(list);
        }
        // loadAll runs after the delete, so the list holds only the rows that survived it.
        List<Favorite2> favoriteList = (List<Favorite2>) favorite2Dao.loadAll();
        int listSize = favoriteList == null ? 0 : favoriteList.size();
        Logger.logInfo("change user listSize = " + listSize);
        for (int i =0;i<listSize;i++){
            favoriteList.get(i).setUid(uid);;
        }
        favorite2Dao.updateInTx(favoriteList);
    }

    private static void print(List<SectionListItem<Favorite2>> list) {
    }

    /**
     * 清空所有收藏
     */
    public static void deleteAll(Context context) {
        // Removes every favorite for every uid. Sync timestamps are left as they are;
        // clearFavoriteSyncTimestamp clears them separately.
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return;

        favorite2Dao.deleteAll();
    }

    /**
     * 清除收藏同步时间戳
     */

    public static void clearFavoriteSyncTimestamp(Context context) {
        // Clears the timestamps of every uid, so the next getSyncFavData for any account uses 0
        // and returns every row with a positive FavoriteTime.
        TimestampDao timestampDao = DaoFactory.getTimestampDao(context);
        if (timestampDao == null) {
            return;
        }

        timestampDao.deleteAll();
    }

    /**
     * 设置收藏同步时间戳
     */
    public static void setFavoriteSyncTimestamp(Context context, long timestamp) {
        // Inserts or updates the timestamp row keyed by the session uid, so each account keeps its
        // own sync point.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        TimestampDao dao = DaoFactory.getTimestampDao(context);
        if(dao == null)
            return;

        Timestamp tp = dao.load(uid);
        if(tp==null){
            tp = new Timestamp();
            tp.setUid(uid);
            tp.setTimestamp(timestamp);
            dao.insert(tp);
        } else {
            tp.setTimestamp(timestamp);
            dao.update(tp);
        }
    }

    /**
     * 判断是否需要弹出保留收藏的对话框
     */
    public static boolean shouldShowKeepFavoriteDialog(Context context) {
        boolean result = false;
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if(favorite2Dao == null)
            return result;
        QueryBuilder<Favorite2> queryBuilder = favorite2Dao.queryBuilder();

        /*
         * 如果没有收藏，则不弹出对话框
         */
        String uid = SapiAccountManager.getInstance().getSession("uid");
        // Any row, active or soft-deleted, whose uid is set and differs from the session uid makes
        // the dialog show. Rows without a uid never count.
        queryBuilder.where(Favorite2Dao.Properties.Uid.isNotNull(),
                Favorite2Dao.Properties.Uid.notEq(uid));
        List<Favorite2> list = queryBuilder.list();

        if (list != null && list.size() > 0) {
            return true;
        }

        return result;
    }

}
