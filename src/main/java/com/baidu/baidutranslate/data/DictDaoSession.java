/*
 * Holds the greenDAO session for the dictionary table. The constructor takes the DictionaryDao
 * config from the supplied map and gives its copy an identity scope of the requested type. It then
 * builds the DAO on that config and registers it for Dictionary entities, so getDictionaryDao
 * hands out that one DAO.
 */
package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.Dictionary;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DictDaoSession extends AbstractDaoSession {

    private final DictionaryDao dictionaryDao;

    private final DaoConfig dictionaryDaoConfig;

    public DictDaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType scopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for DictionaryDao, or this line fails with a
        // NullPointerException.
        this.dictionaryDaoConfig = daoConfigMap.get(DictionaryDao.class).clone();
        this.dictionaryDaoConfig.initIdentityScope(scopeType);
        this.dictionaryDao = new DictionaryDao(this.dictionaryDaoConfig, this);
        registerDao(Dictionary.class, this.dictionaryDao);
    }

    /**
     * Drops the entities cached in the identity scope; rows in the database are not touched.
     */
    public void clear() {
        this.dictionaryDaoConfig.clearIdentityScope();
    }

    public DictionaryDao getDictionaryDao() {
        return this.dictionaryDao;
    }
}
