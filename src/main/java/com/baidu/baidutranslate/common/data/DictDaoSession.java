/*
 * Holds the dictionary database's only DAO, built over a copy of the config DictDaoMaster
 * registered. DaoFactory caches one instance, and clear() empties that copy's entity cache.
 */
package com.baidu.baidutranslate.common.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DictDaoSession extends AbstractDaoSession {

    private final DaoConfig dictionaryDaoConfig;

    private final DictionaryDao dictionaryDao;

    public DictDaoSession(Database db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                  daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session instead
        // of sharing it through the master's map.
        dictionaryDaoConfig = daoConfigMap.get(DictionaryDao.class).clone();
        dictionaryDaoConfig.initIdentityScope(type);

        dictionaryDao = new DictionaryDao(dictionaryDaoConfig, this);

        registerDao(Dictionary.class, dictionaryDao);
    }
    
    public void clear() {
        dictionaryDaoConfig.clearIdentityScope();
    }

    public DictionaryDao getDictionaryDao() {
        return dictionaryDao;
    }

}
