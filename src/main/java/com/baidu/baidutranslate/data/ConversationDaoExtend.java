/*
 * Stores and looks up Conversation rows through the DAO from DaoFactory, treating a language pair
 * as unordered, so rows from a to b and from b to a belong to the same pair.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.data.model.Conversation;

import java.util.List;


public class ConversationDaoExtend {
    /**
     * Matches rows whose (LangFrom, LangTo) equals (langFrom, langTo) or its reverse, so a query
     * for a to b also returns b to a rows. Returns null, not an empty list, when the DAO is
     * missing.
     */
    public static List<Conversation> getConversations(Context context, String langFrom, String langTo) {
        ConversationDao conversationDao = DaoFactory.getConversationDao(context);
        if (conversationDao != null) {
            return conversationDao.queryBuilder().whereOr(conversationDao.queryBuilder().and(ConversationDao.Properties.LangFrom.eq(langFrom), ConversationDao.Properties.LangTo.eq(langTo)), conversationDao.queryBuilder().and(ConversationDao.Properties.LangFrom.eq(langTo), ConversationDao.Properties.LangTo.eq(langFrom))).list();
        }
        return null;
    }

    /**
     * Silently skipped when the DAO is missing; update below behaves the same way.
     */
    public static void insert(Context context, Conversation conversation) {
        ConversationDao conversationDao = DaoFactory.getConversationDao(context);
        if (conversationDao != null) {
            conversationDao.insert(conversation);
        }
    }

    public static void update(Context context, Conversation conversation) {
        ConversationDao conversationDao = DaoFactory.getConversationDao(context);
        if (conversationDao != null) {
            conversationDao.update(conversation);
        }
    }

    /**
     * Deletes both directions of the pair with one SQL delete. Rows already loaded are left
     * attached in greenDAO's identity scope.
     */
    public static void delete(Context context, String langFrom, String langTo) {
        ConversationDao conversationDao = DaoFactory.getConversationDao(context);
        if (conversationDao != null) {
            conversationDao.queryBuilder().whereOr(conversationDao.queryBuilder().and(ConversationDao.Properties.LangFrom.eq(langFrom), ConversationDao.Properties.LangTo.eq(langTo)), conversationDao.queryBuilder().and(ConversationDao.Properties.LangFrom.eq(langTo), ConversationDao.Properties.LangTo.eq(langFrom))).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
