package com.te.iol8.telibrary.data.greendao;

import java.util.Map;

import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

/**
 * Session holding the single DAO for IMMessage rows.
 */
public class DaoSession extends c_2 {

   private final a_2 iMMessageDaoConfig;

   private final IMMessageDao iMMessageDao;

   public DaoSession(org.greenrobot.a.b.a_2 db, d type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2> daoConfigMap) {
      super(db);

      // The map entry goes through a() and then a(type) before the DAO is built, so the DAO is
      // created with the configured copy.
      iMMessageDaoConfig = daoConfigMap.get(IMMessageDao.class).a();
      iMMessageDaoConfig.a(type);

      iMMessageDao = new IMMessageDao(iMMessageDaoConfig, this);

      // Registration links IMMessage to this DAO, so session-level calls on that class go to
      // iMMessageDao.
      registerDao(IMMessage.class, iMMessageDao);
   }
    
   /**
    * Acts only on the message DAO config.
    */
   public void clear() {
      iMMessageDaoConfig.c();
   }

   public IMMessageDao getIMMessageDao() {
      return iMMessageDao;
   }

}
