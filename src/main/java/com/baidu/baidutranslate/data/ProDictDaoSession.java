package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.data.model.ProDictMeta;

import java.util.Map;

import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

/**
 * Session holding the DAOs of the professional dictionary schema.
*/
public class ProDictDaoSession extends c_2 {

    private final a_2 proDictDaoConfig;
    private final a_2 proDictMetaDaoConfig;

    private final ProDictDao proDictDao;
    private final ProDictMetaDao proDictMetaDao;

    public ProDictDaoSession(org.greenrobot.a.b.a_2 db, d type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // Throws NullPointerException if ProDictDao was not registered in the map passed from
        // ProDictDaoMaster.
        proDictDaoConfig = daoConfigMap.get(ProDictDao.class).a();
        // type is set on the config before the DAO is built from it.
        proDictDaoConfig.a(type);

        proDictMetaDaoConfig = daoConfigMap.get(ProDictMetaDao.class).a();
        proDictMetaDaoConfig.a(type);

        proDictDao = new ProDictDao(proDictDaoConfig, this);
        proDictMetaDao = new ProDictMetaDao(proDictMetaDaoConfig, this);

        registerDao(ProDict.class, proDictDao);
        registerDao(ProDictMeta.class, proDictMetaDao);
    }
    
    /**
     * Acts on both configs; a DAO added to this session needs its config handled here too.
     */
    public void clear() {
        proDictDaoConfig.c();
        proDictMetaDaoConfig.c();
    }

    public ProDictDao getProDictDao() {
        return proDictDao;
    }

    public ProDictMetaDao getProDictMetaDao() {
        return proDictMetaDao;
    }
    
}
