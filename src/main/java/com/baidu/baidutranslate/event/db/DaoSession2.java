/*
 * Builds one session's DAOs from the configurations DaoMaster registered and exposes them. Each
 * configuration is cloned before its identity scope is set, so the scope belongs to this session's
 * copy. Each DAO is then registered under its entity class, so generic session calls reach the
 * right table.
 */
package com.baidu.baidutranslate.event.db;

import java.util.Map;

import com.baidu.baidutranslate.entity.FavoriteRecord;
import com.baidu.baidutranslate.entity.TranslateRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession2 extends AbstractDaoSession {
    private final ClickEventDao clickEventDao;
    private final DaoConfig clickEventDaoConfig;

    private final DurationEventDao durationEventDao;
    private final DaoConfig durationEventDaoConfig;
    
    public DaoSession2(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
 
        // daoConfigMap must hold ClickEventDao, which DaoMaster's constructor provides; a missing
        // entry fails here.
        clickEventDaoConfig = daoConfigMap.get(ClickEventDao.class).clone();
        clickEventDaoConfig.initIdentityScope(type);

        durationEventDaoConfig = daoConfigMap.get(DurationEventDao.class).clone();
        durationEventDaoConfig.initIdentityScope(type);
 
        clickEventDao = new ClickEventDao(clickEventDaoConfig, this);
        durationEventDao = new DurationEventDao(durationEventDaoConfig, this);
        
        // This registration sends TranslateRecord to CLICK_EVENT and FavoriteRecord to
        // DURATION_EVENT for entity-based calls such as insert(entity) on the session.
        registerDao(TranslateRecord.class, clickEventDao);
        registerDao(FavoriteRecord.class, durationEventDao);
    }
    
    public final ClickEventDao getClickEventDao() {
        return clickEventDao;
    }

    public final DurationEventDao getDurationEventDao() {
        return durationEventDao;
    }
}
