/*
 * Keeps the local favorite (starred) records in a greenDAO FavoriteDao, builds list rows from them
 * for display, and sends adds and deletes to the server through TranslateApi with shared static
 * callbacks. Display reads go through getDistinctFavorites, are sorted by time or by index letter,
 * and are wrapped in SectionListItem rows, with letter or language headers added where asked.
 * Writes either merge through insert or set IsFavorite to 0 with a fresh FavoriteTime; several
 * delete paths remove rows outright when the account is not logged in. isFavorite reads the
 * Favorite2 and FavoriteGroup stores, not FavoriteDao. updateAuto with detectResponse,
 * checkFavLang, resetUid and delEmptyFav repair language, owner and empty-key rows.
 */
package com.baidu.baidutranslate.favorite.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDaoExtend;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.FavoriteDao;
import com.baidu.baidutranslate.data.FavoriteDao.Properties;
import com.baidu.baidutranslate.data.parser.LetterIndexer;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDaoExtend {
    /**
     * Order value 0: neither list builder re-sorts for it, so rows keep the query order from
     * getDistinctFavorites, which is QueryKey ascending and then Type descending.
     */
    private static final int ORDER_TYPE_KEY_ASC = 0;
    /** 排序：时间降序 */
    private static final int ORDER_TYPE_TIME_DESC = 1;
    /** 排序：首字母升序，要求传入List<SectionListItem<?>> ，由于#排在最后，所以不能直接使用String.compareTo方法 */
    private static final int ORDER_TYPE_FIRST_LETTER_ASC = 2;
    /** 排序：随机顺序 */
    public static final int ORDER_TYPE_RANDOM = 10;
    private static LetterIndexer characterParser = LetterIndexer.getInstance();;
    
    
    /**
     * Negating compareTo puts the larger FavoriteTime, the newer row, first. Every compared row
     * needs a non-null FavoriteTime, because the getter's result is dereferenced directly.
     */
    private static Comparator<Favorite> timeDescComparator = new Comparator<Favorite>() {
        @Override
        public int compare(Favorite lhs, Favorite rhs) {
            return -lhs.getFavoriteTime().compareTo(rhs.getFavoriteTime());
        }
    };
    
    /** type：1 为头部，0 为普通条目 */
    private static Comparator<SectionListItem<?>> headerFirstLetterAscComparator = new Comparator<SectionListItem<?>>() {
        @Override
        public int compare(SectionListItem<?> lhs, SectionListItem<?> rhs) {
            if (lhs.sortLetter.equals(rhs.sortLetter)) {
                if (lhs.type == 1 && rhs.type == 0) {
                    return -1;
                }else if (lhs.type == 0 && rhs.type == 1) {
                    return 1;
                }
                return 0;
            }
            
            if (lhs.sortLetter.equals("#")) {
                return 1;
            }else if (rhs.sortLetter.equals("#")) {
                return -1;
            }else {
                return lhs.sortLetter.compareTo(rhs.sortLetter);
            }
        }
    };
    
    /**
     * Orders language headers for getGroupsByLang. A header whose sectionText is "auto" or "other"
     * goes after every other header. Otherwise headers are ordered by childCount, largest first.
     * Two "auto"/"other" headers are also ordered by childCount, so with counts 3 and 5 the 5
     * comes first.
     */
    private static Comparator<SectionListItem<?>> headerChildDescComparator = new Comparator<SectionListItem<?>>() {

        @Override
        public int compare(SectionListItem<?> lhs, SectionListItem<?> rhs) {
            boolean lhsShouldLast = "auto".equals(lhs.sectionText) || "other".equals(lhs.sectionText);
            boolean rhsShouldLast = "auto".equals(rhs.sectionText) || "other".equals(rhs.sectionText);
            if (lhsShouldLast && !rhsShouldLast) {
                return 1;
            }else if (!lhsShouldLast && rhsShouldLast) {
                return -1;
            }
            
            
            if (lhs.childCount > rhs.childCount) {
                return -1;
            }else if (lhs.childCount < rhs.childCount) {
                return 1;
            }else {
                return 0;
            }
        }

        
        
    };
    
    /**
     * 获取收藏列表，按语种归类，返回头部header列表
     * @param list
     * @return
     */
    public static List<SectionListItem<Favorite>> getGroupsByLang(List<SectionListItem<Favorite>> list) {
        // Returns null rather than an empty list for null or empty input.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<SectionListItem<Favorite>> groups = new ArrayList<SectionListItem<Favorite>>();
        
        // langKeys and groups grow together, so a language's index in langKeys is also the index
        // of its header in groups. The indexOf lookup below relies on this, and it holds only
        // until groups is sorted.
        List<String> langKeys = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            SectionListItem<Favorite> item = list.get(i);
            // Each normal row adds one to the count of the header for its source language, and
            // creates that header on the language's first appearance.
            if (item.type == 0) {
                String langFrom = item.getData().getLangFrom();
                if (!langKeys.contains(langFrom)) {
                    langKeys.add(langFrom);
                    SectionListItem<Favorite> header = new SectionListItem<Favorite>();
                    header.type = 1;
                    header.sectionText = langFrom;
                    header.childCount++;
                    groups.add(header);
                }else {
                    SectionListItem<Favorite> header =  groups.get(langKeys.indexOf(langFrom));
                    header.childCount++;
                }
            }else {
                // A header row already in the input is reused as the group only if its sectionText
                // has not been seen. Its childCount is reset so that later rows of that language
                // count from zero. If normal rows of the same language came first, the header
                // created for them is kept and this input header is dropped.
                if (!langKeys.contains(item.sectionText)) {
                    langKeys.add(item.sectionText);
                    groups.add(item);
                    item.childCount = 0;
                }
            }
        }
        
        // Sorting happens after counting is finished, so the index link with langKeys is no longer
        // needed.
        Collections.sort(groups, headerChildDescComparator);
        print(groups);
        return groups;
    }
    /**
     * 对传入的favorites添加首字母标签头部
     * @param favorites
     * @return
     */
    private static List<SectionListItem<Favorite>> addFirstLetterHeaders(List<SectionListItem<Favorite>> favorites) {
        // Expects the input already ordered so that equal sortLetters are next to each other. A
        // letter that shows up again after another letter gets a second header of its own.
        if (favorites == null || favorites.isEmpty()) {
            return null;
        }
        List<SectionListItem<Favorite>> listWithHeader = new ArrayList<SectionListItem<Favorite>>();
        SectionListItem<Favorite> lastNormalItem = null;
        String lastSectionText = null;
        // sectionPosition is the number of headers made so far. Right after a header is made, the
        // current section's index is sectionPosition - 1, which is why items that continue a
        // section use that value.
        int sectionPosition = 0;
        // listPosition is the item's index within its section. It is reset to 0 each time a header
        // starts a new section.
        int listPosition = 0;
        for (int i = 0; i < favorites.size(); i++) {
            SectionListItem<Favorite> currentItem = favorites.get(i);
            // Example trace for letters A, A, B: header A (section 0); A (section 0, position 0,
            // first); A (section 0, position 1); header B (section 1); B (section 1, position 0,
            // first). The second A is marked last when B's section begins.
            if (lastSectionText != null && lastSectionText.equals(currentItem.sortLetter)) {
                currentItem.sectionPosition = sectionPosition - 1;
            }else {
                SectionListItem<Favorite> header = new SectionListItem<Favorite>();
                header.sectionText = currentItem.sortLetter;
                header.type = 1;
                header.sortLetter = currentItem.sortLetter;
                header.sectionPosition = sectionPosition;
                listWithHeader.add(header);
                lastSectionText = currentItem.sortLetter;
                currentItem.sectionPosition = sectionPosition;
                sectionPosition++;
                listPosition = 0;
            }
            // Position 0 means a new section has just begun, so the previous normal item was the
            // last one of the section before.
            if (listPosition == 0 && lastNormalItem != null) {
                lastNormalItem.isLastItemInSection = true;
            }
            currentItem.isFirstItemInSection = (listPosition == 0);
            currentItem.listPosition = listPosition;
            listPosition++;
            listWithHeader.add(currentItem);
            
            lastNormalItem = currentItem;
        }
        // Closes the final section, which no new header follows.
        if (lastNormalItem != null) {
            lastNormalItem.isLastItemInSection = true;
        }
        print(listWithHeader);
        return listWithHeader;
    }
    
    
    

    /**
     * 无头部收藏数据
     * @param orderType
     * @return
     */
    public static List<SectionListItem<Favorite>> getFavoritesWithoutHeaders(Context ctx, String fromLang, int orderType) {
        // Returns null when there are no favorites. getFavoritesWithHeaders returns an empty list
        // in the same case.
        List<Favorite> favorites = getDistinctFavorites(ctx, fromLang);
        if (favorites == null || favorites.size() == 0) {
            return null;
        }
        // Time order is applied to the raw Favorite list. Letter order waits until the rows are
        // wrapped, because its comparator reads SectionListItem.sortLetter.
        if (orderType == ORDER_TYPE_TIME_DESC) {
            Collections.sort(favorites, timeDescComparator);
        }
        List<SectionListItem<Favorite>> resultList = new ArrayList<SectionListItem<Favorite>>();
        for (int i = 0; i < favorites.size(); i++) {
            Favorite favorite = favorites.get(i);
            SectionListItem<Favorite> item = new SectionListItem<Favorite>();
            item.setData(favorite);
            item.type = 0;
            // Without headers the whole list is one section (sectionPosition 0): the first row
            // opens it and the last row closes it.
            item.isFirstItemInSection = (i == 0);
            item.isLastItemInSection = (i == favorites.size() -1);
            item.listPosition = i;
            item.sectionPosition = 0;
            item.sortLetter = LetterIndexer.getIndexLetter(favorite.getQueryKey());
            resultList.add(item);
        }
        if (orderType == ORDER_TYPE_FIRST_LETTER_ASC) {
            // Sorting moves rows away from the first, last and position values set above, so those
            // are recomputed from the new order.
            Collections.sort(resultList, headerFirstLetterAscComparator);
            for (int i = 0; i < resultList.size(); i++) {
                SectionListItem<Favorite> item = resultList.get(i);
                item.isFirstItemInSection = (i == 0);
                item.isLastItemInSection = (i == resultList.size() - 1);
                item.listPosition = i;
            }
        }
        return resultList;
    }
    /**
     * 获取收藏数据，基于首字母归类，自带字母标签
     * @param orderType
     * @param fromLang
     * @return
     */
    public static List<SectionListItem<Favorite>> getFavoritesWithHeaders(Context ctx, String fromLang, int orderType) {
        List<SectionListItem<Favorite>> listWithHeaders = new ArrayList<SectionListItem<Favorite>>();

        // When the list is non-empty, addFirstLetterHeaders cannot return null, so this method
        // always returns a non-null list.
        List<Favorite> list = getDistinctFavorites(ctx, fromLang);
        if (list != null && list.size() > 0) {
            if (orderType == ORDER_TYPE_TIME_DESC) {
                Collections.sort(list, timeDescComparator);
            }
            for (int i = 0; i < list.size(); i++) {
                Favorite data = list.get(i);
                SectionListItem<Favorite> item = new SectionListItem<Favorite>();
                item.setData(data);
                item.type = 0;
                item.sortLetter = LetterIndexer.getIndexLetter(data.getQueryKey());
                listWithHeaders.add(item);
            }
            // Only letter order keeps equal letters together. With time order, each run of equal
            // letters gets its own header, so one letter can appear several times.
            if (orderType == ORDER_TYPE_FIRST_LETTER_ASC) {
                Collections.sort(listWithHeaders, headerFirstLetterAscComparator);
            }
            listWithHeaders = addFirstLetterHeaders(listWithHeaders);
        }
        
        print(listWithHeaders);
        
        return listWithHeaders;
        
    }
    
    /**
     * 查询
     * @param context
     * @param queryKey
     * @param from
     * @param to
     * @param type
     * @return
     */
    public static Favorite getFavorite(final Context context, String queryKey, String from, String to, int type) {
        // Returns null if the DAO is missing, if the query throws (the exception is only printed),
        // or if nothing matches. The match uses key, both languages and type, and ignores
        // IsFavorite, so unstarred rows can be returned. When several rows match, the first one
        // listed is used.
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        List<Favorite> list = null;
        try {
            list = dao.queryBuilder().where(Properties.QueryKey.eq(queryKey), Properties.LangFrom.eq(from), Properties.LangTo.eq(to), Properties.Type.eq(type)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }
    
    /**
     * 查询已收藏数据
     * @param context
     * @param queryKey
     * @param from
     * @param to
     * @param type
     * @return
     */
    public static Favorite getStarred(final Context context, String queryKey, String from, String to, int type) {
        // Same lookup as getFavorite, but limited to rows with IsFavorite = 1.
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        List<Favorite> list = null;
        try {
            list = dao.queryBuilder().where(Properties.QueryKey.eq(queryKey), Properties.LangFrom.eq(from), Properties.LangTo.eq(to), Properties.Type.eq(type), Properties.IsFavorite.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }
    
    /**
     * 查询数据
     * @param context
     * @param queryKey
     * @param from
     * @param to
     * @return
     */
    private static List<Favorite> getFavorites(final Context context, String queryKey, String from, String to) {
        // Matches every type and only starred rows. It can return null when the query throws, and
        // the callers check for that.
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        List<Favorite> list = null;
        try {
            list = dao.queryBuilder().where(Properties.QueryKey.eq(queryKey), Properties.LangFrom.eq(from), Properties.LangTo.eq(to), Properties.IsFavorite.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    

    /**
     * 是否已收藏
     * @param context
     * @param queryKey
     * @param from
     * @param to
     * @return
     */
    public static boolean isFavorite(Context context, String queryKey, String from, String to) {
        // The check reads the Favorite2 store, not FavoriteDao. A missing row, or an IsFavorite
        // that is null or 0, means not starred.
        Favorite2 favorite = Favorite2DaoExtend.getFavorite(context, queryKey, from, to);
        if (favorite == null || favorite.getIsFavorite() == null || favorite.getIsFavorite() == 0) {
            return false;
        }
        
        // A favorite whose group cannot be found still counts as starred.
        FavoriteGroup group = FavoriteGroupDaoExtend.getById(context, favorite.getFavoriteGroupId());
        if (group == null) {
            return true;
        }
        
        // A found group makes the favorite count as starred only when its order is not negative
        // and its type is not 3.
        return group.getGroupOrder() >= 0 && group.getGroupType() != 3;
    }
    
    public static boolean isFavorite(Context context, Favorite favorite) {
        return favorite != null && isFavorite(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
    }
    
    public static boolean isFavorite(Context context, TransResult transResult, Dictionary dict) {
    	// With a dictionary entry, both the translation and the word must be starred. Without one,
    	// only the translation decides.
    	boolean isStarred = isFavorite(context, transResult);
    	if (dict == null) {
			return isStarred;
		}
    	
    	return isStarred && isFavorite(context, dict);
    }
    
    public static boolean isFavorite(Context context, TransResult transResult) {
        // transResult must be non-null, because its getters are called directly. The single-object
        // overloads below have the same requirement.
        return isFavorite(context, transResult.getQuery(), transResult.getFrom(), transResult.getTo());
    }
    
    public static boolean isFavorite(Context context, Dictionary dict) {
        return isFavorite(context, dict.getTermKey(), dict.getLangFrom(), dict.getLangTo());
    }
    
    public static boolean isFavorite(Context context, Conversation conversation) {
        return isFavorite(context, conversation.getQueryKey(), conversation.getLangFrom(), conversation.getLangTo());
    }
    
    public static boolean isFavorite(Context context, Sentence sentence) {
        return isFavorite(context, sentence.getOriginal(), sentence.getLangFrom(), sentence.getLangTo());
    }
    
    public static boolean isFavorite(Context context, OcrResult ocrResult) {
        return isFavorite(context, (String)ocrResult.getSrc(false), ocrResult.from, ocrResult.to);
    }
    
    /**
     * 收藏词典数据
     * @param context
     * @param dict
     */
    public static void setFavorite(final Context context, Dictionary dict) {
        // Each setFavorite overload follows the same pattern: it converts the source to a
        // Favorite, merges it into the local table through insert, then sends it to the server.
        // The local write does not wait for the server reply, and the reply is only logged.
        if(dict == null) {
            return;
        }
        Favorite favorite = EntityUtil.dict2Favorite(dict);
        
        insert(context, favorite);
        
        TranslateApi.addFavorite(context, favorite, response);
    }
    
    public static void setFavorite(final Context context, TransResult transResult) {
        if(transResult == null) {
            return;
        }
        Favorite favorite = EntityUtil.transResult2Favorite(transResult);
        
        insert(context, favorite);
        
        TranslateApi.addFavorite(context, favorite, response);
    }
    
    
    /**
     * 收藏常用会话语句
     * @param context
     * @param conversation
     */
    public static void setFavorite(final Context context, Conversation conversation) {
        if(conversation == null) {
            return;
        }
        Favorite favorite = EntityUtil.conversation2Favorite(conversation);
        
        insert(context, favorite);
        
        TranslateApi.addFavorite(context, favorite, response);
    }
    
    /**
     * 收藏双语句
     * @param context
     * @param sentence
     */
    public static void setFavorite(final Context context, Sentence sentence) {
        if(sentence == null) {
            return;
        }
        Favorite favorite = EntityUtil.sentence2Favorite(sentence);
        
       insert(context, favorite);
       
       TranslateApi.addFavorite(context, favorite, response);
    }
    
    /**
     * 收藏图片结果
     * @param context
     * @param ocrResult
     */
    public static void setFavorite(final Context context, OcrResult ocrResult) {
        if(ocrResult == null) {
            return;
        }
        Favorite favorite = EntityUtil.ocrResult2Favorite(context, ocrResult);
        
       insert(context, favorite);
       
       TranslateApi.addFavorite(context, favorite, response);
    }
    
    /**
     * 通过ocr结果，收藏数据
     * @param context
     * @param qk
     * @param lf
     * @param lt
     * @param um
     */
    public static void setFavorite(final Context context, String qk, String lf, String lt, String um) {
        // Unlike the other overloads, this one has no null check; the strings go straight to
        // EntityUtil.
        Favorite favorite = EntityUtil.ocrResult2Favorite(context, qk, lf, lt, um);
        
        insert(context, favorite);
        
        TranslateApi.addFavorite(context, favorite, response);
    }
    
    
    
    /**
     * Shared by add requests and by update/updateBoth. On success the result is cast to String and
     * logged. On failure the call is passed to the superclass with nothing else done.
     */
    private static SimpleCallback response = new SimpleCallback() {
        @Override
        public void onSuccess(Object result) {
            String content = (String) result;
            super.onSuccess(content);
            Logger.logInfo(content);
        }
        @Override
        public void onFailure(Throwable e) {
            super.onFailure(e);
        }
    };
    
    
    public static void insert(Context context, Favorite favorite) {
        // The caller's object is marked starred even when the DAO is missing and nothing is saved.
        favorite.setIsFavorite(1);
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        
        /** 如果收藏的是单词，并没有释义，则获取词典数据存入favorite */
        if (favorite.getType() == 1 && TextUtils.isEmpty(favorite.getJsonMean())) {
            Dictionary dict = TranslateHelper.getDictionary(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
            if (dict != null) {
                favorite.setJsonMean(dict.getJsonTermValue());
                favorite.setSimpleMean(dict.getSimpleMean());
                favorite.setLangFrom(dict.getLangFrom());
                favorite.setLangTo(dict.getLangTo());
            }
        }
        
        // The lookup ignores IsFavorite, so a row that was unstarred earlier is revived and
        // updated instead of a second row being inserted.
        Favorite db_favorite = getFavorite(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo(), favorite.getType());
        // A blank uid is filled from the logged-in session when the session has one. The merge
        // below then carries the uid over to the existing row.
        if (TextUtils.isEmpty(favorite.getUid())) {
            String uid = SapiAccountManager.getInstance().getSession("uid");
            if (!TextUtils.isEmpty(uid)) {
                favorite.setUid(uid);
            }
        }
        if (db_favorite != null) {
            // A positive incoming time is kept; otherwise the current time is used, so the revived
            // row counts as newly changed.
            if (favorite.getFavoriteTime() != null && favorite.getFavoriteTime() > 0) {
                db_favorite.setFavoriteTime(favorite.getFavoriteTime());
            }else {
                db_favorite.setFavoriteTime(System.currentTimeMillis());
            }
            if (!TextUtils.isEmpty(favorite.getUid())) {
                db_favorite.setUid(favorite.getUid());
            }
            // Only non-empty incoming meanings replace the stored ones, so a bare re-star does not
            // erase them.
            if (!TextUtils.isEmpty(favorite.getJsonMean())) {
                db_favorite.setJsonMean(favorite.getJsonMean());
            }
            if (!TextUtils.isEmpty(favorite.getSimpleMean())) {
                db_favorite.setSimpleMean(favorite.getSimpleMean());
            }
            // Any incoming source language other than "auto" overwrites the stored one, so a
            // language already detected is not turned back to "auto".
            if (!"auto".equals(favorite.getLangFrom())) {
				db_favorite.setLangFrom(favorite.getLangFrom());
			}
            if (!TextUtils.isEmpty(favorite.getLangTo())) {
				db_favorite.setLangTo(favorite.getLangTo());
			}
            db_favorite.setIsFavorite(1);
            dao.update(db_favorite);
        }else {
            dao.insert(favorite);
        }
    }
    
    /**
     * Only the local row changes: it is found by key, languages and type, marked unstarred and
     * re-timed. No TranslateApi request is sent here, and nothing happens if no row matches.
     */
    public static void delFavoriteFromServer(Context context, Favorite favorite) {
    	if (favorite == null) {
    		return;
    	}
    	
    	Favorite fav = getFavorite(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo(), favorite.getType());
    	if (fav != null) {
    		FavoriteDao dao = DaoFactory.getFavoriteDao(context);
            if (dao == null) {
                return;
            }

    		fav.setIsFavorite(0);
    		// Uses the caller's time when it is positive, otherwise the current time.
    		if (favorite.getFavoriteTime() != null && favorite.getFavoriteTime() > 0) {
    			fav.setFavoriteTime(favorite.getFavoriteTime());
    		}else {
    			fav.setFavoriteTime(System.currentTimeMillis());
    		}
    		dao.update(fav);
    	}
    }
    
    /**
     * 双向删除
     * @param context
     */
    public static void delFavoriteBoth(Context context, Favorite favorite) {
        if (favorite == null) {
            return;
        }
        
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        // When logged out, every starred row with the same key and languages is deleted outright,
        // whatever its type. No server request is made.
        if (!SapiAccountManager.getInstance().isLogin()) {
            List<Favorite> favList = getFavorites(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
            if (favList != null) {
                dao.deleteInTx(favList);
            }
            return;
        }
        // When logged in, the matching rows are kept but marked unstarred with a fresh time, and
        // then sent to the server for deletion. The fresh time places them inside getSyncData's
        // window.
        List<Favorite> favList = getFavorites(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
        if (favList != null) {
        	for (int i = 0; i < favList.size(); i++) {
        		Favorite fav = favList.get(i);
        		
        		fav.setFavoriteTime(System.currentTimeMillis());
        		fav.setIsFavorite(0);
			}
            dao.updateInTx(favList);
            TranslateApi.deleteFavorites(context, favList, delRsponse);
        }
    }
    
    /**
     * 双向删除
     * @param context
     */
    public static void delFavoriteBoth(Context context, List<Favorite> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        // When logged out, each input favorite's matching starred rows are deleted directly, with
        // one transaction per favorite.
        if (!SapiAccountManager.getInstance().isLogin()) {
        	for (int i = 0; i < list.size(); i++) {
        		Favorite favorite = list.get(i);
        		List<Favorite> favList = getFavorites(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
                if (favList != null) {
                    dao.deleteInTx(favList);
                }
			}
            return;
        }
        // Different input favorites can match the same stored row, so delList holds each row only
        // once (using Favorite.equals) before a single update and a single server request.
        List<Favorite> delList = new ArrayList<Favorite>();
    	for (int i = 0; i < list.size(); i++) {
    		Favorite favorite = list.get(i);
    		List<Favorite> favList = getFavorites(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
            for (int j = 0; j < (favList == null ? 0 : favList.size()); j++) {
                Favorite fav = favList.get(j);
                if (!delList.contains(fav)) {
                    fav.setFavoriteTime(System.currentTimeMillis());
                    fav.setIsFavorite(0);
                    delList.add(fav);
                }
            }
		}
        // Runs even when delList is empty, so the server request is still sent in that case.
        dao.updateInTx(delList);
        TranslateApi.deleteFavorites(context, delList, delRsponse);
    }
    
    /**
     * 删除
     * @param context
     * @param favorite
     */
    public static void delFavorite(Context context, Favorite favorite) {
    	
        if (favorite == null) {
            return;
        }
        
        // When logged in, this is a soft delete: update saves the row and, because IsFavorite is
        // now 0, sends a delete request to the server. When logged out, the given entity is
        // deleted locally only.
        if (SapiAccountManager.getInstance().isLogin()) {
            favorite.setFavoriteTime(System.currentTimeMillis());
            favorite.setIsFavorite(0);
            update(context, favorite);
        } else {
            FavoriteDao dao = DaoFactory.getFavoriteDao(context);
            if (dao == null) {
            	return;
            }
            dao.delete(favorite);
        }
    }
    
    /**
     * 删除
     * @param context
     */
    public static void delFavorite(Context context, List<Favorite> favoriteList) {
        // There is no login check: the rows are always soft-deleted and sent to the server. Times
        // and flags are set on the caller's objects before the DAO check, so they change even if
        // nothing is saved.
        if (favoriteList == null) {
        	return;
        }
        
        for (int i = 0; i < favoriteList.size(); i++) {
        	Favorite favorite = favoriteList.get(i);
        	
        	favorite.setFavoriteTime(System.currentTimeMillis());
        	favorite.setIsFavorite(0);
		}
        
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        dao.updateInTx(favoriteList);
        
        TranslateApi.deleteFavorites(context, favoriteList, delRsponse);
    }
    
    /**
     * 删除
     * @param context
     * @param dict
     */
    public static void delFavorite(Context context, Dictionary dict) {
        // Finds the word row (type 1) for the term. The local change follows delFavorite(Context,
        // Favorite) and its login rules, and then a delete request is sent to the server as well.
        Favorite favorite = getFavorite(context, dict.getTermKey(), dict.getLangFrom(), dict.getLangTo(), 1);
        
        delFavorite(context, favorite);
        
        TranslateApi.deleteFavorite(context, favorite, delRsponse);
    }
    
    /**
     * 删除
     * @param context
     * @param transResult
     */
    public static void delFavorite(Context context, TransResult transResult) {
        // Translations are looked up as type 0. The sentence and OCR overloads below do the same
        // with their own key fields.
        Favorite favorite = getFavorite(context, transResult.getQuery(), transResult.getFrom(), transResult.getTo(), 0);
        
        delFavorite(context, favorite);
        
        TranslateApi.deleteFavorite(context, favorite, delRsponse);
    }
    
    /**
     * 删除双语句
     * @param context
     * @param sentence
     */
    public static void delFavorite(Context context, Sentence sentence) {
        Favorite favorite = getFavorite(context, sentence.getOriginal(), sentence.getLangFrom(), sentence.getLangTo(), 0);
        
        delFavorite(context, favorite);
        
        TranslateApi.deleteFavorite(context, favorite, delRsponse);
    }
    
    /**
     * 删除图片识别/翻译结果(按照收藏)
     * @param context
     * @param ocrResult
     */
    public static void delFavorite(Context context, OcrResult ocrResult) {
        Favorite favorite = getFavorite(context, ocrResult.getSrcText(), ocrResult.from, ocrResult.to, 0);
        
        delFavorite(context, favorite);
        
        TranslateApi.deleteFavorite(context, favorite, delRsponse);
    }
    
    /**
     * Shared by delete requests. Success is logged and failure is ignored.
     */
    private static SimpleCallback delRsponse = new SimpleCallback() {
        
        @Override
        public void onSuccess(Object result) {
            String content = (String) result;
            super.onSuccess(content);
            Logger.logInfo(content);
        }
        
        
        @Override
        public void onFailure(Throwable error) {
        }
    };
    
    public static List<Favorite> getByKey(Context context, String key, int type) {
        // An empty key returns all starred rows of the type. Otherwise the key is matched as a
        // substring with SQL LIKE, so a % or _ inside the key acts as a wildcard. Results are
        // ordered newest first.
        if (TextUtils.isEmpty(key)) {
            return getByType(context, type);
        }
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        return dao
                .queryBuilder()
                .where(Properties.Type.eq(type), Properties.IsFavorite.eq(1), Properties.QueryKey.like("%" + key + "%"))
                .orderDesc(Properties.FavoriteTime).list();
    }
    
    /**
     * 
     * @param context
     * @param fromLang
     *            为空表示查询所有语种，其他表示单独语种收藏
     * @return
     */
    private static List<Favorite> getDistinctFavorites(Context context, String fromLang) {
        // Returns null when the DAO session or the DAO is missing.
        if (DaoFactory.getDaoSession(context) == null) {
            return null;
        }
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        // This sets greenDAO's static flag, which turns off SQL logging for every QueryBuilder in
        // the process, not just for this query.
        QueryBuilder.LOG_SQL = false;
        List<Favorite> resultList = null;
        // An empty fromLang means all source languages. Only types 0 and 1 are read, ordered by
        // QueryKey and then Type descending, so for the same key a type 1 row comes before the
        // type 0 row.
        if (TextUtils.isEmpty(fromLang)) {
        	resultList = dao.queryBuilder().where(Properties.IsFavorite.eq(1))
                    .whereOr(Properties.Type.eq(1), Properties.Type.eq(0)).orderCustom(Properties.QueryKey, "ASC")
                    .orderDesc(Properties.Type).list();
		} else {
			resultList = dao.queryBuilder().where(Properties.IsFavorite.eq(1), Properties.LangFrom.eq(fromLang))
                    .whereOr(Properties.Type.eq(1), Properties.Type.eq(0)).orderCustom(Properties.QueryKey, "ASC")
                    .orderDesc(Properties.Type).list();
		}
        
        if (resultList == null || resultList.size() <= 1) {
            return resultList;
        } else {
            // 删除后不前进，以便与新的下一条继续比较
            for (int i = 0; i < resultList.size() - 1; ) {
                // Only neighbours are compared, and the earlier row is kept. Example: [apple t1,
                // apple t0, bear t0]; if the two apple rows are equalsIgnoreType, this gives
                // [apple t1, bear t0], and bear is then compared with the next row.
                Favorite result = resultList.get(i);
                Favorite dict = resultList.get(i + 1);
                if (result.equalsIgnoreType(dict)) {
                    resultList.remove(i+1);
                } else {
                    i++;
                }
            }
            return resultList;
        }
    }
    
    public static List<Favorite> getByType(Context context, int type) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        // Returns starred rows of one type, newest first.
        return dao.queryBuilder().where(Properties.Type.eq(type), Properties.IsFavorite.eq(1)).orderDesc(Properties.FavoriteTime).list();
    }
    
    public static List<Favorite> getByFromOrderByTime(Context context, String lang) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        // An empty lang means all source languages, ordered newest first. getByFromOrderByKey
        // below uses the same rule, ordered by QueryKey ascending.
        if (TextUtils.isEmpty(lang)) {
            return dao.queryBuilder().where(Properties.IsFavorite.eq(1)).orderDesc(Properties.FavoriteTime).list();
        }else {
            return dao.queryBuilder().where(Properties.LangFrom.eq(lang), Properties.IsFavorite.eq(1)).orderDesc(Properties.FavoriteTime).list();
        }
    }
    
    public static List<Favorite> getByFromOrderByKey(Context context, String lang) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return null;
        }
        if (TextUtils.isEmpty(lang)) {
            return dao.queryBuilder().where(Properties.IsFavorite.eq(1)).orderAsc(Properties.QueryKey).list();
        }else {
            return dao.queryBuilder().where(Properties.LangFrom.eq(lang), Properties.IsFavorite.eq(1)).orderAsc(Properties.QueryKey).list();
        }
    }
    
    public static void update(Context context, Favorite favorite) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        // A blank uid is filled from the session before saving.
        if (TextUtils.isEmpty(favorite.getUid())) {
        	String uid = SapiAccountManager.getInstance().getSession("uid");
        	if (!TextUtils.isEmpty(uid)) {
				favorite.setUid(uid);
			}
        }
        dao.update(favorite);
        // The server request follows the saved flag: IsFavorite 0 sends a delete, anything else
        // sends an add. IsFavorite must be non-null, because it is compared as a number.
        if (favorite.getIsFavorite() == 0) {
        	TranslateApi.deleteFavorite(context, favorite, response);
        } else {
        	TranslateApi.addFavorite(context, favorite, response);
        }
    }
    
    public static void updateBoth(Context context, List<Favorite> favorites) {
        if (favorites == null || favorites.isEmpty()) {
            return;
        }
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        
        // Only the first element's uid decides whether uids are filled. If it is blank, every row
        // gets the session uid, including rows that already have one. If it is set, no row is
        // changed.
        String uid = favorites.get(0).getUid();
        for (int i = 0; i < favorites.size(); i++) {
            if (TextUtils.isEmpty(uid)) {
                String session = SapiAccountManager.getInstance().getSession("uid");
                if (!TextUtils.isEmpty(session)) {
                    favorites.get(i).setUid(session);
                }
            }
            // Each row is saved and sent to the server on its own, not in one transaction.
            dao.update(favorites.get(i));
            if (favorites.get(i).getIsFavorite() == 0) {
                TranslateApi.deleteFavorite(context, favorites.get(i), response);
            }else {
                TranslateApi.addFavorite(context, favorites.get(i), response);
            }
        }
    }
    
    public static List<Favorite> getSyncData(Context context) {
		long syncTime = FavoriteGroupDaoExtend.getFavoriteSyncTimestamp(context);
		FavoriteDao dao = DaoFactory.getFavoriteDao(context);
		if (dao == null) {
			return null;
		}
		
		QueryBuilder<Favorite> query = dao.queryBuilder();
		// The sync timestamp is multiplied by 1000 to compare with FavoriteTime in milliseconds; a
		// stored value of 5 selects rows with times after 5000. Starred and unstarred rows both
		// qualify, so soft deletes are included.
		query.where(Properties.FavoriteTime.gt(syncTime * 1000L));
		return query.list();
	}
    
    public static boolean shouldShowKeepFavoriteDialog(Context context) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return false;
        }
        QueryBuilder<Favorite> query = dao.queryBuilder();
        String uid = SapiAccountManager.getInstance().getSession("uid");
        // True when any row belongs to an account other than the one in the current session.
        query.where(Properties.Uid.isNotNull(), Properties.Uid.notEq(uid));
        List<Favorite> favorites = query.list();
        return (favorites != null && favorites.size() > 0);
    }
    
    public static void resetUid(Context context) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        
        QueryBuilder<Favorite> query = dao.queryBuilder();
        // Soft-deleted rows are removed first, so only starred rows remain to be moved to the
        // current account.
        List<Favorite> deleteList = query.where(Properties.IsFavorite.eq(0)).list();
        if (deleteList != null && deleteList.size() > 0) {
            dao.deleteInTx(deleteList);
        }

        // Every remaining row gets the session uid, whatever value that uid has.
        List<Favorite> favorites = dao.loadAll();
        for (int i = 0; i < (favorites == null ? 0 : favorites.size()); i++) {
            Favorite fav = favorites.get(i);
            
            fav.setUid(uid);
        }
        dao.updateInTx(favorites);
    }
    
    public static void deleteAll(Context context) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        // Removes every row, starred or not, with no server request.
        dao.deleteAll();
    }
    
    /**
     * 将源语言为自动检测的收藏提交语种检测，并按结果更新
     */
    public static void updateAuto(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        List<Favorite> list = null;
        
        try {
            // Starred rows only: those whose source is "auto", and word rows (TYPE 1) whose
            // source equals its target.
            list = dao.queryRaw("WHERE T.'IS_FAVORITE'=1"
                    + " and (T.'LANG_FROM'='auto'"
                    + " or (T.'LANG_FROM'=T.'LANG_TO'"
                    + " and T.'TYPE'=1))");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(list == null || list.size() == 0) {
            Logger.logInfo("没有源语言是自动检测的收藏数据");
            return;
        }
        // Sends the query keys as one JSON array of strings; detectResponse applies the reply.
        // detectResponse only rewrites rows still marked "auto", so word rows picked only because
        // source equals target are not changed by it.
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i).getQueryKey());
        }
        TranslateApi.detectLanguage(context, array.toString(), detectResponse);
    }
    
    public static void checkFavLang(Context context) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        List<Favorite> list = null;
        
        try {
            // Picks starred rows whose source and target languages are the same.
            list = dao.queryRaw("WHERE T.'IS_FAVORITE'=1 and T.'LANG_FROM'=T.'LANG_TO'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(list == null || list.size() == 0) {
            return;
        }
        
        try {
            for (int i = 0; i < list.size(); i++) {
                Favorite fav = list.get(i);
                // The check is repeated in code, and rows with "auto" as source are skipped.
                if (fav.getLangFrom().equals(fav.getLangTo()) && !"auto".equals(fav.getLangFrom())) {
                    // A word row takes both languages from the local dictionary when it has the
                    // word. Otherwise, and for every other type, the target becomes "en" for a
                    // "zh" source and "zh" for any other source. For example, en→en becomes en→zh.
                    if(1 == fav.getType()) {
                        Dictionary dict = DictionaryDaoExtend.getWord(context, fav.getQueryKey());
                        if (dict != null) {
                            fav.setLangFrom(dict.getLangFrom());
                            fav.setLangTo(dict.getLangTo());
                        }else {
                            if (fav.getLangFrom().equals("zh")) {
                                fav.setLangTo("en");
                            }else {
                                fav.setLangTo("zh");
                            }
                        }
                    }else {
                        if (fav.getLangFrom().equals("zh")) {
                            fav.setLangTo("en");
                        }else {
                            fav.setLangTo("zh");
                        }
                    }
                    // The row is starred, so update also sends an add request for it.
                    update(context, fav);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    private static SimpleCallback detectResponse = new SimpleCallback() {
        
        @Override
        public void onSuccess(Object result) {
            String content = (String) result;
            super.onSuccess(content);
            Logger.logInfo("content: " + content);
            try {
                JSONObject json = new JSONObject(content);
                // A missing "error" field reads as 0 and is treated as success. Each "data" entry
                // is read for its "src" text and its detected "lang".
                if (json.optInt("error") == 0) {
                    JSONArray array = json.optJSONArray("data");
                    int dataLen = (array == null) ? 0 : array.length();
                    for (int i = 0; i < dataLen; i++) {
                        JSONObject object = array.optJSONObject(i);
                        String key = object.optString("src");
                        String lang = object.optString("lang");
                        List<Favorite> list = null;
                        // The DAO is fetched without a Context. If it is missing, the method
                        // returns and the rest of the entries are not processed.
                        FavoriteDao dao = DaoFactory.getFavoriteDao(null);
                        if (dao == null) {
                            return;
                        }
                        try {
                            // Only starred "auto" rows whose target differs from the detected
                            // language are changed. Example: "hello" detected as "en" turns
                            // auto→zh into en→zh, while auto→en stays unchanged.
                            list = dao.queryBuilder().where(Properties.QueryKey.eq(key), Properties.LangFrom.eq("auto"), Properties.LangTo.notEq(lang), Properties.IsFavorite.eq(1)).list();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        if (list == null || list.isEmpty()) {
                            continue;
                        }
                        for (int j = 0; j < list.size(); j++) {
                            Favorite fav = list.get(j);
                            fav.setLangFrom(lang);
                            // The fresh time places the corrected rows inside getSyncData's
                            // window.
                            fav.setFavoriteTime(System.currentTimeMillis());
                        }
                        dao.updateInTx(list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(Throwable e) {
        }
    };
    
    public static void delEmptyFav(Context context) {
        FavoriteDao dao = DaoFactory.getFavoriteDao(context);
        if (dao == null) {
            return;
        }
        // Matches empty-key rows whether or not they are starred. delFavorite(Context, List) then
        // soft-deletes them and asks the server to delete them too.
        List<Favorite> list = dao.queryBuilder().where(Properties.QueryKey.eq("")).list();
        if (list == null || list.size() == 0) {
            return;
        }
        delFavorite(context, list);
    }
    
    
    private static void print(List<SectionListItem<Favorite>> list) {
    }
}
