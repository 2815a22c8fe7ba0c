/*
 * Holds one shared instance whose only state of its own is the new-version flag. The feedback and
 * message-center sources are read fresh from AppPreferences on every refresh. saveConfig and load
 * set the flag from a config JSON (the given one or the stored one), and clearUpdateState drops
 * it. Each of them ends by posting the combined result on the default EventBus.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.event.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * "我的" tab 红点的来源汇总: 意见反馈的新回复、消息中心的未读数和服务器配置中的新版本提示.
 * 每次刷新发出 ApiResponse("message_info_finish", {"show_red_dot": ...}).
 */
public final class DataStore {

    private static DataStore instance;

    private final AppPreferences preferences;
    /** 服务器配置中有新版本 */
    private boolean updateState;

    private DataStore(Context context) {
        preferences = AppPreferences.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; only the first call's
     * context is used.
     */
    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context);
        }
        return instance;
    }

    /**
     * 保存服务器配置 (更新接口的返回) 并刷新红点
     */
    public static void saveConfig(Context context, String configJson) {
        DataStore store = getInstance(context);
        // The JSON is only parsed here, not stored; load() reads the copy returned by
        // getUpdateResponseInfo.
        store.updateState = hasNewVersion(configJson);
        store.refresh();
    }

    /** 从已保存的配置恢复状态并刷新红点 */
    public void load() {
        updateState = hasNewVersion(preferences.getUpdateResponseInfo());
        refresh();
    }

    /** 不再提示新版本 */
    public void clearUpdateState() {
        updateState = false;
        refresh();
    }

    public void refresh() {
        // Any one source is enough: with no feedback and zero unread messages, the dot still shows
        // while updateState is true.
        boolean showRedDot = updateState || preferences.hasFeedbackMsg()
                || preferences.getTabMessageNotificationNum() > 0;
        try {
            JSONObject data = new JSONObject();
            data.put("show_red_dot", showRedDot);
            EventBus.getDefault().post(new ApiResponse("message_info_finish", data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 配置中 update.is_update 为 "1" 表示有新版本 */
    private static boolean hasNewVersion(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return false;
        }
        try {
            JSONObject update = new JSONObject(configJson).optJSONObject("update");
            // optString turns a numeric 1 into "1", so {"update":{"is_update":1}} also counts; a
            // missing update object, empty input or unparsable JSON all give false.
            return update != null && "1".equals(update.optString("is_update"));
        } catch (Exception e) {
            return false;
        }
    }
}
