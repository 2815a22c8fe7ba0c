/*
 * Records, removes and checks a logged-in user's "praise" of a video as rows in the local
 * VIDEO_PRAISE table, keyed by the session uid together with the video id. Each method returns
 * early when no account is logged in, the video id is empty or the context is null. In that case
 * insertPraise and removePraise do nothing, and isPraised returns false. The DAO comes from
 * DaoFactory, and a null DAO ends the call the same way.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.VideoPraise;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VideoPraiseDaoExtend {

    /**
     * No existing row is looked up first, so each call adds another row for the same uid and vid.
     */
    public static void insertPraise(Context context, String vid) {

        if (!SapiAccountManager.getInstance().isLogin() || TextUtils.isEmpty(vid) || context == null) {
            return ;
        }
        String uid = SapiAccountManager.getInstance().getSession("uid");
        VideoPraise item = new VideoPraise();
        item.setUid(uid);
        item.setVid(vid);
        item.setTimeStamp(System.currentTimeMillis());
        VideoPraiseDao videoPraiseDao = DaoFactory.getVideoPraiseDao(context);
        if (videoPraiseDao == null) {
            return ;
        }
        // Unlike the other two methods, this insert has no try/catch around it, so a database
        // exception reaches the caller.
        videoPraiseDao.insert(item);
    }

    public static void removePraise(Context context, String vid) {

        if (!SapiAccountManager.getInstance().isLogin() || TextUtils.isEmpty(vid) || context == null) {
            return ;
        }

        try {
            String uid = SapiAccountManager.getInstance().getSession("uid");
            VideoPraiseDao videoPraiseDao = DaoFactory.getVideoPraiseDao(context);
            if (videoPraiseDao == null) {
                return ;
            }
            QueryBuilder<VideoPraise> query = videoPraiseDao.queryBuilder().where(
                    VideoPraiseDao.Properties.Uid.eq(uid),
                    VideoPraiseDao.Properties.Vid.eq(vid)
            );
            List<VideoPraise> praiseList = query.list();
            // Only the first matching row is deleted, so if repeated inserts left several rows,
            // isPraised still returns true afterwards.
            if (praiseList != null && praiseList.size() > 0) {
                VideoPraise praise = praiseList.get(0);
                videoPraiseDao.delete(praise);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPraised(Context context, String vid) {

        if (!SapiAccountManager.getInstance().isLogin() || TextUtils.isEmpty(vid) || context == null) {
            return false;
        }
        try {
            String uid = SapiAccountManager.getInstance().getSession("uid");
            VideoPraiseDao videoPraiseDao = DaoFactory.getVideoPraiseDao(context);
            if (videoPraiseDao == null) {
                return false;
            }
            QueryBuilder<VideoPraise> query = videoPraiseDao.queryBuilder().where(
                    VideoPraiseDao.Properties.Uid.eq(uid),
                    VideoPraiseDao.Properties.Vid.eq(vid)
            );
            List<VideoPraise> praiseList = query.list();
            // True when at least one row matches this user and this video.
            if (praiseList != null && !praiseList.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the query throws; the exception is printed and the video counts as not
        // praised.
        return false;
    }
}
