package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.Dictionary;
import com.baidu.techain.mj.c;
import com.baidu.techain.mm.d;
import com.baidu.techain.mn.a;

import java.util.Map;

public class DictDaoSession extends c {

    private final DictionaryDao dictionaryDao;

    private final a dictionaryDaoConfig;

    public DictDaoSession(com.baidu.techain.ml.a db, d scopeType, Map<Class<? extends com.baidu.techain.mj.a<?, ?>>, a> daoConfigMap) {
        super(db);
        // Throws if daoConfigMap has no entry for DictionaryDao.class.
        this.dictionaryDaoConfig = daoConfigMap.get(DictionaryDao.class).a();
        // The scope is set before the DAO is built on the next line, so the DAO is created with
        // it.
        this.dictionaryDaoConfig.a(scopeType);
        this.dictionaryDao = new DictionaryDao(this.dictionaryDaoConfig, this);
        registerDao(Dictionary.class, this.dictionaryDao);
    }

    public void clear() {
        this.dictionaryDaoConfig.c();
    }

    public DictionaryDao getDictionaryDao() {
        return this.dictionaryDao;
    }
}
