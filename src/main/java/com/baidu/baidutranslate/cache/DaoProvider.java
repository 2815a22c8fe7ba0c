/*
 * Lazily opens one shared greenDAO session on the "translate_v5_log.db" database and hands out its
 * two DAOs. Both getters call initSession first. They return null instead of throwing when no
 * context was ever given or when opening fails, so callers must null-check the result.
 */
package com.baidu.baidutranslate.cache;

import android.content.Context;

import com.baidu.baidutranslate.event.db.ClickEventDao;
import com.baidu.baidutranslate.event.db.DaoMaster;
import com.baidu.baidutranslate.event.db.DaoSession2;
import com.baidu.baidutranslate.event.db.DurationEventDao;

/**
 * 操作记录数据库
 */
final class DaoProvider {
    /**
     * Created once by initSession and reused by every later call; it stays null until a call
     * arrives with a non-null context.
     */
    private static DaoSession2 session;

    static ClickEventDao getTranslateRecordDao(Context context) {
        try {
            initSession(context);
            if (session == null) {
                return null;
            }
            return session.getClickEventDao();
        } catch (Exception e) {
            return null;
        }
    }

    static DurationEventDao getFavoriteDao(Context context) {
        try {
            initSession(context);
            if (session == null) {
                return null;
            }
            return session.getDurationEventDao();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Synchronized so two threads cannot both see null and open the database twice. The overridden
     * onUpgrade does nothing, so a version change leaves the existing tables as they are.
     */
    private static synchronized void initSession(Context context) {
        if (null == session && null != context) {

            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "translate_v5_log.db") {
                @Override
                public final void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
                    // do nothing
                }
            };
            DaoMaster master = new DaoMaster(helper.getWritableDatabase());
            session = master.newDaoSession();
        }
    }
}
