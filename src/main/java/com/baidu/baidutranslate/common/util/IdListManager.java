/*
 * Keeps two collection id lists as comma-separated strings in TranslatePrefs: one for source 18
 * (video ids) and one for source 17 (explain ids). fetchIds replaces them from the server for a
 * logged-in user. addId, removeId, containsId and clearIds read and edit the stored strings
 * locally, going back to TranslatePrefs on every call. The only instance state is the enabled
 * flag, which callers set and read; none of the list methods check it.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;

/**
 * 管理各收藏表的ID列表，保存在SharePrefs中
 * source 为 18 时对应 ids 列表，为 17 时对应 explainIds 列表
 */
public final class IdListManager {

    /**
     * Created lazily by getInstance, with no locking around creation.
     */
    private static IdListManager sInstance;

    /**
     * 是否已可用
     */
    private boolean mEnabled = false;

    private IdListManager() {
    }

    /**
     * 取得单例
     */
    public static IdListManager getInstance() {
        if (sInstance == null) {
            sInstance = new IdListManager();
        }
        return sInstance;
    }

    /**
     * 获取各表ids，整理为字符串保存到SharePrefs中
     * 未登录时直接返回
     */
    public final void fetchIds(final Context context) {
        // Without a login, no request is made and the stored lists are left as they are.
        if (!SapiAccountManager.getInstance().isLogin()) {
            return;
        }

        TranslateApi.fetchCollectIds(context, new SimpleCallback() {
            @Override
            protected final void onSuccess(final Object object) {
                final String results = (String) object;
                super.onSuccess(results);
                try {
                    // Nothing is stored unless the response parses as JSON with errno equal to the
                    // string "0" and has a data object. Parse errors are caught and printed below.
                    JSONObject json = new JSONObject(results);
                    String errno = json.optString("errno");
                    if (!"0".equals(errno)) {
                        return;
                    }

                    JSONObject jsonObject = json.optJSONObject("data");
                    if(jsonObject==null){
                        return;
                    }

                    String videoIds=jsonObject.optString("ids");
                    // An empty or missing ids field leaves the stored list unchanged, so an empty
                    // server list does not clear the local ids.
                    if(!TextUtils.isEmpty(videoIds)){
                        TranslatePrefs.getInstance(context).setVideoCollectIds(videoIds);
                    }

                    // Handled separately from ids, so one list can update while the other stays as
                    // it was.
                    String videoExplainIds=jsonObject.optString("explainIds");
                    if(!TextUtils.isEmpty(videoExplainIds)){
                        TranslatePrefs.getInstance(context).setVideoCollectExplainIds(videoExplainIds);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected final void onFailure(final Throwable error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * 某一表中加入id
     */
    public static void addId(Context context, int source, String idStr) {
        // A null context or empty id is ignored; a source other than 18 or 17 also changes
        // nothing.
        if (context == null || TextUtils.isEmpty(idStr)) {
            return;
        }
        if (source == 18) {
            String videoIdsStr = TranslatePrefs.getInstance(context).getVideoCollectIds();
            // A comma is added only when the stored string is non-empty and does not already end
            // with one: adding "7" to "" gives "7", to "3,5" gives "3,5,7", and to "3," gives
            // "3,7". There is no duplicate check, so adding "5" to "3,5" gives "3,5,5".
            videoIdsStr += (TextUtils.isEmpty(videoIdsStr) || videoIdsStr.endsWith(",") ? "" : ",") + idStr;
            TranslatePrefs.getInstance(context).setVideoCollectIds(videoIdsStr);
        } else if (source == 17) {
            String videoExplainIdsStr = TranslatePrefs.getInstance(context).getVideoCollectExplainIds();
            videoExplainIdsStr += (TextUtils.isEmpty(videoExplainIdsStr) || videoExplainIdsStr.endsWith(",") ? "" : ",") + idStr;
            TranslatePrefs.getInstance(context).setVideoCollectExplainIds(videoExplainIdsStr);
        }
    }

    /**
     * 移除某一表中id
     */
    public static void removeId(Context context, int source, String removeId) {
        if (context == null || TextUtils.isEmpty(removeId)) {
            return;
        }
        // Stays null for a source other than 18 or 17, which returns below, so the else branch
        // when saving only ever handles source 17.
        String idsStr = null;
        if (source == 18) {
            idsStr = TranslatePrefs.getInstance(context).getVideoCollectIds();
        } else if (source == 17) {
            idsStr = TranslatePrefs.getInstance(context).getVideoCollectExplainIds();
        }
        if (idsStr == null || idsStr.length() == 0) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Every element equal to removeId is dropped, not only the first: removing "5" from
            // "3,5,7,5" builds "3,7,", which becomes "3,7" once the trailing comma is cut.
            String[] array = idsStr.split(",");
            for (String id : array) {
                if (!removeId.equals(id)) {
                    sb.append(id);
                    sb.append(",");
                }
            }
            // If every id was removed, the builder is empty and an empty string is saved.
            if (!TextUtils.isEmpty(sb.toString()) && sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
            if (source == 18) {
                TranslatePrefs.getInstance(context).setVideoCollectIds(sb.toString());
            } else {
                TranslatePrefs.getInstance(context).setVideoCollectExplainIds(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有表ID
     */
    public static void clearIds(Context context) {
        // Unlike the other static methods, this one has no null check on context.
        TranslatePrefs.getInstance(context).setVideoCollectIds("");
        TranslatePrefs.getInstance(context).setVideoCollectExplainIds("");
    }


    /**
     * 判断某表是否收藏了特定id
     */
    public static boolean containsId(Context context, int source, String id) {
        // Returns false for a null context, an empty id, an unknown source or an empty stored
        // list.
        if (context == null || TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            String idsStr = null;
            if (source == 18) {
                idsStr = TranslatePrefs.getInstance(context).getVideoCollectIds();
            } else if (source == 17) {
                idsStr = TranslatePrefs.getInstance(context).getVideoCollectExplainIds();
            }
            if (idsStr == null || idsStr.length() == 0) {
                return false;
            }
            String[] array = idsStr.split(",");
            boolean result = false;
            for (String itemId : array) {
                // Matches only whole elements after splitting, so "5" is not found in "15,25".
                if (id.equals(itemId)) {
                    result = true;
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 外部调用，设置本地列表id此时是否可用
     *
     * @param enabled 是否可用
     */
    public final void setEnabled(boolean enabled) {
        // Held only in memory on the singleton, so it starts as false in each new process.
        mEnabled = enabled;
    }

    /**
     * 判断当前是否可用
     *
     * @return 返回true表示已可用
     */
    public final boolean isEnabled() {
        return mEnabled;
    }
}
