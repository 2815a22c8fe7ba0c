/*
 * Process-wide singleton holding an enabled flag and refreshing the user's followed columns from
 * the server. On errno 0, refreshAttention saves the returned token in FunnyTokenStore, parses
 * "data" into column models, stores them through the attention DAO and then calls the optional
 * callback. On any other errno or a failed request nothing is stored and the callback is not
 * called.
 */
package com.baidu.baidutranslate.funnyvideo.a;

import android.content.Context;

import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.funnyvideo.data.parser.MineColumnParser;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.List;

import org.json.JSONObject;

public final class AttentionManager {
    private static AttentionManager instance;
    private boolean enabled;

    private AttentionManager() {
        // singleton
    }

    /**
     * Built on first call and kept for the life of the process.
     */
    public static AttentionManager getInstance() {
        if (instance == null) {
            instance = new AttentionManager();
        }
        return instance;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void refreshAttention(final Context context, final RefreshCallback callback) {
        TranslateApi.fetchMyColumns(context, new JsonCallback() {
            @Override
            protected final void onSuccess(int code, Object data) {
                JSONObject resp = (JSONObject) data;
                super.onSuccess(code, resp);
                // A missing errno reads as -1, so it counts as an error like any nonzero code.
                int error = resp.optInt("errno", -1);
                if (error == 0) {
                    // The token is saved before parsing, so it is kept even if "data" is absent or
                    // empty.
                    FunnyTokenStore.getInstance(context).setToken(resp.optString("token"));
                    MineColumnParser parser = new MineColumnParser();
                    List<MineColumnData> attentionList = parser.parse(resp.optJSONArray("data"));

                    MineAttentionDaoExtend.updateData(context, attentionList);
                    if (callback != null) {
                        callback.onRefreshed();
                    }
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }
        });
    }

    /**
     * Called only after a successful refresh has been stored; there is no failure callback.
     */
    public interface RefreshCallback {
        void onRefreshed();
    }
}
