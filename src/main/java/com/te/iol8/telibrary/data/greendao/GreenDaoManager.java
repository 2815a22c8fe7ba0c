/*
 * Lazily builds one process-wide manager that opens the iol8_im database through MyOpenHelper and
 * keeps the resulting DaoSession. Through that session's DAO it offers insert, update, lookup,
 * paging and per-chat deletion of IMMessage rows. Only the Context passed to the first getInstance
 * call is used, and later arguments are ignored. Every operation runs synchronously on the calling
 * thread.
 */
package com.te.iol8.telibrary.data.greendao;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 用于获取数据库实列的管理类
 */
public class GreenDaoManager {

    /**
     * Volatile, so the double-checked locking in getInstance cannot publish a partly built manager
     * to another thread.
     */
    private static volatile GreenDaoManager mGreenDaoManager;
    private Context mContext;

    private DaoSession daoSession;

    private static final String dbName = "iol8_im";

    private GreenDaoManager(Context mContext) {
        this.mContext = mContext;
        initGreenDAO();
    }

    public static GreenDaoManager getInstance(Context context) {
        if (mGreenDaoManager == null) {
            synchronized (GreenDaoManager.class) {
                if (mGreenDaoManager == null) {
                    mGreenDaoManager = new GreenDaoManager(context);
                }
            }
        }
        return mGreenDaoManager;
    }

    /**
     * 初始化数据库
     */
    private void initGreenDAO() {
        MyOpenHelper helper = new MyOpenHelper(mContext, dbName, null);
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * 添加一条消息到数据库
     */
    public void addIMMessage(IMMessage imMessage) {
        daoSession.getIMMessageDao().insert(imMessage);
    }

    /**
     * 更新一条消息到数据库
     */
    public void updateIMMessage(IMMessage imMessage) {
        daoSession.getIMMessageDao().update(imMessage);
    }

    /**
     * 查询所有聊天消息
     */
    public List<IMMessage> getAllMessage() {
        return daoSession.getIMMessageDao().queryBuilder().list();
    }

    /**
     * 查询用户的消息
     *
     * @param chatId    历史消息用户id
     * @param pageCount 每页消息数量
     * @param lastTime  上一页最后一条消息的时间
     */
    public List<IMMessage> getUserMessage(String chatId, int pageCount, long lastTime) {
        // Keyset paging: it selects the rows of this chat created before lastTime, newest first,
        // capped at pageCount. The strict less-than leaves out rows whose time equals lastTime.
        // For example, with pageCount 20 and lastTime 1000, it takes the 20 newest messages of
        // chatId created before 1000.
        List<IMMessage> imMessageList = daoSession.getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.ChatId.eq((Object) chatId),
                        new WhereCondition.PropertyCondition(IMMessageDao.Properties.CreatTime, "<?", lastTime))
                .limit(pageCount).orderDesc(IMMessageDao.Properties.CreatTime).build().list();
        // Reverses the descending page into oldest-first order, so times 900, 800, 700 come back
        // as 700, 800, 900. An empty result gives an empty list, never null.
        ArrayList<IMMessage> arrayList = new ArrayList<IMMessage>();
        if (imMessageList != null && imMessageList.size() > 0) {
            for (int i = imMessageList.size() - 1; i >= 0; i--) {
                arrayList.add(imMessageList.get(i));
            }
        }
        return arrayList;
    }

    /**
     * 清除聊天消息
     *
     * @param chatId
     */
    public boolean clearUserHostry(String chatId) {
        // Loads every message of the chat, then deletes each one by its messageID as key, one call
        // at a time. It returns true only if at least one row matched.
        IMMessageDao iMMessageDao = daoSession.getIMMessageDao();
        List<IMMessage> imSessionList = iMMessageDao.queryBuilder()
                .where(IMMessageDao.Properties.ChatId.eq((Object) chatId)).build().list();
        if (imSessionList != null && imSessionList.size() > 0) {
            for (IMMessage loacalText : imSessionList) {
                iMMessageDao.deleteByKey(loacalText.getMessageID());
            }
            return true;
        }
        return false;
    }

    /**
     * 查询是否存在该消息
     */
    public boolean queryHasIMMessage(IMMessage imMessage) {
        // Matches on messageID only and ignores the argument's other fields; a null argument
        // throws before the query runs.
        List<IMMessage> imMessageList = daoSession.getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.MessageID.eq((Object) imMessage.getMessageID())).build().list();
        if (imMessageList != null && imMessageList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 查询是否存在该消息
     */
    public boolean queryHasIMMessage(String messageID) {
        // Same lookup as the IMMessage overload, but taking the id directly.
        List<IMMessage> imMessageList = daoSession.getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.MessageID.eq((Object) messageID)).build().list();
        if (imMessageList != null && imMessageList.size() > 0) {
            return true;
        }
        return false;
    }

}
