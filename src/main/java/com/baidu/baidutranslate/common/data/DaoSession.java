/*
 * Holds the nine DAOs of the common database for one session. For each DAO, the constructor copies
 * the config DaoMaster registered and gives the copy its own identity scope of the requested type.
 * It then builds the DAO over that copy and registers the DAO under its entity class. Because the
 * configs are copies, entity caches belong to one session only, and clear() empties all nine at
 * once. DaoFactory keeps a single instance and exposes the DAOs through the getters.
 */
package com.baidu.baidutranslate.common.data;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.SyncTimestamp;
import com.baidu.baidutranslate.common.data.model.Timestamp;
import com.baidu.baidutranslate.common.data.model.VideoPraise;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per table; each holds that table's identity scope, which clear() empties.
     */
    private final DaoConfig dailyPicksDataDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig timestampDaoConfig;
    private final DaoConfig history2DaoConfig;
    private final DaoConfig favoriteGroupDaoConfig;
    private final DaoConfig favorite2DaoConfig;
    private final DaoConfig passageCollectDaoConfig;
    private final DaoConfig syncTimestampDaoConfig;
    private final DaoConfig videoPraiseDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so every caller using one session
     * shares the same DAO instance and cache.
     */
    private final DailyPicksDataDao dailyPicksDataDao;
    private final DownloadInfoDao downloadInfoDao;
    private final TimestampDao timestampDao;
    private final History2Dao history2Dao;
    private final FavoriteGroupDao favoriteGroupDao;
    private final Favorite2Dao favorite2Dao;
    private final PassageCollectDao passageCollectDao;
    private final SyncTimestampDao syncTimestampDao;
    private final VideoPraiseDao videoPraiseDao;


    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        // The base class keeps the database handle and the entity-to-DAO registry that registerDao
        // fills below.
        super(db);

        // The clone makes the identity scope set up next private to this session rather than
        // shared through the master's config. For a DAO class the master did not register, get
        // returns null and the clone call throws.
        dailyPicksDataDaoConfig = daoConfigMap.get(DailyPicksDataDao.class).clone();
        // With IdentityScopeType.Session this sets up a cache of loaded entities keyed by primary
        // key; with None, no cache is kept.
        dailyPicksDataDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        timestampDaoConfig = daoConfigMap.get(TimestampDao.class).clone();
        timestampDaoConfig.initIdentityScope(type);

        history2DaoConfig = daoConfigMap.get(History2Dao.class).clone();
        history2DaoConfig.initIdentityScope(type);

        favoriteGroupDaoConfig = daoConfigMap.get(FavoriteGroupDao.class).clone();
        favoriteGroupDaoConfig.initIdentityScope(type);

        favorite2DaoConfig = daoConfigMap.get(Favorite2Dao.class).clone();
        favorite2DaoConfig.initIdentityScope(type);

        passageCollectDaoConfig = daoConfigMap.get(PassageCollectDao.class).clone();
        passageCollectDaoConfig.initIdentityScope(type);

        syncTimestampDaoConfig = daoConfigMap.get(SyncTimestampDao.class).clone();
        syncTimestampDaoConfig.initIdentityScope(type);

        videoPraiseDaoConfig = daoConfigMap.get(VideoPraiseDao.class).clone();
        videoPraiseDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config's identity scope is in place, because the DAO
        // takes that scope from the config when it is constructed.
        dailyPicksDataDao = new DailyPicksDataDao(dailyPicksDataDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig,this);
        timestampDao = new TimestampDao(timestampDaoConfig,this);
        history2Dao = new History2Dao(history2DaoConfig, this);
        favoriteGroupDao = new FavoriteGroupDao(favoriteGroupDaoConfig, this);
        favorite2Dao = new Favorite2Dao(favorite2DaoConfig, this);
        passageCollectDao = new PassageCollectDao(passageCollectDaoConfig, this);
        syncTimestampDao = new SyncTimestampDao(syncTimestampDaoConfig, this);
        videoPraiseDao = new VideoPraiseDao(videoPraiseDaoConfig, this);

        // Registration lets the session's generic methods, such as insert or load by entity class,
        // find the matching DAO.
        registerDao(DailyPicksData.class, dailyPicksDataDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(Timestamp.class, timestampDao);
        registerDao(History2.class, history2Dao);
        registerDao(FavoriteGroup.class, favoriteGroupDao);
        registerDao(Favorite2.class, favorite2Dao);
        registerDao(PassageCollect.class, passageCollectDao);
        registerDao(SyncTimestamp.class, syncTimestampDao);
        registerDao(VideoPraise.class, videoPraiseDao);
    }
    
    /**
     * Call this after changing rows outside these DAOs, for example with raw SQL, so later loads
     * read the database instead of returning cached objects.
     */
    public void clear() {
        dailyPicksDataDaoConfig.clearIdentityScope();
        downloadInfoDaoConfig.clearIdentityScope();
        timestampDaoConfig.clearIdentityScope();
        history2DaoConfig.clearIdentityScope();
        favoriteGroupDaoConfig.clearIdentityScope();
        favorite2DaoConfig.clearIdentityScope();
        passageCollectDaoConfig.clearIdentityScope();
        syncTimestampDaoConfig.clearIdentityScope();
        videoPraiseDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO on every call, and none of them is null once the
     * constructor has finished.
     */
    public DailyPicksDataDao getDailyPicksDataDao() {
        return dailyPicksDataDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public TimestampDao getTimestampDao() {
        return timestampDao;
    }

    public History2Dao getHistory2Dao() {
        return history2Dao;
    }

    public FavoriteGroupDao getFavoriteGroupDao() {
        return favoriteGroupDao;
    }

    public Favorite2Dao getFavorite2Dao() {
        return favorite2Dao;
    }

    public PassageCollectDao getPassageCollectDao() {
        return passageCollectDao;
    }

    public SyncTimestampDao getSyncTimestampDao() {
        return syncTimestampDao;
    }

    public VideoPraiseDao getVideoPraiseDao() {
        return videoPraiseDao;
    }
}
