/*
 * Fetches daily picks articles over HTTP, either by type and id or by searching one date's list
 * for a passage id, and opens a detail screen chosen by the article's numeric type. Fetch methods
 * report through DailyPicksCallback, and the list-based fetches also send a report request for the
 * article they find through reportPicksEvent. Read state lives in AppSettings as a set of passage
 * ids plus the date they belong to. isPicksRead resets that set when the stored date is not today,
 * and markPicksRead relies on that reset before adding an id.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.data.model.DailyPicksData;
import com.baidu.baidutranslate.data.model.DailyPicksList;
import com.baidu.baidutranslate.data.model.PicksActivityData;
import com.baidu.baidutranslate.data.model.PicksBannerData;
import com.baidu.baidutranslate.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.fragment.DuibaDetailFragment;
import com.baidu.baidutranslate.fragment.YunYingFragment;
import com.baidu.rp.lib.http.HttpResponseHandler;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 每日一译工具类
 */
public class DailyPicksUtil {

    /**
     * 根据类型和id获取每日一译内容
     *
     * @param context 上下文
     */
    public static void fetchPicksByType(Context context, String type, long id, final DailyPicksCallback callback) {
        // The no-network and HTTP-failure paths call callback.onFailure without a null check, so
        // callers must pass a callback. Only the success path checks it.
        if (!NetworkUtil.isConnected(context)) { // 无网络
            callback.onFailure();
            return;
        }
        // A type of exam is requested as activity; every other type is passed unchanged.
        if ("exam".equals(type)) {
            type = "activity";
        }
        DailyPicksRequest.requestPicksByType(context, type, id, new HttpResponseHandler() {
            @Override
            protected void onSuccess(String response) {
                DailyPicksData data = DailyPicksParser.parsePicksData(response);

                // If parsing yields null or an empty URL, neither onSuccess nor onFailure is
                // called, so the caller gets no callback at all.
                if (callback != null && data != null && !TextUtils.isEmpty(data.getUrl())) {
                    callback.onSuccess(data);
                }

            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);

                callback.onFailure();
            }
        });
    }

    /**
     * 根据文章id从指定日期的列表中获取每日一译内容
     *
     * @param context 上下文
     * @param picksId 每日一译文章id
     */
    public static void fetchPicksById(Context context, final Long picksId, String date, final
    DailyPicksCallback callback) {
        if (!NetworkUtil.isConnected(context)) { // 无网络
            callback.onFailure();
            return;
        }
        // Downloads the whole list for the date and searches it locally instead of requesting the
        // article by id.
        DailyPicksRequest.requestPicksList(context, ClientInfo.getClientId(), date, 0, new HttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                LogUtil.d(responseBody);
                DailyPicksData data = null;

                DailyPicksList dailyPicksList = DailyPicksParser.parsePicksList(responseBody);

                if (dailyPicksList != null) {
                    List<DailyPicksData> allData = dailyPicksList.getPicksData();
                    if (allData != null && allData.size() > 0) {
                        LogUtil.d("picks Id = " + picksId);
                        // Linear scan that keeps the first item whose passage id equals picksId. A
                        // null picksId never matches.
                        for (int i = 0; i < allData.size(); i++) {
                            if (picksId != null && picksId.equals(allData.get(i).getPassage_id())) {
                                data = allData.get(i);
                                break;
                            }
                        }
                        // A missing match, an empty list or an unparseable response ends with no
                        // callback. Only an article that is found and has a URL triggers onSuccess
                        // and then the report request.
                        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                            callback.onSuccess(data);
                            DailyPicksUtil.reportPicksEvent(data, context);
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据文章id从指定日期的列表中获取每日一译内容，并通知加载结果
     *
     * @param context 上下文
     */
    public static void fetchPicksByIdWithListener(Context context, final Long picksId, String date, final DailyPicksCallback callback,
                                final com.baidu.baidutranslate.fragment.YunYingFragment.YunYingCallback listener) {
            // Uses the same list search as fetchPicksById, but without a network check. The
            // optional listener hears onSuccess, onFailure with the HTTP error, or onFailure with
            // YunYingPassageNotFoundException when the list has items but none is usable.
            DailyPicksRequest.requestPicksList(context, ClientInfo.getClientId(), date, 0, new HttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                if (listener!=null) {
                    listener.onFailure(error);
                }
                callback.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                DailyPicksData data = null;
                DailyPicksList dailyPicksList = DailyPicksParser.parsePicksList(responseBody);
                if (dailyPicksList != null) {
                    List<DailyPicksData> allData = dailyPicksList.getPicksData();
                    if (allData != null && allData.size() > 0) {
                        LogUtil.d("picks Id = " + picksId);
                        for (int i = 0; i < allData.size(); i++) {
                            if (picksId != null && picksId.equals(allData.get(i).getPassage_id())) {
                                data = allData.get(i);
                                break;
                            }
                        }
                        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                            callback.onSuccess(data);
                            DailyPicksUtil.reportPicksEvent(data, context);
                            if (listener!=null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener!=null) {
                                // For id 42 the message is "picksId=42:date=" followed by the date
                                // argument. A null or empty list reaches neither branch, so no
                                // listener call happens then.
                                listener.onFailure(new YunYingPassageNotFoundException("picksId=" + String.valueOf(picksId) + ":date=" + date));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 上报每日一译文章信息
     *
     * @param context 上下文
     */
    public static void reportPicksEvent(final DailyPicksData data, final Context context) {
        try {
            // No report is sent for an article without a passage id. A null data throws inside the
            // try and is only printed, and the report response is only logged.
            if (null!=data.getPassage_id()) {
                DailyPicksRequest.reportPicks(context, data.getPassage_id(), data.getBody(), data.getType(), new HttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error) {

                    }

                    @Override
                    public void onSuccess(int statusCode, String responseBody) {
                        LogUtil.d(responseBody);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示每日一译文章详细
     *
     * @param context 上下文
     * @param picksId 文章id
     */
    public static void showPicks(Context context, long picksId, String type) {
        // Fetch failures and articles without a URL are ignored, so nothing is shown in those
        // cases.
        fetchPicksByType(context, type, picksId, new DailyPicksCallback() {
            @Override
            public void onSuccess(DailyPicksData data) {
                if (data == null) {
                    return;
                }
                showPicksDetail(context, data);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 显示每日一译文章详细
     *
     * @param context 上下文
     * @param data    文章数据
     */
    public static void showPicksDetail(Context context, DailyPicksData data) {
        if (data == null) {
            return;
        }
        // Type picks the screen: 1001/1002 open YunYingFragment only for a PicksActivityData,
        // 3001/4001 open ActivityDetailFragment, 4002 opens DuibaDetailFragment only for a
        // PicksBannerData, and every other type opens DailyPicksDetailFragment. A matching type
        // with the wrong class shows nothing.
        switch (data.getType()) {
            case 1001:
            case 1002: {
                if (data instanceof PicksActivityData) {
                    YunYingFragment.show(context, (PicksActivityData) data);
                }
            }
                break;
            case 3001:
            case 4001: {
                ActivityDetailFragment.show(context, data);
            }
                break;
            case 4002:
                if (data instanceof PicksBannerData) {
                    DuibaDetailFragment.show(context, (PicksBannerData) data);
                }
                break;
            default: {
                DailyPicksDetailFragment.show(context, data);
            }
                break;
        }
    }

    /**
     * 显示每日一译文章详细（可返回结果）
     *
     * @param context     上下文
     * @param picksId     文章id
     * @param type        文章类型
     * @param requestCode 请求码
     */
    public static void showPicksForResult(Context context, long picksId, String type, final int requestCode,
                                          final Bundle bundle) {
        fetchPicksByType(context, type, picksId, new DailyPicksCallback() {
            @Override
            public void onSuccess(DailyPicksData data) {
                if (data == null) {
                    return;
                }
                showPicksDetailForResult(context, data, requestCode, bundle);
            }

            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * 显示每日一译文章详细（可返回结果）
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @param bundle      传递数据
     */
    public static void showPicksDetailForResult(Context context, DailyPicksData data, int requestCode,
                                                Bundle bundle) {
        if (data == null) {
            return;
        }
        // Same routing as showPicksDetail but with the for-result variants. Here 1001/1002 skip
        // the PicksActivityData check, and 4002 uses the plain show, so requestCode and bundle are
        // not passed for that type.
        switch (data.getType()) {
            case 1001:
            case 1002: {
                YunYingFragment.showForResult(context, data, bundle, requestCode);
            }
                break;
            case 3001:
            case 4001: {
                ActivityDetailFragment.showForResult(context, data, bundle, requestCode);
            }
                break;

            case 4002:
                if (data instanceof PicksBannerData) {
                    DuibaDetailFragment.show(context, (PicksBannerData) data);
                }
                break;
            default: {
                DailyPicksDetailFragment.showForResult(context, data, requestCode, bundle);
            }
                break;
        }

    }

    /**
     * 每日一译文章是否已读
     *
     * @param context   上下文
     * @param passageId 文章id
     */
    public static boolean isPicksRead(Context context, String passageId) {
        // 已读id列表为空
        Set<String> idSet = AppSettings.getInstance(context).getPicksReadIds();
        if (idSet == null) {
            return false;
        }
        // 已读记录日期为空
        String date = AppSettings.getInstance(context).getPicksReadDate();
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // Read ids count only for the day stored with them. On any other day the method clears the
        // ids, stamps today's date and returns false.
        if (date.equals(getTodayDate())) {
            // 包含的话返回true
            if (idSet.contains(passageId)) {
                return true;
            }
        } else {
            // 已读日期不等于今天，清空已读记录
            AppSettings.getInstance(context).setPicksReadIds(null);
            AppSettings.getInstance(context).setPicksReadDate(getTodayDate());
        }

        return false;
    }

    /**
     * 把每日一译文章置为已读
     *
     * @param context   上下文
     * @param passageId 文章id
     */
    public static void markPicksRead(Context context, String passageId) {
        // Calling isPicksRead first also clears a previous day's ids, so the set read next is null
        // in that case and a fresh one is started. Example: ids {a} dated yesterday; marking b
        // stores {b} with today's date.
        if (isPicksRead(context, passageId)) {
            return;
        }

        Set<String> idSet = AppSettings.getInstance(context).getPicksReadIds();
        if (idSet == null) {
            idSet = new HashSet<>();
        }

        AppSettings.getInstance(context).setPicksReadDate(getTodayDate());
        idSet.add(passageId);

        AppSettings.getInstance(context).setPicksReadIds(idSet);
    }

    private static String getTodayDate() {
        // Uses the device's default time zone, so the day boundary for read state follows local
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Results of the fetch methods; onSuccess only receives data whose URL is non-empty.
     */
    public interface DailyPicksCallback {
        /**
         * 获取数据成功时回调
         */
        public void onSuccess(DailyPicksData data);

        /**
         * 获取数据失败时回调
         */
        public void onFailure();
    }

    /**
     * Passed to the YunYing listener when a date's list has items but none matching the requested
     * id with a URL.
     */
    static  class YunYingPassageNotFoundException extends Exception {
        YunYingPassageNotFoundException() {
            super();
        }

        YunYingPassageNotFoundException(String str) {
            super(str);
        }
    }

}
