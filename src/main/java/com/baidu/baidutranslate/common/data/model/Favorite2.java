/*
 * Persisted record of a saved translation, managed through greenDAO: text fields hold the query,
 * its translation and meanings, and favoriteGroupId links it to a FavoriteGroup row. An entity
 * becomes attached once __setDaoSession gives it a session, and only then can delete, update,
 * refresh and getFavoriteGroup reach the database; each of them throws DaoException while
 * detached. getFavoriteGroup loads the group lazily and caches it together with the key it was
 * loaded for, and setFavoriteGroup keeps that cache, the foreign key and the cached key in step.
 */
package com.baidu.baidutranslate.common.data.model;

import com.baidu.baidutranslate.common.data.DaoSession;
import com.baidu.baidutranslate.common.data.Favorite2Dao;

import org.greenrobot.greendao.DaoException;

public class Favorite2 {
    /**
     * 收藏ID
     */
    private Long id;
    
    /**
     * 被收藏语句（查询语句）
     */
    private String queryKey;
    
    /**
     *被收藏语句翻译结果 
     */
    private String fanyi;
    /**
     * 纯文本释义
     */
    private String simpleMean;
    /**
     * 完整的mean，json字符串格式
     */
    private String jsonMean;
    
    /**
     * 返回包
     */
    private String serverJSON;
    /**
     * 语言
     */
    private String langFrom;
    
    private String langTo;
    /**
     * 时间
     */
    private Long favoriteTime;
    
    /**
     * 收藏状态
     */
    private Integer isFavorite;
    
    /**
     * 离线状态
     */
    private Integer isOffline;
    
    /**
     * 用户ID
     */
    private String uid;
    
    private Integer randomInt;
    
    /**
     * Foreign key of the owning FavoriteGroup. Changing it through setFavoriteGroupId makes the
     * next getFavoriteGroup call load again, because the key then differs from the cached key.
     */
    private Long favoriteGroupId;

    /**
     * Key that favoriteGroup was last loaded or set for. It is transient, like the session and
     * DAO, so Java serialization leaves it out.
     */
    private transient Long favoriteGroup__resolvedKey;
    
    private transient DaoSession daoSession;
    /**
     * Non-null only while the entity is attached to a session, and every database-backed method
     * checks it first.
     */
    private transient Favorite2Dao myDao;
    private FavoriteGroup favoriteGroup;

    public Favorite2() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and the database methods start
        // throwing.
        this.daoSession = daoSession;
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
        // The key is read once so the comparison, the load and the cached key all use the same
        // value.
        Long __key = this.favoriteGroupId;
        // Reloads only when nothing is cached yet or the key changed, e.g. cached 5 while
        // favoriteGroupId is now 7. With a null key the cached key stays null, so every call goes
        // back to load.
        if (favoriteGroup__resolvedKey == null || !favoriteGroup__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, and the synchronized block only makes the group and
            // its key change together.
            FavoriteGroup favoriteGroupNew = daoSession.getFavoriteGroupDao().load(__key);
            synchronized (this) {
                favoriteGroup = favoriteGroupNew;
            	favoriteGroup__resolvedKey = __key;
            }
        }
        return favoriteGroup;
    }

    public void setFavoriteGroup(FavoriteGroup favoriteGroup) {
        synchronized (this) {
            this.favoriteGroup = favoriteGroup;
            // The foreign key follows the object and becomes null when the group is cleared.
            favoriteGroupId = favoriteGroup == null ? null : favoriteGroup.getId();
            // Marking this key as resolved stops the next getFavoriteGroup from replacing the
            // object just set with a fresh load.
            favoriteGroup__resolvedKey = favoriteGroupId;
        }
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        // Gives debug text such as en->zh: hello, and null fields print as null.
        return langFrom + "->" + langTo + ": " + queryKey;
    }
    
}
