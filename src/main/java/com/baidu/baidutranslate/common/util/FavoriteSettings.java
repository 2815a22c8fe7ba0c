/*
 * Reads and writes favorite-related preferences through the TranslatePrefs singleton: a numeric
 * trigger for the add action, an all-content flag, and a list option per user and group stored as
 * a JSON string. Saving and loading the list option both derive their key from buildListOptionKey.
 * They also share the field names uid, group_id, lang, sorttype and show_dst, so a change on one
 * side must be mirrored on the other.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.FavoriteListOption;

import org.json.JSONObject;

/**
 * 收藏相关设置的读写类。
 *
 */
public final class FavoriteSettings {

    private static final String PREFS_FAVORITE_GROUP_TRIGGER = "favorite_settings_group_trigger";

    /**
     * 获取点击添加按钮的行为：是否事先弹出选择组对话框
     */
    public static int getFavoriteGroupTrigger(Context context) {
        // FavoriteUtils.addFavorite reads this value: 2 opens the group picker, and any other
        // value adds straight to the designated group.
        return TranslatePrefs.getInstance(context).getInt(PREFS_FAVORITE_GROUP_TRIGGER);
    }

    public static void setFavoriteGroupTrigger(Context context, int groupTrigger) {
        TranslatePrefs.getInstance(context).putInt(PREFS_FAVORITE_GROUP_TRIGGER, groupTrigger);
    }

    private static final String PERSIST_IS_FAVORITE_ALL_CONTENT = "persist_is_favorite_all_content";

    /**
     * 是否收藏全部内容，默认false
     */
    public static boolean isFavoriteAllContent(Context context){
        return TranslatePrefs.getInstance(context).getBoolean(PERSIST_IS_FAVORITE_ALL_CONTENT, false);
    }

    /**
     * 标记是否收藏全部内容
     * @param isAllContent 是否收藏全部内容
     */
    public static void setFavoriteAllContent(Context context, boolean isAllContent){
        TranslatePrefs.getInstance(context).putBoolean(PERSIST_IS_FAVORITE_ALL_CONTENT, isAllContent);
    }

    /**
     * 获取收藏列表选项的存储key
     * @param uid   用户id，为空时不拼入key
     * @param groupId  生词组id
     */
    private static String buildListOptionKey(String uid, Long groupId) {
        // Key example: uid "u1" and group 5 give "favorite_settings_list_last_option_u1_5". An
        // empty or null uid gives "favorite_settings_list_last_option_5", and a null groupId is
        // appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append("favorite_settings_list_last_option");
        builder.append("_");
        if (!TextUtils.isEmpty(uid)) {
            builder.append(uid);
            builder.append("_");
        }
        builder.append(groupId);
        return builder.toString();
    }

    /**
     * 获得收藏列表选项
     * @param context
     * @param uid   用户id
     * @param groupId  生词组id
     * @return 收藏列表选项，未保存或解析失败时返回null
     */
    public static FavoriteListOption getFavoriteListOption(Context context, String uid, Long groupId) {
        String key = buildListOptionKey(uid, groupId);
        String favoriteListOptionJson = TranslatePrefs.getInstance(context).getString(key);
        // A missing or empty stored value returns null without any parsing.
        if (TextUtils.isEmpty(favoriteListOptionJson)) {
            return null;
        }
        try {
            FavoriteListOption option = new FavoriteListOption();
            JSONObject json = new JSONObject(favoriteListOptionJson);
            // The opt getters fill absent keys with defaults: "" for strings, 0 for numbers and
            // false for show_dst, so a partial record still yields an option.
            option.setUid(json.optString("uid"));
            option.setGroupId(json.optLong("group_id"));
            option.setLang(json.optString("lang"));
            option.setSortType(json.optInt("sorttype"));
            option.setShowDst(json.optBoolean("show_dst"));
            return option;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 记录收藏列表选项
     * @param context
     */
    public static void saveFavoriteListOption(Context context, FavoriteListOption option) {
        try {
            JSONObject json = new JSONObject();
            json.put("group_id", option.getGroupId());
            json.put("uid", option.getUid());
            json.put("lang", option.getLang());
            json.put("sorttype", option.getSortType());
            json.put("show_dst", option.isShowDst());

            String value = String.valueOf(json);
            // The key is built from the option's own uid and groupId, so an option saved for one
            // group is not found when reading with another.
            String key = buildListOptionKey(option.getUid(), option.getGroupId());

            TranslatePrefs.getInstance(context).putString(key, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
