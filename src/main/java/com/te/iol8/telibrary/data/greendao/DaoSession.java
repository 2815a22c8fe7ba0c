/*
 * greenDAO session that holds one DAO, for IMMessage.
 */
package com.te.iol8.telibrary.data.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

   private final DaoConfig iMMessageDaoConfig;

   private final IMMessageDao iMMessageDao;

   public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
      super(db);

      // Cloning gives this session its own config, so the identity scope set up next is not shared
      // with other sessions. A missing IMMessageDao entry in the map throws here.
      iMMessageDaoConfig = daoConfigMap.get(IMMessageDao.class).clone();
      iMMessageDaoConfig.initIdentityScope(type);

      iMMessageDao = new IMMessageDao(iMMessageDaoConfig, this);

      // Lets the base session's generic calls route IMMessage objects to this DAO.
      registerDao(IMMessage.class, iMMessageDao);
   }
    
   /**
    * Drops only the cached entities; stored rows stay.
    */
   public void clear() {
      iMMessageDaoConfig.clearIdentityScope();
   }

   public IMMessageDao getIMMessageDao() {
      return iMMessageDao;
   }

}
