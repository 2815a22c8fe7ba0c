/*
 * Builds one greenDAO session over a database that owns seven DAOs, one per entity table, and
 * hands them out through getters. The constructor takes a shared map of per-DAO configurations,
 * clones each entry and gives the clone an identity scope of the requested type, so the entity
 * caches belong to this session alone. Each DAO is then built from its cloned config with a
 * reference back to the session, and registered under its entity class. clear() empties all seven
 * identity caches without touching the database.
 */
package com.baidu.baidutranslate.data;

import com.baidu.baidutranslate.data.model.CommentPraise;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.data.model.History;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.data.model.OcrHistory;
import com.baidu.baidutranslate.data.model.SentenceFavorite;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session clones of the shared configurations; each holds the identity scope its DAO uses,
     * and clear() empties these same objects.
     */
    private final DaoConfig historyDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig sentenceFavoriteDaoConfig;
    private final DaoConfig commentPraiseDaoConfig;
    private final DaoConfig mineColumnDataDaoConfig;
    private final DaoConfig ocrHistoryDaoConfig;

    /**
     * Created once in the constructor and returned as-is by the getters, so every caller of one
     * session shares the same DAO instances and their caches.
     */
    private final HistoryDao historyDao;
    private final FavoriteDao favoriteDao;
    private final ConversationDao conversationDao;
    private final SentenceFavoriteDao sentenceFavoriteDao;
    private final CommentPraiseDao commentPraiseDao;
    private final MineColumnDataDao mineColumnDataDao;
    private final OcrHistoryDao ocrHistoryDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each of the seven DAO classes must be a key in daoConfigMap; a missing key makes get
        // return null and clone throw NullPointerException. Cloning keeps the identity scope off
        // the shared map entry, which other sessions built from the same map would otherwise
        // share.
        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(identityScopeType);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(identityScopeType);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(identityScopeType);

        sentenceFavoriteDaoConfig = daoConfigMap.get(SentenceFavoriteDao.class).clone();
        sentenceFavoriteDaoConfig.initIdentityScope(identityScopeType);

        commentPraiseDaoConfig = daoConfigMap.get(CommentPraiseDao.class).clone();
        commentPraiseDaoConfig.initIdentityScope(identityScopeType);

        mineColumnDataDaoConfig = daoConfigMap.get(MineColumnDataDao.class).clone();
        mineColumnDataDaoConfig.initIdentityScope(identityScopeType);

        ocrHistoryDaoConfig = daoConfigMap.get(OcrHistoryDao.class).clone();
        ocrHistoryDaoConfig.initIdentityScope(identityScopeType);

        // DAOs are built only after every config has its scope, because a greenDAO DAO takes the
        // identity scope from its config when it is constructed.
        historyDao = new HistoryDao(historyDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        sentenceFavoriteDao = new SentenceFavoriteDao(sentenceFavoriteDaoConfig, this);
        commentPraiseDao = new CommentPraiseDao(commentPraiseDaoConfig, this);
        mineColumnDataDao = new MineColumnDataDao(mineColumnDataDaoConfig, this);
        ocrHistoryDao = new OcrHistoryDao(ocrHistoryDaoConfig, this);

        // Registration maps each entity class to its DAO, so a session-level call such as
        // insert(entity) dispatches by the entity's runtime class.
        registerDao(History.class, historyDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(SentenceFavorite.class, sentenceFavoriteDao);
        registerDao(CommentPraise.class, commentPraiseDao);
        registerDao(MineColumnData.class, mineColumnDataDao);
        registerDao(OcrHistory.class, ocrHistoryDao);
    }
    
    /**
     * Drops cached entities from all seven identity scopes, so later loads build fresh objects
     * from the rows; stored rows are untouched.
     */
    public void clear() {
        historyDaoConfig.clearIdentityScope();
        favoriteDaoConfig.clearIdentityScope();
        conversationDaoConfig.clearIdentityScope();
        sentenceFavoriteDaoConfig.clearIdentityScope();
        commentPraiseDaoConfig.clearIdentityScope();
        mineColumnDataDaoConfig.clearIdentityScope();
        ocrHistoryDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single instance built in the constructor; no DAO is created per
     * call.
     */
    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public SentenceFavoriteDao getSentenceFavoriteDao() {
        return sentenceFavoriteDao;
    }

    public CommentPraiseDao getCommentPraiseDao() {
        return commentPraiseDao;
    }

    public MineColumnDataDao getMineColumnDataDao() {
        return mineColumnDataDao;
    }

    public OcrHistoryDao getOcrHistoryDao() {
        return ocrHistoryDao;
    }
    
}
