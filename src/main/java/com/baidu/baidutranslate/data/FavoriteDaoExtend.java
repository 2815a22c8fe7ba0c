/*
 * Keeps the app's saved favorites in a local greenDAO table and sends changes to the server
 * through AppUtil with the shared static response handlers. Rows are never only starred or
 * unstarred: IsFavorite is 1 for a live favorite and 0 for a soft-deleted one, and when logged in,
 * deletes become soft deletes with a fresh FavoriteTime so getSyncData can pick them up.
 * Signed-out deletes remove rows outright. Each row's uid is filled from the account session when
 * empty, and the last sync time is stored per uid in the Timestamp table. The list-building
 * methods turn the rows into SectionListItem lists, with type 0 for an item and type 1 for a
 * header, grouped by first letter or by source language.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.data.model.Dictionary;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.data.model.History;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.model.SectionListItem;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.common.data.model.Timestamp;
import com.baidu.baidutranslate.data.model.TransResult;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.baidutranslate.util.ArrayUtils;
import com.baidu.baidutranslate.util.DictionaryUtil;
import com.baidu.rp.lib.http.ResponseHandler;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

import org.greenrobot.greendao.query.QueryBuilder;

public class FavoriteDaoExtend {
    /**
     * Shared parser that turns a query key into the sortLetter used for letter ordering and letter
     * headers.
     */
    private static com.baidu.baidutranslate.data.parser.CharacterParser characterParser = com.baidu.baidutranslate.data.parser.CharacterParser.getInstance();
    /**
     * Order codes taken by the two list builders, which compare against the literals 1 and 2. Key
     * order (0) sorts nothing and keeps the QueryKey ascending order that getDistinctFavorites
     * returns.
     */
    public static final int ORDER_TYPE_KEY_ASC = 0;
    public static final int ORDER_TYPE_TIME_DESC = 1;
    public static final int ORDER_TYPE_FIRST_LETTER_ASC = 2;
    private static Comparator<Favorite> timeDescComparator = new FavoriteTimeDescComparator();
    /**
     * Letter comparator for the ORDER_TYPE_FIRST_LETTER_ASC lists; the child-count comparator
     * below orders the language groups.
     */
    private static Comparator<SectionListItem<?>> headerFirstLetterAscComparator = new SectionFirstLetterAscComparator();
    private static Comparator<SectionListItem<?>> headerChildDescComparator = new SectionChildCountDescComparator();
    /**
     * Handler passed with uploads and deletes from update, updateBoth and the setFavorite
     * overloads.
     */
    private static ResponseHandler response = new FavoriteResponseHandler();
    /**
     * Handler for the batch language-detect request sent by updateAuto.
     */
    private static ResponseHandler detectResponse = new DetectLangResponseHandler();
    /**
     * Handler passed with the deletion uploads and deletion requests of the del* methods.
     */
    private static ResponseHandler delRsponse = new DeleteFavoriteResponseHandler();

    /**
     * Builds one header per distinct source language and counts the items under it, returning only
     * headers. Null or empty input gives null. Example: items with langFrom en, zh, en give
     * headers en(2) and zh(1), then the sort puts en first.
     */
    public static List<SectionListItem<Favorite>> getGroupsByLang(List<SectionListItem<Favorite>> items) {
        List<SectionListItem<Favorite>> result = null;
        if(items != null && !items.isEmpty()) {
            List<String> lans = new ArrayList<String>();
            result = new ArrayList<SectionListItem<Favorite>>();
            SectionListItem<Favorite> item;
            SectionListItem<Favorite> header;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                // 判断是否为Header，不为Header时一定是Favorite类型
                if (item.type == 0) {
                    Favorite fav = item.getData();
                    String lan = fav.getLangFrom();
                    if (!lans.contains(lan)) {
                        lans.add(lan);
                        header = new SectionListItem<Favorite>();
                        header.type = 1;
                        header.sectionText = lan;
                        header.childCount++;
                        result.add(header);
                    } else {
                        result.get(lans.indexOf(lan)).childCount++;
                    }
                } else {
                    // A header already in the input is kept only if its language is new, and its
                    // count restarts at 0 so later items can count into it.
                    if (!lans.contains(item.sectionText)) {
                        lans.add(item.sectionText);
                        result.add(item);
                        item.childCount = 0;
                    }
                }
            }
            // 根据header下的child个数降序排列
            Collections.sort(result, headerChildDescComparator);
        }

        print(result);
        return result;
    }

    /**
     * Expects items already grouped by sortLetter, because it starts a new header each time the
     * letter differs from the previous item. A letter that shows up in two separate runs therefore
     * gets two headers. Null or empty input gives null.
     */
    public static List<SectionListItem<Favorite>> addFirstLetterHeaders(List<SectionListItem<Favorite>> items) {
        List<SectionListItem<Favorite>> result = null;
        if(items != null && !items.isEmpty()) {
            result = new ArrayList<SectionListItem<Favorite>>();
            SectionListItem<Favorite> item;
            SectionListItem<Favorite> itemBefore = null;
            SectionListItem<Favorite> header;
            String lastLetter = null;
            int index = 0;
            int pos = 0;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                // Example: letters A, A, B give header A(section 0), A(pos 0, first), A(pos 1,
                // last), header B(section 1), B(pos 0, first and last).
                if (lastLetter == null || !lastLetter.equals(item.sortLetter)) {
                    header = new SectionListItem<Favorite>();
                    header.sectionText = item.sortLetter;
                    header.type = 1;
                    header.sortLetter = item.sortLetter;
                    header.sectionPosition = index;
                    result.add(header);
                    lastLetter = item.sortLetter;
                    item.sectionPosition = index;
                    index++;
                    pos = 0;
                } else {
                    // index was already advanced past this item's header, so index-1 is the
                    // current section.
                    item.sectionPosition = index-1;
                }
                // pos is 0 only at the first item of a new section, so the item added just before
                // it closed the previous section.
                if (pos == 0) {
                    if (itemBefore != null) {
                        itemBefore.isLastItemInSection = true;
                    }
                }
                item.isFirstItemInSection = pos == 0;
                item.listPosition = pos;
                result.add(item);
                itemBefore = item;
                pos++;
            }
            // The loop marks a section's last item only when the next section starts, so the final
            // item has to be marked here.
            if (itemBefore != null) {
                itemBefore.isLastItemInSection = true;
            }
        }

        print(result);
        return result;
    }

    /**
     * Returns the favorites as one flat section 0 with no headers, or null when there are none.
     */
    public static List<SectionListItem<Favorite>> getFavoritesWithoutHeaders(Context context, String lang, int order) {
        List<Favorite> favs = getDistinctFavorites(context, lang);
        if (favs == null || favs.size() == 0) {
            return null;
        }
        if (order == ORDER_TYPE_TIME_DESC) {
            Collections.sort(favs, timeDescComparator);
        }
        List<SectionListItem<Favorite>> items = new ArrayList<SectionListItem<Favorite>>();
        Favorite fav;
        SectionListItem<Favorite> item;
        for (int i = 0; i < favs.size(); i++) {
            fav = favs.get(i);
            item = new SectionListItem<Favorite>();
            item.setData(fav);
            item.type = 0;
            // listPosition and the first/last flags come from the list order at this point, that
            // is, before the letter sort at 153.
            item.isFirstItemInSection = (i == 0);
            item.isLastItemInSection = (i == favs.size()-1);
            item.listPosition = i;
            item.sectionPosition = 0;
            // sortLetter is filled for every item here, even though the letter comparator is only
            // used when order is 2.
            item.sortLetter = characterParser.getSortLetter(fav.getQueryKey());
            items.add(item);
        }
        if (order == 2) {
            Collections.sort(items, headerFirstLetterAscComparator);
        }
        return items;
    }

    /**
     * Unlike the flat variant, this returns an empty list rather than null when there are no
     * favorites.
     */
    public static List<SectionListItem<Favorite>> getFavoritesWithHeaders(Context context, String lang, int order) {
        List<SectionListItem<Favorite>> items = new ArrayList<SectionListItem<Favorite>>();
        List<Favorite> favs = getDistinctFavorites(context, lang);
        if (favs == null || favs.size() <= 0) {
            return items;
        }

        if (order == 1) {
            Collections.sort(favs, timeDescComparator);
        }
        for (int i = 0; i < favs.size(); i++) {
            Favorite fav = favs.get(i);
            SectionListItem<Favorite> item = new SectionListItem<Favorite>();
            item.setData(fav);
            item.type = 0;
            item.sortLetter = characterParser.getSortLetter(fav.getQueryKey());
            items.add(item);
        }
        if (order == 2) {
            Collections.sort(items, headerFirstLetterAscComparator);
        }

        // Headers follow runs of equal sortLetter. Only the letter order (2) is sure to group each
        // letter into a single run; time order can split one letter across several headers.
        items = addFirstLetterHeaders(items);

        print(items);

        return items;
    }

    /**
     * True when at least one row belongs to an account other than the one now signed in, meaning
     * its uid is set and differs from the session uid.
     */
    public static boolean shouldShowKeepFavoriteDialog(Context context) {
        boolean result = false;

        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return result;
        }

        QueryBuilder<Favorite> builder = favDao.queryBuilder();
        String oldUid = SapiAccountManager.getInstance().getSession("uid");
        builder.where(FavoriteDao.Properties.Uid.isNotNull(), FavoriteDao.Properties.Uid.notEq(oldUid));
        List<Favorite> favs = builder.list();
        if (favs != null && favs.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Hands every local row to the current account. Soft-deleted rows are removed first so they
     * are not reassigned and synced as deletions under the new uid.
     */
    public static void resetUid(Context context) {
        String uid = SapiAccountManager.getInstance().getSession("uid");

        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        List<Favorite> favWithoutUid = favDao.queryBuilder().where(FavoriteDao.Properties.IsFavorite.eq(0)).list();
        if (favWithoutUid != null && favWithoutUid.size() > 0) {
            favDao.deleteInTx(favWithoutUid);
        }

        List<Favorite> favs = favDao.loadAll();
        // loadAll's result is guarded for null here, but the updateInTx call below still receives
        // it.
        int favCount = favs == null ? 0 : favs.size();
        for (int i = 0; i < favCount; i++) {
            favs.get(i).setUid(uid);
        }
        favDao.updateInTx(favs);
    }

    public static void deleteAll(Context context) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        favDao.deleteAll();
    }

    /**
     * Reads the last sync time kept under the session uid. Returns 0 when there is no DAO, no row
     * or no stored value, and getSyncData then treats every row as newer.
     */
    public static long getFavoriteSyncTimestamp(Context context) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        long timestamp = 0l;
        TimestampDao tsDao = DaoFactory.getTimestampDao(context);
        if (tsDao == null) {
            return 0;
        }

        Timestamp t = tsDao.load(uid);
        if (t != null && t.getTimestamp() != null) {
            timestamp = t.getTimestamp();
        }
        return timestamp;
    }

    /**
     * Upsert keyed by the session uid: inserts a row the first time for that uid and updates it
     * afterwards.
     */
    public static void setFavoriteSyncTimestamp(Context context, long timestamp) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        TimestampDao tsDao = DaoFactory.getTimestampDao(context);
        if (tsDao == null) {
            return;
        }
        Timestamp t = tsDao.load(uid);
        if (t == null) {
            t = new Timestamp();
            t.setUid(uid);
            t.setTimestamp(timestamp);
            tsDao.insert(t);
        } else {
            t.setTimestamp(timestamp);
            tsDao.update(t);
        }
    }

    /**
     * Matches on key, both languages and type whatever the IsFavorite flag, so a soft-deleted row
     * is returned too. When several rows match, the first is used. A query exception is printed
     * and treated as no match, giving null.
     */
    public static Favorite getFavorite(Context context, String key, String langFrom, String langTo, int type) {
        Favorite fav = null;
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return fav;
        }
        List<Favorite> favorites = null;
        try {
            favorites = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.QueryKey.eq(key), FavoriteDao.Properties.LangFrom.eq(langFrom),
                            FavoriteDao.Properties.LangTo.eq(langTo), FavoriteDao.Properties.Type.eq(type))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ArrayUtils.isEmpty(favorites)) {
            fav = favorites.get(0);
        }
        return fav;
    }

    /**
     * Same lookup as getFavorite, but only rows whose IsFavorite is 1 count.
     */
    public static Favorite getStarred(Context context, String key, String langFrom, String langTo, int type) {
        Favorite fav = null;
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return fav;
        }
        List<Favorite> favorites = null;

        try {
            favorites = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.QueryKey.eq(key), FavoriteDao.Properties.LangFrom.eq(langFrom),
                            FavoriteDao.Properties.LangTo.eq(langTo), FavoriteDao.Properties.Type.eq(type),
                            FavoriteDao.Properties.IsFavorite.eq(1))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!ArrayUtils.isEmpty(favorites)) {
            fav = favorites.get(0);
        }

        return fav;
    }

    /**
     * Returns every starred row for the key and language pair across both types. Null when there
     * is no DAO or the query throws; otherwise a list that may be empty.
     */
    public static List<Favorite> getFavorites(Context context, String key, String langFrom, String langTo) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return null;
        }
        List<Favorite> favorites = null;
        try {
            favorites = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.QueryKey.eq(key), FavoriteDao.Properties.LangFrom.eq(langFrom),
                            FavoriteDao.Properties.LangTo.eq(langTo), FavoriteDao.Properties.IsFavorite.eq(1))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favorites;
    }

    /**
     * 判断当前查询是否已被收藏
     * @param type 内容type(0)或字典type(1)
     */
    public static boolean isFavorite(Context context, String key, String langFrom, String langTo, int type) {
        Favorite favorite = getFavorite(context, key, langFrom, langTo, type);
        // getFavorite also finds soft-deleted rows, so the flag must be checked. A row with
        // IsFavorite 0 or null counts as not a favorite.
        return favorite != null && favorite.getIsFavorite() != null && favorite.getIsFavorite() == 1;
    }

    /**
     * 根据收藏信息判断收藏状态
     */
    public static boolean isFavorite(Context context, Favorite favorite) {
        return favorite == null ? false : isFavorite(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo(),
                favorite.getType());
    }
    
    /**
     * 根据历史卡片判断收藏状态
     */
    public static boolean isFavorite(Context context, History history) {
        // Unlike the Favorite overload there is no null check, so history must not be null.
        return isFavorite(context, history.getQueryKey(), history.getLangFrom(), history.getLangTo(), history.getType());
    }

    /**
     * 根据解释结果判断收藏状态
     */
    public static boolean isFavorite(Context context, TransResult transResult, Dictionary dict) {
        // When a dictionary entry is given, both the content (type 0) row and the dictionary (type
        // 1) row must be starred.
        boolean transResultIsFav = isFavorite(context, transResult);
        if (dict != null) {
            return transResultIsFav && isFavorite(context, dict);
        } else {
            return transResultIsFav;
        }
    }

    /**
     * 根据解释结果判断收藏状态(只收藏内容，不收藏字典)
     */
    public static boolean isFavorite(Context context, TransResult tr) {
        return isFavorite(context, tr.getQuery(), tr.getFrom(), tr.getTo(), 0);
    }

    /**
     * 根据字典信息判断收藏状态
     */
    public static boolean isFavorite(Context context, Dictionary dictionary) {
        return isFavorite(context, dictionary.getTermKey(), dictionary.getLangFrom(), dictionary.getLangTo(), 1);
    }

    /**
     * 根据对话信息判断收藏状态
     */
    public static boolean isFavorite(Context context, Conversation conv) {
        return isFavorite(context, conv.getQueryKey(), conv.getLangFrom(), conv.getLangTo(), 0);
    }

    /**
     * 根据对话信息判断收藏状态
     */
    public static boolean isFavorite(Context context, Sentence sentence) {
        return isFavorite(context, sentence.getOriginal(), sentence.getLangFrom(), sentence.getLangTo(), 0);
    }

    /**
     * 根据拍照解释结果判断收藏状态
     */
    public static boolean isFavorite(Context context, OcrResult ocrResult) {
        // The source text from getSrc(context, false) is cast to String to act as the query key.
        return isFavorite(context, (String)ocrResult.getSrc(context, false), ocrResult.from, ocrResult.to, 0);
    }

    /**
     * 收藏词典
     */
    public static void setFavorite(Context context, Dictionary dictionary) {
        // Each setFavorite overload follows the same steps: convert to a Favorite, merge it into
        // the local table through insert, then upload it with response.
        if (dictionary == null) {
            return;
        }
        Favorite fav = EntityUtil.dict2Favorite(dictionary);
        insert(context, fav);
        AppUtil.uploadFavorite(context, fav, response);
    }

    public static void setFavorite(Context context, TransResult tr, Dictionary dict) {
        // Each part is null-checked by its own overload, so a null dictionary only skips the
        // dictionary favorite.
        setFavorite(context, tr);
        setFavorite(context, dict);
    }

    /**
     * 收藏历史卡片
     */
    public static void setFavorite(Context context, History history) {
        if (history == null) {
            return;
        }
        HistoryDao hisDao = DaoFactory.getHistoryDao(context);
        if (hisDao == null) {
            return;
        }
        // Stars every history row with the same key and languages, of any type. Each is inserted
        // and uploaded on its own.
        List<History> hisList = hisDao.queryBuilder().where(HistoryDao.Properties.QueryKey.eq(history.getQueryKey()),
                HistoryDao.Properties.LangFrom.eq(history.getLangFrom()),
                        HistoryDao.Properties.LangTo.eq(history.getLangTo())).list();
        int size = hisList == null ? 0 : hisList.size();
        for (int i = 0; i < size; i++) {
            Favorite fav = EntityUtil.hisotry2Favorite(hisList.get(i));
            insert(context, fav);
            AppUtil.uploadFavorite(context, fav, response);
        }
    }

    /**
     * 收藏解释结果
     */
    public static void setFavorite(Context context, TransResult tr) {
        if (tr == null) {
            return;
        }
        Favorite fav = EntityUtil.transResult2Favorite(tr);
        insert(context, fav);
        AppUtil.uploadFavorite(context, fav, response);
    }

    /**
     * 收藏对话
     */
    public static void setFavorite(Context context, Conversation conv) {
        if (conv == null) {
            return;
        }
        Favorite fav = EntityUtil.conversation2Favorite(conv);
        insert(context, fav);
        AppUtil.uploadFavorite(context, fav, response);
    }

    /**
     * 收藏对话
     */
    public static void setFavorite(Context context, Sentence sentence) {
        if (sentence == null) {
            return;
        }
        Favorite fav = EntityUtil.sentence2Favorite(sentence);
        insert(context, fav);
        AppUtil.uploadFavorite(context, fav, response);
    }

    /**
     * 收藏拍照
     */
    public static void setFavorite(Context context, OcrResult ocrResult) {
        if (ocrResult == null) {
            return;
        }
        Favorite fav = EntityUtil.ocrResult2Favorite(context, ocrResult);
        insert(context, fav);
        AppUtil.uploadFavorite(context, fav, response);
    }

    /**
     * 收藏拍照
     */
    public static void setFavorite(Context context, String query, String from, String to, String path) {
        Favorite fav = EntityUtil.ocrResult2Favorite(context, query, from, to, path);
        insert(context, fav);
        AppUtil.uploadFavorite(context, fav, response);
    }

    /**
     * 插入收藏
     */
    public static void insert(Context context, Favorite favorite) {
        // The flag is set before the DAO check, so the caller's object is marked starred even when
        // nothing is saved.
        favorite.setIsFavorite(1);
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }

        // A dictionary favorite without a JSON meaning takes its meanings and languages from the
        // local dictionary. This must come before the lookup at 517, because that lookup matches
        // on the languages it may rewrite.
        if (favorite.getType().intValue() == 1 && TextUtils.isEmpty(favorite.getJsonMean())) {
            Dictionary dict = DictionaryUtil.getDictionary(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
            if (dict != null) {
                favorite.setJsonMean(dict.getTermValue());
                favorite.setSimpleMean(dict.getSimpleMean());
                favorite.setLangFrom(dict.getLangFrom());
                favorite.setLangTo(dict.getLangTo());
            }
        }

        // Because the lookup includes soft-deleted rows, starring something again revives its old
        // row instead of adding a duplicate.
        Favorite oldFav = getFavorite(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo(), favorite.getType());
        if (TextUtils.isEmpty(favorite.getUid())) {
            String newUid = SapiAccountManager.getInstance().getSession("uid");
            if (!TextUtils.isEmpty(newUid)) {
                favorite.setUid(newUid);
            }
        }
        // Merges into the existing row. The favorite time is the new one if it is positive, else
        // now. Non-empty uid, meanings and target language overwrite the stored ones. The source
        // language is kept only when the new one is "auto", so a detected language is not replaced
        // by "auto".
        if (oldFav != null) {
            if (favorite.getFavoriteTime() != null && favorite.getFavoriteTime() > 0) {
                oldFav.setFavoriteTime(favorite.getFavoriteTime());
            } else {
                oldFav.setFavoriteTime(System.currentTimeMillis());
            }

            if (!TextUtils.isEmpty(favorite.getUid())) {
                oldFav.setUid(favorite.getUid());
            }
            if (!TextUtils.isEmpty(favorite.getJsonMean())) {
                oldFav.setJsonMean(favorite.getJsonMean());
            }
            if (!TextUtils.isEmpty(favorite.getSimpleMean())) {
                oldFav.setSimpleMean(favorite.getSimpleMean());
            }
            if (!"auto".equals(favorite.getLangFrom())) {
                oldFav.setLangFrom(favorite.getLangFrom());
            }
            if (!TextUtils.isEmpty(favorite.getLangTo())) {
                oldFav.setLangTo(favorite.getLangTo());
            }
            oldFav.setIsFavorite(1);
            favDao.update(oldFav);
        } else {
            // A new row is inserted with whatever uid the session supplied, which may still be
            // empty when signed out.
            favDao.insert(favorite);
        }
    }

    /**
     * 从服务器删除收藏
     */
    public static void delFavoriteFromServer(Context context, Favorite favorite) {
        if (favorite == null) {
            return;
        }

        Favorite oldFav = getFavorite(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo(), favorite.getType());
        if (oldFav == null) {
            return;
        }

        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        oldFav.setIsFavorite(0);
        if (favorite.getFavoriteTime() != null && favorite.getFavoriteTime() > 0) {
            oldFav.setFavoriteTime(favorite.getFavoriteTime());
        } else {
            oldFav.setFavoriteTime(System.currentTimeMillis());
        }
        favDao.update(oldFav);
    }

    /**
     * 从数据库和服务器删除
     */
    public static void delFavoriteBoth(Context context, Favorite fav) {
        if (fav == null) {
            return;
        }
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        List<Favorite> favs;
        // Signed out, the starred rows for the key and languages (of any type) are removed
        // outright. Signed in, they are soft-deleted with the current time and uploaded so the
        // server learns of the deletion.
        if (!SapiAccountManager.getInstance().isLogin()) {
            favs = getFavorites(context, fav.getQueryKey(), fav.getLangFrom(), fav.getLangTo());
            if (favs != null) {
                favDao.deleteInTx(favs);
            }
        } else {
            favs = getFavorites(context, fav.getQueryKey(), fav.getLangFrom(), fav.getLangTo());
            if (favs != null) {
                int size = favs.size();
                for (int i = 0; i < size; i++) {
                    Favorite rwFav = favs.get(i);
                    rwFav.setFavoriteTime(System.currentTimeMillis());
                    rwFav.setIsFavorite(0);
                }
                favDao.updateInTx(favs);
                AppUtil.uploadFavorites(context, favs, delRsponse);
            }
        }
    }

    /**
     * 从数据库和服务器删除
     */
    public static void delFavoriteBoth(Context context, List<Favorite> favs) {
        // Batch form of the method above. Signed out, each input's matches are deleted in their
        // own transaction. Signed in, all matches are collected into one update and one upload.
        if (favs == null || favs.isEmpty()) {
            return;
        }
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        List<Favorite> list;
        if (!SapiAccountManager.getInstance().isLogin()) {
            int favCount = favs.size();
            for (int i = 0; i < favCount; i++) {
                Favorite fav = favs.get(i);
                list = getFavorites(context, fav.getQueryKey(), fav.getLangFrom(), fav.getLangTo());
                if (list != null) {
                    favDao.deleteInTx(list);
                }
            }
        } else {
            List<Favorite> waitDelete = new ArrayList<Favorite>();
            int favCount = favs.size();
            for (int i = 0; i < favCount; i++) {
                Favorite fav = favs.get(i);
                list = getFavorites(context, fav.getQueryKey(), fav.getLangFrom(), fav.getLangTo());
                int size = list == null ? 0 : list.size();
                for (int j = 0; j < size; j++) {
                    Favorite rwFav = list.get(j);
                    // Two inputs with the same key and languages find the same rows, and the
                    // equals check stops such a row from being stamped and uploaded twice.
                    if (!waitDelete.contains(rwFav)) {
                        rwFav.setFavoriteTime(System.currentTimeMillis());
                        rwFav.setIsFavorite(0);
                        waitDelete.add(rwFav);
                    }
                }
            }
            favDao.updateInTx(waitDelete);
            AppUtil.uploadFavorites(context, waitDelete, delRsponse);
        }
    }

    /**
     * 删除收藏
     */
    public static void delFavorite(Context context, Favorite favorite) {
        // Signed out, the row is removed locally. Signed in, it is soft-deleted and sent through
        // update, which issues a delete request because the flag is now 0.
        if (favorite == null) {
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
            if (favDao == null) {
                return;
            }
            favDao.delete(favorite);
        } else {
            favorite.setFavoriteTime(System.currentTimeMillis());
            favorite.setIsFavorite(0);
            update(context, favorite);
        }
    }

    /**
     * 批量删除
     */
    public static void delFavorite(Context context, List<Favorite> favList) {
        // No login check: every row in the list is soft-deleted and uploaded with delRsponse.
        // Flags and times are set on the caller's objects before the DAO check, so they change
        // even if nothing is saved.
        FavoriteDao favDao;
        if(favList == null) {
            return;
        }

        int favCount = favList.size();
        for (int i = 0; i < favCount; i++) {
            favList.get(i).setFavoriteTime(System.currentTimeMillis());
            favList.get(i).setIsFavorite(0);
        }
        favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        favDao.updateInTx(favList);
        AppUtil.uploadFavorites(context, favList, delRsponse);
    }

    /**
     * 删除历史卡片收藏
     */
    public static void delFavorite(Context context, History history) {
        // The lookup may return null, which makes delFavorite return at once; the deleteFavorite
        // call below still runs either way. When signed in, update inside delFavorite has already
        // sent one delete request with response.
        Favorite fav = getFavorite(context, history.getQueryKey(), history.getLangFrom(), history.getLangTo(), history.getType());
        delFavorite(context, fav);
        AppUtil.deleteFavorite(context, fav, delRsponse);
    }

    /**
     * 删除数据库和服务器上历史卡片收藏
     */
    public static void delBothFavorite(Context context, History history) {
        // Only starred rows match, of any type. delFavorite(list) already uploads the list with
        // delRsponse before the upload on the next line.
        List<Favorite> favs = getFavorites(context, history.getQueryKey(),
                history.getLangFrom(), history.getLangTo());
        delFavorite(context, favs);
        AppUtil.uploadFavorites(context, favs, delRsponse);
    }

    /**
     * 取消词典收藏
     */
    public static void delFavorite(Context context, Dictionary dict) {
        // Dictionary favorites are looked up as type 1. The content-based removals below use type
        // 0.
        Favorite fav = getFavorite(context, dict.getTermKey(), dict.getLangFrom(), dict.getLangTo(), 1);
        delFavorite(context, fav);
        AppUtil.deleteFavorite(context, fav, delRsponse);
    }

    /**
     * 取消解释结果收藏
     */
    public static void delFavorite(Context context, TransResult tr) {
        Favorite fav = getFavorite(context, tr.getQuery(), tr.getFrom(), tr.getTo(), 0);
        delFavorite(context, fav);
        AppUtil.deleteFavorite(context, fav, delRsponse);
    }

    /**
     * 取消会话收藏
     */
    public static void delFavorite(Context context, Sentence sentence) {
        Favorite favorite = getFavorite(context, sentence.getOriginal(), sentence.getLangFrom(), sentence.getLangTo(), 0);
        delFavorite(context, favorite);
        AppUtil.deleteFavorite(context, favorite, delRsponse);
    }

    /**
     * 取消拍照收藏
     */
    public static void delFavorite(Context context, OcrResult ocrResult) {
        // The OCR source text from getSrcText is used as the query key, with the result's from and
        // to languages.
        Favorite favorite = getFavorite(context, ocrResult.getSrcText(context), ocrResult.from, ocrResult.to, 0);
        delFavorite(context, favorite);
        AppUtil.deleteFavorite(context, favorite, delRsponse);
    }

    /**
     * 根据key value删除收藏
     */
    public static void delFavorite(Context context, String query, String from, String to) {
        Favorite favorite = getFavorite(context, query, from, to, 0);
        delFavorite(context, favorite);
        AppUtil.deleteFavorite(context, favorite, delRsponse);
    }

    /**
     * 更新收藏
     */
    public static void update(Context context, Favorite favorite) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        if (TextUtils.isEmpty(favorite.getUid())) {
            String newUid = SapiAccountManager.getInstance().getSession("uid");
            if (!TextUtils.isEmpty(newUid)) {
                favorite.setUid(newUid);
            }
        }
        favDao.update(favorite);
        if (favorite.getIsFavorite() == 0) {
            AppUtil.deleteFavorite(context, favorite, response);
        } else {
            AppUtil.uploadFavorite(context, favorite, response);
        }
    }

    /**
     * 批量更新收藏
     */
    public static void updateBoth(Context context, List<Favorite> favList) {
        if (favList == null || favList.isEmpty()) {
            return;
        }
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }

        // Only the first row's uid is checked. Example: if row 0 has an empty uid, every row gets
        // the session uid, even rows that already had one. If row 0 has a uid, no row is filled.
        String uid = favList.get(0).getUid();
        int favCount = favList.size();
        for (int i = 0; i < favCount; i++){
            if (TextUtils.isEmpty(uid)) {
                String newUid = SapiAccountManager.getInstance().getSession("uid");
                if (!TextUtils.isEmpty(newUid)) {
                    favList.get(i).setUid(newUid);
                }
            }
            // Each row is updated and sent on its own, without a transaction, so a failure
            // part-way leaves the earlier rows saved.
            favDao.update(favList.get(i));
            if (favList.get(i).getIsFavorite() == 0) {
                AppUtil.deleteFavorite(context, favList.get(i), response);
            } else {
                AppUtil.uploadFavorite(context, favList.get(i), response);
            }
        }
    }

    /**
     * 根据查询词和type查询收藏
     */
    public static List<Favorite> getByKey(Context context, String query,
            int type) {
        List<Favorite> favs;
        // An empty query falls back to every starred row of that type, newest first.
        if (TextUtils.isEmpty(query)) {
            favs = getByType(context, type);
        } else {
            FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
            if (favDao == null) {
                return null;
            }
            // Substring match through SQL LIKE, so % and _ in the query act as wildcards. Results
            // are starred rows of the type, newest first.
            favs = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.Type.eq(type), FavoriteDao.Properties.IsFavorite.eq(1),
                            FavoriteDao.Properties.QueryKey.like("%" + query + "%"))
                    .orderDesc(FavoriteDao.Properties.FavoriteTime).list();
        }
        return favs;
    }

    /**
     * 获得全部收藏，重复的条目只显示一项
     * @param lang fromLang
     */
    public static List<Favorite> getDistinctFavorites(Context context, String lang) {
        List<Favorite> favs = null;
        DaoSession session = DaoFactory.getDaoSession(context);
        if (session == null) {
            return favs;
        }

        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return favs;
        }

        // LOG_SQL is a static greenDAO switch, so this turns SQL logging off for every query
        // builder from here on.
        QueryBuilder.LOG_SQL = false;
        if (TextUtils.isEmpty(lang)) {
            favs = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.IsFavorite.eq(1))
                    .whereOr(FavoriteDao.Properties.Type.eq(1), FavoriteDao.Properties.Type.eq(0)).orderCustom(FavoriteDao.Properties.QueryKey, "ASC")
                    .orderDesc(FavoriteDao.Properties.Type)
                    .list();
        } else {
            favs = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.IsFavorite.eq(1), FavoriteDao.Properties.LangFrom.eq(lang))
                    .whereOr(FavoriteDao.Properties.Type.eq(1), FavoriteDao.Properties.Type.eq(0)).orderCustom(FavoriteDao.Properties.QueryKey, "ASC")
                    .orderDesc(FavoriteDao.Properties.Type)
                    .list();
        }

        // 处理重复数据(相邻条目相同时只保留一项)
        int favCount = favs == null ? 0 : favs.size();
        // The size is read again on each pass because removals shrink the list, and i stays put
        // after a removal so a run of three equal rows collapses to one. Only neighbours are
        // compared, which is why the key sort is needed. With dictionary rows ordered first, the
        // dictionary version is kept. Example: apple/1, apple/0, banana/0 gives apple/1, banana/0.
        if (favCount > 1) {
            Favorite curFav;
            for (int i = 0; i < favs.size() - 1; ) {
                curFav = favs.get(i);
                if (curFav.equalsIgnoreType(favs.get(i + 1))) {
                    favs.remove(i + 1);
                } else {
                    i++;
                }
            }
        }

        return favs;
    }

    /**
     * 根据type查询收藏
     */
    public static List<Favorite> getByType(Context context, int type) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return null;
        }
        return favDao.queryBuilder()
                .where(FavoriteDao.Properties.Type.eq(type), FavoriteDao.Properties.IsFavorite.eq(1))
                .orderDesc(FavoriteDao.Properties.FavoriteTime)
                .list();
    }

    /**
     * 根据源语言查询收藏按收藏时间排序
     */
    public static List<Favorite> getByFromOrderByTime(Context context, String from) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return null;
        }
        List<Favorite> favList;
        if (TextUtils.isEmpty(from)) {
            favList = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.IsFavorite.eq(1))
                    .orderDesc(FavoriteDao.Properties.FavoriteTime).list();
        } else {
            favList = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.LangFrom.eq(from), FavoriteDao.Properties.IsFavorite.eq(1))
                    .orderDesc(FavoriteDao.Properties.FavoriteTime).list();
        }
        return favList;
    }

    /**
     * 根据源语言查询收藏按首字母排序
     */
    public static List<Favorite> getByFromOrderByKey(Context context, String from) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return null;
        }
        List<Favorite> favList = null;
        if (TextUtils.isEmpty(from)) {
            favList = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.IsFavorite.eq(1))
                    .orderAsc(FavoriteDao.Properties.QueryKey)
                    .list();
        } else {
            favList = favDao.queryBuilder()
                    .where(FavoriteDao.Properties.LangFrom.eq(from), FavoriteDao.Properties.IsFavorite.eq(1))
                    .orderAsc(FavoriteDao.Properties.QueryKey)
                    .list();
        }
        return favList;
    }

    /**
     * 获取收藏时间晚于上次同步时间的收藏
     */
    public static List<Favorite> getSyncData(Context context) {
        long timestamp = getFavoriteSyncTimestamp(context);
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return null;
        }
        QueryBuilder<Favorite> builder = favDao.queryBuilder();
        // The stored value is multiplied by 1000 before comparing with FavoriteTime, which this
        // class fills from System.currentTimeMillis. Example: a stored 1000 selects rows after
        // 1,000,000 ms.
        builder.where(FavoriteDao.Properties.FavoriteTime.gt(timestamp * 1000));
        List<Favorite> favList = builder.list();
        return favList;
    }

    /**
     * 清空收藏同步时间
     */
    public static void clearFavoriteSyncTimestamp(Context context) {
        TimestampDao tsDao = DaoFactory.getTimestampDao(context);
        if (tsDao == null) {
            return;
        }
        tsDao.deleteAll();
    }

    /**
     * 校正收藏中源语言等于目标语言的收藏
     */
    public static void checkFavLang(Context context) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        Favorite fav;
        List<Favorite> favs = null;
        try {
            favs = favDao.queryRaw("WHERE T.'IS_FAVORITE'=1 and T.'LANG_FROM'=T.'LANG_TO'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(favs == null || favs.size() == 0) {
            return;
        }

        int size = favs.size();
        // One try covers the whole loop, so an exception on one row, such as a null language,
        // stops the repair of every row after it.
        try {
            for (int i = 0; i < size; i++) {
                fav = favs.get(i);
                // 源语言与目标语言相同且不为auto时才处理
                if (!fav.getLangFrom().equals(fav.getLangTo()) || "auto".equals(fav.getLangFrom())) {
                    continue;
                }
                if (1 == fav.getType()) {
                    // A dictionary row takes both languages from the local dictionary entry for
                    // its key when there is one. Otherwise, like content rows, it gets a target of
                    // en when the source is zh, and zh for any other source. Example: en to en
                    // becomes en to zh.
                    Dictionary dict = DictionaryDaoExtend.getWord(context, fav.getQueryKey());
                    if (dict != null) {
                        fav.setLangFrom(dict.getLangFrom());
                        fav.setLangTo(dict.getLangTo());
                    } else {
                        if (fav.getLangFrom().equals("zh")) {
                            fav.setLangTo("en");
                        } else {
                            fav.setLangTo("zh");
                        }
                    }
                } else {
                    if (fav.getLangFrom().equals("zh")) {
                        fav.setLangTo("en");
                    } else {
                        fav.setLangTo("zh");
                    }
                }
                update(context, fav);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动检测语种更新
     */
    public static void updateAuto(Context context) {
        if(!NetworkUtil.isConnected(context)) {
            return;
        }
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        List<Favorite> favs = null;
        try {
            favs = favDao.queryRaw("WHERE T.'IS_FAVORITE'=1 and (T.'LANG_FROM'='auto' or (T.'LANG_FROM'=T.'LANG_TO' and T.'TYPE'=1))");
        } catch (Exception e) {
            e.printStackTrace();
        }

        int autoCount = favs == null ? 0 : favs.size();
        if (autoCount == 0) {
            LogUtil.d("没有源语言是自动检测的收藏数据");
            return;
        }
        JSONArray across;
        across = new JSONArray();
        for (int i = 0; i < autoCount; i++) {
            // Keys go into the JSON array in the raw query's row order, one entry per row,
            // duplicates included.
            across.put(favs.get(i).getQueryKey());
        }
        AppUtil.detectLanguage(context, across.toString(), detectResponse);
    }

    /**
     * 删除查询词为空的收藏
     */
    public static void delEmptyFav(Context context) {
        FavoriteDao favDao = DaoFactory.getFavoriteDao(context);
        if (favDao == null) {
            return;
        }
        List<Favorite> favs = favDao.queryBuilder().where(FavoriteDao.Properties.QueryKey.eq("")).list();
        if (favs != null && favs.size() != 0) {
            delFavorite(context, favs);
        }
    }

    private static void print(List<SectionListItem<Favorite>> items) {
    }

}
