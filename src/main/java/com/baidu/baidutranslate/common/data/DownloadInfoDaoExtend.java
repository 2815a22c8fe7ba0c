/*
 * Helpers over the DOWNLOAD_INFO table that look up and rewrite the STATE column of download
 * records. Each method fetches the DAO from DaoFactory and returns early, or returns false, when
 * that yields null. The first and third methods select rows by the same pair of STATE values, 1
 * and 2, so a change to that pair must be made in both.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;

import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @ClassName: DownloadInfoDaoExtend
 * @Description: 操作downloadinfo表额外方法
 */
public class DownloadInfoDaoExtend {

    /**
     * @Title: isPaidDownloadingExist
     * @Description: 是否存在付费包下载中任务
     * @param context
     * @return
     */
    public static boolean isPaidDownloadingExist(Context context) {
        DownloadInfoDao dao = DaoFactory.getDownloadInfoDao(context);
        if (dao == null) {
            return false;
        }

        // Selects every row whose STATE equals 1 or 2, whatever its URL; the size check below
        // decides the result.
        List<DownloadInfo> downloadingList = dao.queryBuilder().whereOr(DownloadInfoDao.Properties.State
                .eq(1), DownloadInfoDao.Properties.State.eq(2)).list();

        if (downloadingList != null && downloadingList.size() > 0) {
            for (int i = 0; i < downloadingList.size(); i++) {
                Logger.logInfo("url = " + downloadingList.get(i).getUrl());
                Logger.logInfo("state = " + downloadingList.get(i).getState());
            }

            // Returns true when at least one row matched, after logging each matching row's URL
            // and state.
            Logger.logInfo("size" + downloadingList.size());
            return true;
        }
        return false;
    }

    /**
     * @Title: setDownloadInfoState
     * @Description: 根据url查询并设置state
     * @param context
     * @param url
     * @param state
     */
    public static void setDownloadInfoState(Context context, String url, int state) {
        DownloadInfoDao dao = DaoFactory.getDownloadInfoDao(context);
        if (dao == null) {
            return;
        }

        QueryBuilder<DownloadInfo> qb = dao.queryBuilder();
        try {
            // URL is the primary key, so at most one row can match and only that entry is changed;
            // no match leaves the table untouched.
            List<DownloadInfo> result = qb.where(DownloadInfoDao.Properties.Url.eq(url)).list();
            if (result != null && result.size() > 0) {
                DownloadInfo t = result.get(0);
                t.setState(state);
                dao.update(t);
            }
        } catch (Exception e) {
            // Any exception from the query or the update is printed and swallowed, so the caller
            // cannot tell whether the state was written.
            e.printStackTrace();
        }
    }

    /**
     * @Title: changeDownloadingInfoState
     * @Description:把正在下载中的任务设置为未下载状态
     * @param context
     */
    public static void changeDownloadingInfoState(Context context) {
        DownloadInfoDao dao = DaoFactory.getDownloadInfoDao(context);
        if (dao == null) {
            return;
        }
        
        List<DownloadInfo> downloadingList = dao.queryBuilder().whereOr(DownloadInfoDao.Properties.State
                .eq(1), DownloadInfoDao.Properties.State.eq(2)).list();

        if (downloadingList != null && downloadingList.size() > 0) {
            for (int i = 0; i < downloadingList.size(); i++) {
                Logger.logInfo("url = " + downloadingList.get(i).getUrl());
                Logger.logInfo("state = " + downloadingList.get(i).getState());
                // Each matching row is set to STATE 0 and written back with its own update call,
                // one row at a time.
                DownloadInfo t = downloadingList.get(i);
                t.setState(0);
                dao.update(t);
            }
        }
    }
}
