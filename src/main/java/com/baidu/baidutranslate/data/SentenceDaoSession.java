package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.POI;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.data.model.SentenceTitle;

import java.util.Map;

import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

public class SentenceDaoSession extends c_2 {

    private final a_2 sentenceTitleDaoConfig;
    private final a_2 sentenceSubTitleDaoConfig;
    private final a_2 sentenceDaoConfig;
    private final a_2 pOIDaoConfig;

    private final SentenceTitleDao sentenceTitleDao;
    private final SentenceSubTitleDao sentenceSubTitleDao;
    private final SentenceDao sentenceDao;
    private final POIDao pOIDao;

    public SentenceDaoSession(org.greenrobot.a.b.a_2 db, d type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>,
            a_2> daoConfigMap) {
        super(db);

        sentenceTitleDaoConfig = daoConfigMap.get(SentenceTitleDao.class).a();
        sentenceTitleDaoConfig.a(type);

        sentenceSubTitleDaoConfig = daoConfigMap.get(SentenceSubTitleDao.class).a();
        sentenceSubTitleDaoConfig.a(type);

        sentenceDaoConfig = daoConfigMap.get(SentenceDao.class).a();
        sentenceDaoConfig.a(type);

        pOIDaoConfig = daoConfigMap.get(POIDao.class).a();
        pOIDaoConfig.a(type);

        sentenceTitleDao = new SentenceTitleDao(sentenceTitleDaoConfig, this);
        sentenceSubTitleDao = new SentenceSubTitleDao(sentenceSubTitleDaoConfig, this);
        sentenceDao = new SentenceDao(sentenceDaoConfig, this);
        pOIDao = new POIDao(pOIDaoConfig, this);

        registerDao(SentenceTitle.class, sentenceTitleDao);
        registerDao(SentenceSubTitle.class, sentenceSubTitleDao);
        registerDao(Sentence.class, sentenceDao);
        registerDao(POI.class, pOIDao);
    }
    
    public void clear() {
        sentenceTitleDaoConfig.c();
        sentenceSubTitleDaoConfig.c();
        sentenceDaoConfig.c();
        pOIDaoConfig.c();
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
