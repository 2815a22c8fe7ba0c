/*
 * Records and checks the logged-in account's praise of a video, keyed by the account uid and a
 * video id. Both methods return early when nobody is logged in, vid is empty or context is null,
 * then store or query rows through the DAO obtained from DaoFactory. isPraised only tests that at
 * least one row matches uid and vid, so repeated inserts still read as one praise.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.VideoPraiseDao;
import com.baidu.baidutranslate.common.data.model.VideoPraise;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

public class VideoPraiseDaoExtend {

    //插入点赞记录
    public static void insertPraise(Context context, String vid) {
        if (!SapiAccountManager.getInstance().isLogin() || TextUtils.isEmpty(vid) || context == null) {
            return;
        }
        // The uid is the value held under the "uid" key of the current login session, and it is
        // the value isPraised later matches against.
        String uid = SapiAccountManager.getInstance().getSession("uid");

        VideoPraise videoPraise = new VideoPraise();
        videoPraise.setUid(uid);
        videoPraise.setVid(vid);
        videoPraise.setTimeStamp(System.currentTimeMillis());

        VideoPraiseDao videoPraiseDao = DaoFactory.getVideoPraiseDao(context);
        if (videoPraiseDao == null) {
            return;
        }
        // Each call adds a new row without checking for an existing one, and exceptions from the
        // insert reach the caller, unlike isPraised.
        videoPraiseDao.insert(videoPraise);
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
            // Both conditions are combined with AND, so only rows for this account and this video
            // match.
            List<VideoPraise> videoPraises = videoPraiseDao.queryBuilder().where(VideoPraiseDao.Properties.Uid.eq(uid), VideoPraiseDao.Properties.Vid.eq(vid)).list();
            return videoPraises != null && !videoPraises.isEmpty();
        } catch (Exception e) {
            // Any exception is only printed, and the method then falls through to report not
            // praised.
            e.printStackTrace();
        }
        return false;
    }
}
