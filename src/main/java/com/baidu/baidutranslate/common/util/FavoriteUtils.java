/*
 * Builds favorites from history entries, translation results or dictionary data and adds them.
 * Depending on FavoriteSettings.getFavoriteGroupTrigger, a favorite goes straight into the
 * designated group or through a group-picker dialog. The file also converts favorites and groups
 * to and from JSON and checks whether a query is already favorited. One FavoriteDialogHolder per
 * Context holds the dialog weakly. Each dialog entry point sets the favorite or favorites and the
 * result listener, then calls showDialog, which reloads groups before showing.
 * onFavoriteDialogResult reloads the same dialog's groups on a matching activity result.
 */
package com.baidu.baidutranslate.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.callback.FavoriteResultListener;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.Favorite2Dao;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.view.FavoriteGroupDialog;
import com.baidu.rp.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 收藏相关util
 *
 */
public final class FavoriteUtils {

    /**
     * 判断历史是否已经收藏
     * @param history   历史
     * @return true表示已收藏
     */
    public static boolean isHistoryFavorited(Context context, History2 history) {
        // Delegates using the history entry's query key and language pair.
        return isQueryFavorited(context, history.getQueryKey(), history.getLangFrom(), history.getLangTo());
    }

    /**
     * 判断某项内容是否已经被收藏
     * @return 收藏状态
     */
    public static boolean isQueryFavorited(Context context, String src, String langFrom, String langTo) {
        boolean isFavorited = false;

        // Without a DAO the check reports not favorited.
        Favorite2Dao favoriteDao = DaoFactory.getFavorite2Dao(context);
        if (favoriteDao == null) {
            return isFavorited;
        }
        // Matches on query text plus both language codes. Only the first row is examined when
        // several match.
        List<Favorite2> result = favoriteDao.queryBuilder().where(Favorite2Dao.Properties.QueryKey.eq(src),
                new org.greenrobot.greendao.query.WhereCondition[]{Favorite2Dao.Properties.LangFrom.eq(langFrom),
                Favorite2Dao.Properties.LangTo.eq(langTo)}).list();
        if (result != null && !result.isEmpty()) {
            Favorite2 favorite = result.get(0);
            // The isFavorite flag must be both non-null and non-zero.
            if (favorite != null && favorite.getIsFavorite() != null && favorite.getIsFavorite() != 0) {
                isFavorited = true;
                FavoriteGroup group = FavoriteGroupDaoExtend.getById(context, favorite.getFavoriteGroupId());
                // Even a flagged favorite counts as not favorited when its group has a negative
                // order or group type 3.
                if (group != null && (group.getGroupOrder() < 0 || group.getGroupType() == 3)) {
                    isFavorited = false;
                }
            }
        }
        return isFavorited;
    }

    /**
     * 返回移除广告字样的json串。
     */
    public static String removeFanyiAd(String dstJson) {
        try {
            // Input that is not a JSON object, or that has no "fanyi_ad" key, is returned
            // unchanged. Only after removal is the object re-serialized.
            JSONObject dstJsonObj = new JSONObject(dstJson);
            if (dstJsonObj.has("fanyi_ad")) {
                dstJsonObj.remove("fanyi_ad");
                return String.valueOf(dstJsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstJson;
    }

    /**
     * 将Favorite转化为Json对象
     * @param favorite  收藏
     * @return Json对象
     */
    public static JSONObject favoriteToJson(Context context, Favorite2 favorite) {
        JSONObject object = new JSONObject();
        try {
            object.put("src", favorite.getQueryKey());
            // Null text fields become "", so the "dst" and "dict" keys are always present.
            if (favorite.getFanyi() == null) {
                object.put("dst", "");
            } else {
                object.put("dst", favorite.getFanyi());
            }
            object.put("from", favorite.getLangFrom());
            object.put("to", favorite.getLangTo());
            if (favorite.getSimpleMean() == null) {
                object.put("dict", "");
            } else {
                object.put("dict", favorite.getSimpleMean());
            }
            // buildDictJsonObject returns null for an empty or unparsable jsonMean, which gives ""
            // here. Otherwise dictjson is the text of {"simple_means": <parsed jsonMean>}.
            if (buildDictJsonObject(favorite.getJsonMean()) == null) {
                object.put("dictjson", "");
            } else {
                object.put("dictjson", String.valueOf(buildDictJsonObject(favorite.getJsonMean())));
            }
            object.put("timestamp", favorite.getFavoriteTime());

            // groupname and serverid are added only when the local group is found.
            FavoriteGroup group = FavoriteGroupDaoExtend.getById(context, favorite.getFavoriteGroupId());
            if(group != null){
            	  object.put("groupname", group.getName());
                  object.put("serverid", group.getServerId());
            }
          
        } catch (Exception e) {
            // A failure partway through returns the partly filled object, not null.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 从json解析出收藏
     * @param context
     * @param json  json对象
     * @return 收藏，本地找不到对应分组时返回null
     */
    public static Favorite2 jsonToFavorite(Context context, JSONObject json) {
        // Reads the incoming shape, whose keys (fanyisrc, fanyidst, updatetime, groupid) differ
        // from the ones favoriteToJson writes.
        Favorite2 favorite = new Favorite2();
        favorite.setQueryKey(json.optString("fanyisrc"));
        favorite.setFanyi(json.optString("fanyidst"));
        favorite.setSimpleMean(json.optString("dict"));
        // dictjson arrives wrapped, and extractSimpleMeans unwraps its "simple_means" back to the
        // stored form.
        favorite.setJsonMean(extractSimpleMeans(json.optString("dictjson")));
        favorite.setLangFrom(json.optString("from"));
        favorite.setLangTo(json.optString("to"));
        favorite.setFavoriteTime(json.optLong("updatetime"));
        String groupServerId = json.optString("groupid");

        // The group is looked up by server id. If no local group matches, the whole favorite is
        // discarded as null, so the group must exist locally before its favorites can be read.
        FavoriteGroup group = FavoriteGroupDaoExtend.getByServerId(context, groupServerId);
        if (group == null) {
            return null;
        }
        favorite.setFavoriteGroup(group);
        return favorite;
    }

    /**
     * Wraps a stored meaning under "simple_means", so {"a":1} becomes {"simple_means":{"a":1}}.
     * Empty or unparsable input gives null.
     */
    private static JSONObject buildDictJsonObject(String dictJsonStr) {
        try {
            if (TextUtils.isEmpty(dictJsonStr)) {
                return null;
            }
            JSONObject json = new JSONObject();
            json.put("simple_means", new JSONObject(dictJsonStr));
            Logger.logInfo("json = " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inverse of buildDictJsonObject. Returns the text of "simple_means", or "" when the input is
     * empty, unparsable or lacks that key.
     */
    private static String extractSimpleMeans(String dictJsonMeans) {
        try {
            if (!TextUtils.isEmpty(dictJsonMeans)) {
                JSONObject json = new JSONObject(dictJsonMeans);
                return json.optString("simple_means");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从json解析出分组
     * @param json  json对象
     * @return 分组
     */
    public static FavoriteGroup jsonToFavoriteGroup(JSONObject json) {
        // Missing keys become "" and 0. The local id is left unset.
        FavoriteGroup group = new FavoriteGroup();
        group.setName(json.optString("groupname"));
        group.setServerId(json.optString("id"));
        group.setUpdateTime(json.optLong("updatetime"));

        return group;
    }

    /**
     * 按本地id取分组并转化为Json对象
     * @param groupId  分组id
     */
    public static JSONObject getFavoriteGroupJson(Context context, long groupId) {
        // An unknown id passes null to favoriteGroupToJson, whose catch absorbs the failure, so
        // the result is an empty JSON object.
        FavoriteGroup group = FavoriteGroupDaoExtend.getById(context, groupId);
        return favoriteGroupToJson(group);
    }

    /**
     * 将FavoriteGroup转化为Json对象
     * @param group  分组
     * @return Json对象
     */
    public static JSONObject favoriteGroupToJson(FavoriteGroup group) {
        JSONObject object = new JSONObject();
        try {
            object.put("groupname", group.getName());
            object.put("timestamp", group.getUpdateTime());
            object.put("serverid", group.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 由历史构造收藏
     * @param history   历史
     * @return 收藏
     */
    private static Favorite2 historyToFavorite(History2 history) {
        if (history == null) {
            return null;
        }
       
        Favorite2 addedFavorite = new Favorite2();
        addedFavorite.setQueryKey(history.getQueryKey());
        String langFrom = history.getLangFrom();
        String langTo = history.getLangTo();
        
        // 源语言与目标语言相同时，使用原来的源语言
        addedFavorite.setLangFrom(langFrom.equals(langTo) ? history.getOldLangFrom() : langFrom);
        addedFavorite.setLangTo(langTo);
        addedFavorite.setFanyi(history.getFanyi());
        addedFavorite.setJsonMean(history.getJsonMean());
        addedFavorite.setSimpleMean(history.getSimpleMean());
        // The favorite time is the moment of adding, not the time of the history entry.
        addedFavorite.setFavoriteTime(System.currentTimeMillis());
        return addedFavorite;
    }

    /**
     * 一次添加单个历史的收藏
     * @param history   历史
     * @param listener  添加收藏结果的监听器
     */
    public static void addFavoriteFromHistory(Context context, History2 history, FavoriteResultListener listener) {
        if (history == null) {
            return;
        }
        Favorite2 addedFavorite = historyToFavorite(history);
        addFavorite(context, addedFavorite, listener);
    }

    /**
     * 显示收藏选择组对话框
     */
    public static void showFavoriteDialog(Context context, List<Favorite2> favorites, FavoriteResultListener listener,
            DialogInterface.OnDismissListener onDismissListener) {
        // Favorites are set on the current dialog, then the dialog is fetched again to attach the
        // dismiss listener. showDialog reloads groups before showing.
        FavoriteDialogHolder holder = FavoriteDialogHolder.getInstance(context);
        FavoriteGroupDialog dialog = holder.getDialog();
        if (dialog != null) {
            dialog.setFavorites(favorites);
        }
        holder.setListener(listener);
        dialog = holder.getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        holder.showDialog();
    }

    /**
     * 由翻译结果构造收藏并添加
     * @param result    翻译结果
     * @param dict      词典内容
     * @param listener  添加收藏结果的监听器
     */
    public static void addFavoriteFromTransResult(Context context, TransResult result, Dictionary dict, FavoriteResultListener listener) {
        // No null check here: a null favorite from the factory is ignored by addFavorite.
        Favorite2 favorite = FavoriteFactory.favoriteFromResult(result, dict);
        addFavorite(context, favorite, listener);
    }

    /**
     * 由词典构造收藏并添加
     * @param dict      词典结果
     * @param listener  添加收藏结果的监听器
     */
    public static void addFavoriteFromDictionary(Context context, Dictionary dict, FavoriteResultListener listener) {
        if (dict == null) {
            return;
        }
        Favorite2 favorite = FavoriteFactory.favoriteFromDictionary(dict);
        addFavorite(context, favorite, listener);
    }

    // 添加一个收藏：按设置弹出选组对话框，或直接插入指定分组
    public static void addFavorite(Context context, Favorite2 favorite, FavoriteResultListener lis) {
        if (favorite == null) {
            return;
        }
        // A random value is assigned only when absent, so adding the same favorite again keeps it.
        if (favorite.getRandomInt() == null) {
            favorite.setRandomInt(new Random().nextInt());
        }
        int trigger = FavoriteSettings.getFavoriteGroupTrigger(context);
        // Trigger value 2 sends the favorite to the picker dialog, after a "hide_input" response
        // is posted on the default EventBus.
        if (trigger == 2) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("hide_input"));
            // 跳出选组
            FavoriteDialogHolder holder = FavoriteDialogHolder.getInstance(context);
            holder.setFavorite(favorite);
            holder.setListener(lis);
            holder.showDialog();
        } else {
            // If no designated group exists, the favorite keeps whatever group id it already had.
            FavoriteGroup defaultGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
            if (defaultGroup != null) {
                favorite.setFavoriteGroupId(defaultGroup.getId());
            }
            Favorite2DaoExtend.insertAndSync(context, favorite);
            // The listener is called synchronously with 0 right after the insert. In the dialog
            // path it is handed to the dialog instead.
            if (lis != null) {
                lis.onFavoriteResult(0);
            }
        }
    }

    /**
     * 批量添加历史到收藏
     * @param history   历史列表
     * @param listener  添加收藏结果的监听器
     */
    public static void addHistoryListFavorites(Context context, List<History2> history, FavoriteResultListener listener) {
        // Unlike addFavorite, this ignores the trigger setting and always opens the picker. Null
        // entries are skipped, and an empty list still opens the dialog.
        if (history == null) {
            return;
        }
        List<Favorite2> addedFavorites = new ArrayList<Favorite2>();
        for (History2 h : history) {
            if (h != null) {
                Favorite2 fav = historyToFavorite(h);
                if (fav.getRandomInt() == null) {
                    fav.setRandomInt(new Random().nextInt());
                }
                addedFavorites.add(fav);
            }
        }
        FavoriteDialogHolder holder = FavoriteDialogHolder.getInstance(context);
        FavoriteGroupDialog dialog = holder.getDialog();
        if (dialog != null) {
            dialog.setFavorites(addedFavorites);
        }
        holder.setListener(listener);
        holder.showDialog();
    }

    // 新建分组返回后刷新对话框中的分组
    public static void onFavoriteDialogResult(Activity activity, int requestCode, int resultCode) {
        // Only request code 7212 together with RESULT_OK reloads the groups; every other result is
        // ignored.
        if (requestCode == 7212) {
            if (resultCode == Activity.RESULT_OK) {
                FavoriteDialogHolder holder = FavoriteDialogHolder.getInstance(activity);
                FavoriteGroupDialog dialog = holder.getDialog();
                if (dialog != null) {
                    dialog.loadGroups();
                }
            }
        }
    }

    /**
     * Holders are stored in a WeakHashMap keyed by Context, so an entry goes away once its context
     * is collected. The dialog itself is held only through a WeakReference.
     */
    private static final class FavoriteDialogHolder {
        /** 每个context对应一个对话框持有者 */
        private static final WeakHashMap<Context, FavoriteDialogHolder> instances = new WeakHashMap<Context, FavoriteDialogHolder>();

        private final WeakReference<FavoriteGroupDialog> dialogRef;

        private FavoriteDialogHolder(FavoriteGroupDialog dialog) {
            dialogRef = new WeakReference<FavoriteGroupDialog>(dialog);
        }

        static FavoriteDialogHolder getInstance(Context context) {
            FavoriteDialogHolder instance = instances.get(context);
            // A holder whose dialog has been collected is replaced with a new dialog for the same
            // context.
            if (instance == null || instance.getDialog() == null) {
                FavoriteGroupDialog dialog = new FavoriteGroupDialog(context);
                instance = new FavoriteDialogHolder(dialog);
                instances.put(context, instance);
            }
            return instance;
        }

        final void setFavorite(Favorite2 favorite) {
            FavoriteGroupDialog dialog = getDialog();
            if (dialog != null) {
                dialog.setFavorite(favorite);
            }
        }

        /**
         * 设置操作结果回调通知
         * @param listener 回调
         */
        final void setListener(FavoriteResultListener listener) {
            FavoriteGroupDialog dialog = getDialog();
            if (dialog != null) {
                dialog.setResultListener(listener);
            }
        }

        /**
         * Returns null once the dialog has been collected, which is why every caller checks the
         * result.
         */
        final FavoriteGroupDialog getDialog() {
            return dialogRef.get();
        }

        final void showDialog() {
            FavoriteGroupDialog dialog = getDialog();
            if (dialog != null) {
                // Groups are reloaded before showing so the list reflects the current data.
                dialog.loadGroups();
                dialog.show();
            }
        }
    }
}
