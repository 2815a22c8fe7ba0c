/*
 * Holds one ProDictDao and one ProDictMetaDao over a shared database. Each DAO is built from its
 * own copy of the master's configuration, so its entity cache belongs to this session alone. Both
 * DAOs are registered by entity class so generic session calls reach the right one, and clear
 * empties both caches.
 */
package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.data.model.ProDictMeta;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs of the professional dictionary schema.
*/
public class ProDictDaoSession extends AbstractDaoSession {

    private final DaoConfig proDictDaoConfig;
    private final DaoConfig proDictMetaDaoConfig;

    private final ProDictDao proDictDao;
    private final ProDictMetaDao proDictMetaDao;

    public ProDictDaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope gives this session its own cache instead of changing
        // the shared config in the master's map.
        proDictDaoConfig = daoConfigMap.get(ProDictDao.class).clone();
        proDictDaoConfig.initIdentityScope(type);

        proDictMetaDaoConfig = daoConfigMap.get(ProDictMetaDao.class).clone();
        proDictMetaDaoConfig.initIdentityScope(type);

        proDictDao = new ProDictDao(proDictDaoConfig, this);
        proDictMetaDao = new ProDictMetaDao(proDictMetaDaoConfig, this);

        // Maps each entity class to its DAO so that session-level calls on a ProDict or
        // ProDictMeta object find the right table.
        registerDao(ProDict.class, proDictDao);
        registerDao(ProDictMeta.class, proDictMetaDao);
    }
    
    public void clear() {
        proDictDaoConfig.clearIdentityScope();
        proDictMetaDaoConfig.clearIdentityScope();
    }

    public ProDictDao getProDictDao() {
        return proDictDao;
    }

    public ProDictMetaDao getProDictMetaDao() {
        return proDictMetaDao;
    }
    
}
