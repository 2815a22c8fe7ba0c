/*
 * Holds one DAO per entity type for a single session. The constructor clones each registered
 * DaoConfig so identity caches belong to this session alone, and initializes each cache with the
 * chosen scope type. It then builds the four DAOs around this session and registers them by entity
 * class. The getters return those fixed instances, and clear empties every cache without changing
 * the database.
 */
package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.POI;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.data.model.SentenceTitle;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public class SentenceDaoSession extends AbstractDaoSession {

    private final DaoConfig sentenceTitleDaoConfig;
    private final DaoConfig sentenceSubTitleDaoConfig;
    private final DaoConfig sentenceDaoConfig;
    private final DaoConfig pOIDaoConfig;

    private final SentenceTitleDao sentenceTitleDao;
    private final SentenceSubTitleDao sentenceSubTitleDao;
    private final SentenceDao sentenceDao;
    private final POIDao pOIDao;

    public SentenceDaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, so separate sessions never share an
        // identity cache; a DAO class absent from the map fails here with a NullPointerException.
        sentenceTitleDaoConfig = daoConfigMap.get(SentenceTitleDao.class).clone();
        sentenceTitleDaoConfig.initIdentityScope(type);

        sentenceSubTitleDaoConfig = daoConfigMap.get(SentenceSubTitleDao.class).clone();
        sentenceSubTitleDaoConfig.initIdentityScope(type);

        sentenceDaoConfig = daoConfigMap.get(SentenceDao.class).clone();
        sentenceDaoConfig.initIdentityScope(type);

        pOIDaoConfig = daoConfigMap.get(POIDao.class).clone();
        pOIDaoConfig.initIdentityScope(type);

        // Each DAO receives this session; SentenceDao uses it to reach the subtitle DAO for deep
        // queries.
        sentenceTitleDao = new SentenceTitleDao(sentenceTitleDaoConfig, this);
        sentenceSubTitleDao = new SentenceSubTitleDao(sentenceSubTitleDaoConfig, this);
        sentenceDao = new SentenceDao(sentenceDaoConfig, this);
        pOIDao = new POIDao(pOIDaoConfig, this);

        // Registering by entity class lets the base session's generic calls route an entity to its
        // matching DAO.
        registerDao(SentenceTitle.class, sentenceTitleDao);
        registerDao(SentenceSubTitle.class, sentenceSubTitleDao);
        registerDao(Sentence.class, sentenceDao);
        registerDao(POI.class, pOIDao);
    }
    
    /**
     * Emptying the caches makes later loads build fresh objects from the database; stored rows are
     * not changed.
     */
    public void clear() {
        sentenceTitleDaoConfig.clearIdentityScope();
        sentenceSubTitleDaoConfig.clearIdentityScope();
        sentenceDaoConfig.clearIdentityScope();
        pOIDaoConfig.clearIdentityScope();
    }

    public SentenceTitleDao getSentenceTitleDao() {
        return sentenceTitleDao;
    }

    public SentenceSubTitleDao getSentenceSubTitleDao() {
        return sentenceSubTitleDao;
    }

    public SentenceDao getSentenceDao() {
        return sentenceDao;
    }

    public POIDao getPOIDao() {
        return pOIDao;
    }

}
