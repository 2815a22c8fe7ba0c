/*
 * Three static helpers over the download table, each of which gets its DAO from DaoFactory and
 * returns false or nothing when that DAO is null. Two of them select rows whose state is 1 or 2:
 * one only reports whether any exist, and the other resets each of them to 0. The third sets the
 * state of the row with a given URL.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.DownloadInfoDao;
import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.rp.lib.util.LogUtil;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 针对DownloadInfo表的数据库操作扩展
 */
public class DownloadInfoDaoExtend {

    /**
     * 判断是否存在状态为1或2的下载任务
     */

    public static boolean isPaidDownloadingExist(Context context) {
        DownloadInfoDao downloadInfoDao = DaoFactory.getDownloadInfoDao(context);
        if (downloadInfoDao == null) {
            return false;
        }

        // whereOr matches rows in either state. Each match's URL and state are logged before
        // returning true. Unlike setDownloadInfoState, this query is not wrapped in a try, so its
        // exceptions reach the caller.
        List<DownloadInfo> downloadInfoList = downloadInfoDao.queryBuilder().whereOr(DownloadInfoDao.Properties.State.eq(1), DownloadInfoDao.Properties.State.eq(2)).list();
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                LogUtil.log("url = " + downloadInfoList.get(i).getUrl());
                LogUtil.log("state = " + downloadInfoList.get(i).getState());
            }
            LogUtil.log("size" + downloadInfoList.size());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置数据库中某条数据下载的状态
     */
    public static void setDownloadInfoState(Context context, String url, int state) {
        DownloadInfoDao downloadInfoDao = DaoFactory.getDownloadInfoDao(context);
        if (downloadInfoDao == null) {
            return;
        }

        QueryBuilder<DownloadInfo> qb = downloadInfoDao.queryBuilder();
        try {
            // Only the first row with this URL is changed. If none matches, nothing is written.
            // Query or update exceptions are caught and printed.
            List<DownloadInfo> infoList = qb.where(DownloadInfoDao.Properties.Url.eq(url)).list();
            if (infoList != null && infoList.size() > 0) {
                DownloadInfo info = infoList.get(0);
                info.setState(state);
                downloadInfoDao.update(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将状态为1或2的下载任务状态重置为0
     */
    public static void changeDownloadingInfoState(Context context) {
        DownloadInfoDao downloadInfoDao = DaoFactory.getDownloadInfoDao(context);
        if (downloadInfoDao == null) {
            return;
        }

        // Each matching row is set to 0 and written with its own update call, so an exception
        // partway leaves the earlier rows already reset.
        List<DownloadInfo> downloadInfoList = downloadInfoDao.queryBuilder().whereOr(DownloadInfoDao.Properties.State.eq(1), DownloadInfoDao.Properties.State.eq(2)).list();
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                LogUtil.log("url = " + downloadInfoList.get(i).getUrl());
                LogUtil.log("state = " + downloadInfoList.get(i).getState());

                DownloadInfo info = downloadInfoList.get(i);
                info.setState(0);
                downloadInfoDao.update(info);
            }
        }
    }
}
