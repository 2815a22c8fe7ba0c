/*
 * Static front for the column module's attention records. Each call looks up
 * IColumnAttentionProvider through ARouter and forwards to it.
 */
package com.baidu.baidutranslate.router.column;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注页读写专栏关注记录，由专栏模块的 IColumnAttentionProvider 完成.
 */
public final class ColumnRouter {

    private ColumnRouter() {
    }

    /**
     * 记下服务端返回的关注专栏
     */
    public static void saveColumns(JSONArray columns) {
        IColumnAttentionProvider provider = ARouter.getInstance().navigation(IColumnAttentionProvider.class);
        // With no registered provider, the columns are dropped without error.
        if (provider != null) {
            provider.saveAttentions(columns);
        }
    }

    /**
     * 该专栏是否仍在本地关注记录中（计入关注数）
     */
    public static boolean isUnread(JSONObject column) {
        IColumnAttentionProvider provider = ARouter.getInstance().navigation(IColumnAttentionProvider.class);
        // Returns false when no provider is registered, and otherwise the provider's isAttentioned
        // answer.
        return provider != null && provider.isAttentioned(column);
    }
}
