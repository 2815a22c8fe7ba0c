/*
 * Gives each session its own ChatMessageEntryDao, built from a copy of the master's config so
 * identity-scope caching is not shared between sessions.
 */
package com.cynefen.translate.dao;

import com.cynefen.translate.model.ChatMessageEntry;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatMessageEntryDaoConfig;

    private final ChatMessageEntryDao chatMessageEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the master's shared config. If DaoMaster
        // had not registered this DAO class, get would return null and clone would throw.
        chatMessageEntryDaoConfig = daoConfigMap.get(ChatMessageEntryDao.class).clone();
        chatMessageEntryDaoConfig.initIdentityScope(type);

        chatMessageEntryDao = new ChatMessageEntryDao(chatMessageEntryDaoConfig, DaoSession.this);

        // Registering lets the session's generic entity methods route ChatMessageEntry objects to
        // this DAO.
        registerDao(ChatMessageEntry.class, chatMessageEntryDao);
    }

    public final ChatMessageEntryDao getChatMessageEntryDao() {
        return chatMessageEntryDao;
    }
}
