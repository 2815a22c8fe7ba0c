/*
 * Database entity for one saved entry, holding the query, its translation and meanings, the
 * language pair, save time, flags, account id and group link, and managed by greenDAO through
 * Favorite2Dao. delete, update, refresh and group lookup work only after __setDaoSession attaches
 * the instance; until then they throw DaoException. The group link is kept twice, as
 * favoriteGroupId and as a cached FavoriteGroup object, and getFavoriteGroup reloads the object
 * whenever the id differs from the key it was last resolved for.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.data.DaoSession;
import com.baidu.baidutranslate.data.Favorite2Dao;
import org.greenrobot.greendao.DaoException;

/**
 * 我的收藏
 */
public class Favorite2 {

    private Long id;
    /** 查询词条 */
    private String queryKey;
    /** 翻译结果 */
    private String fanyi;
    private String simpleMean;
    /** 详细释义json data json格式的字符串 */
    private String jsonMean;
    /** 服务端json data json格式的字符串 */
    private String serverJSON;
    /** 源语言 */
    private String langFrom;
    /** 目标语言 */
    private String langTo;
    /** 添加到收藏夹的时间 */
    private Long favoriteTime;
    /** 是否已收藏 */
    private Integer isFavorite;
    /** 是否有离线数据 */
    private Integer isOffline;
    /** 账号uid */
    private String uid;
    private Integer randomInt;
    /** 收藏夹分组id */
    private Long favoriteGroupId;
    /**
     * Cached group object; valid only while favoriteGroup__resolvedKey equals favoriteGroupId.
     */
    private FavoriteGroup favoriteGroup;

    /**
     * Id for which favoriteGroup was last loaded or set; null means nothing is resolved yet.
     */
    private transient Long favoriteGroup__resolvedKey;

    /** Used for active entity operations. */
    private transient Favorite2Dao myDao;

    /**
     * Needed by getFavoriteGroup to reach the group DAO; set and cleared together with myDao.
     */
    private transient DaoSession daoSession;

    public Favorite2() {
    }

    public Favorite2(Long id) {
        this.id = id;
    }

    /**
     * Creates a detached entity: no session is set and the group object is not loaded, so delete,
     * update, refresh and getFavoriteGroup throw until __setDaoSession is called.
     */
    public Favorite2(Long id, String queryKey, String fanyi, String simpleMean, String jsonMean,
            String serverJSON, String langFrom, String langTo, Long favoriteTime, Integer isFavorite,
            Integer isOffline, String uid, Integer randomInt, Long favoriteGroupId) {
        this.id = id;
        this.queryKey = queryKey;
        this.fanyi = fanyi;
        this.simpleMean = simpleMean;
        this.jsonMean = jsonMean;
        this.serverJSON = serverJSON;
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.favoriteTime = favoriteTime;
        this.isFavorite = isFavorite;
        this.isOffline = isOffline;
        this.uid = uid;
        this.randomInt = randomInt;
        this.favoriteGroupId = favoriteGroupId;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the active methods throw.
        myDao = daoSession != null ? daoSession.getFavorite2Dao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public String getFanyi() {
        return fanyi;
    }

    public void setFanyi(String fanyi) {
        this.fanyi = fanyi;
    }

    public String getSimpleMean() {
        return simpleMean;
    }

    public void setSimpleMean(String simpleMean) {
        this.simpleMean = simpleMean;
    }

    public String getJsonMean() {
        return jsonMean;
    }

    public void setJsonMean(String jsonMean) {
        this.jsonMean = jsonMean;
    }

    public String getServerJSON() {
        return serverJSON;
    }

    public void setServerJSON(String serverJSON) {
        this.serverJSON = serverJSON;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public Long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(Long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Integer getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Integer isOffline) {
        this.isOffline = isOffline;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getRandomInt() {
        return randomInt;
    }

    public void setRandomInt(Integer randomInt) {
        this.randomInt = randomInt;
    }

    public Long getFavoriteGroupId() {
        return favoriteGroupId;
    }

    public void setFavoriteGroupId(Long favoriteGroupId) {
        this.favoriteGroupId = favoriteGroupId;
    }

    /** To-one relationship, resolved on first access. */
    public FavoriteGroup getFavoriteGroup() {
        Long __key = this.favoriteGroupId;
        // Reloads when nothing is resolved yet or the id changed. For example, after
        // setFavoriteGroupId(5) on an entity resolved for 3, the next call loads group 5. With a
        // null id the resolved key stays null, so the lookup repeats on every call.
        if (favoriteGroup__resolvedKey == null || !favoriteGroup__resolvedKey.equals(__key)) {
            // The check looks at myDao while the lookup uses daoSession; __setDaoSession sets both
            // in one call.
            __throwIfDetached();
            FavoriteGroup favoriteGroupNew = daoSession.getFavoriteGroupDao().load(__key);
            // The load runs outside the lock; only the paired assignment of object and key is
            // locked, and setFavoriteGroup uses the same lock so the two writers don't interleave.
            synchronized (this) {
                favoriteGroup = favoriteGroupNew;
                favoriteGroup__resolvedKey = __key;
            }
        }
        return favoriteGroup;
    }

    public void setFavoriteGroup(FavoriteGroup favoriteGroup) {
        // Sets object, id and resolved key together, so for a group with a non-null id the next
        // getFavoriteGroup returns this object without a lookup. Passing null clears the id, and
        // the next getter loads again. Works on detached entities.
        synchronized (this) {
            this.favoriteGroup = favoriteGroup;
            favoriteGroupId = favoriteGroup == null ? null : favoriteGroup.getId();
            favoriteGroup__resolvedKey = favoriteGroupId;
        }
    }

    /**
     * Convenient call for the DAO's delete.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws DaoException before touching the DAO when the entity is not attached; update and
        // refresh follow the same rule.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for the DAO's update.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for the DAO's refresh.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        // Gives text such as "en->zh: apple"; null fields print as "null".
        return langFrom + "->" + langTo + ": " + queryKey;
    }
}
