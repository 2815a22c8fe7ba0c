/*
 * Sends the local collect changes to the server in one request and writes the server's answer into
 * the local store, with only one request in flight. start gathers the records to sync, splits them
 * into an add array and a delete array, and passes both with a SyncRequest to TranslateApi. The
 * SyncRequest remembers the SyncUtil round that was current when it was built, so answers that
 * arrive after that round is cancelled are dropped. onFinish frees the pending slot for the next
 * start.
 */
package com.baidu.baidutranslate.wheelview;

import android.content.Context;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.util.PassageCollectConverter;
import com.baidu.baidutranslate.util.SyncUtil;
import com.baidu.baidutranslate.widget.PassageCollectWidget;
import com.baidu.rp.lib.net.SimpleCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章收藏与服务器的同步: 把本地的增删发给服务器, 再把服务器返回的增删写回本地.
 * 进度由列表的下拉刷新头显示, 页面仍收到返回键 (返回时 SyncUtil.cancelRequests 作废未应答的同步).
 * 成功时先 onLoad (重读列表) 再 onRetry (显示同步成功), 失败时 onSyncFailed.
 */
public class WheelSyncDialog {
    private final Context context;
    private final PassageCollectWidget.SyncCallback callback;
    /** 未应答的同步, 同时只发一个 */
    private SyncRequest pending;

    public WheelSyncDialog(Context context, PassageCollectWidget.SyncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        // A second start does nothing while a request is pending and its round is still live. Once
        // the round is cancelled, a new request replaces the pending one even if no answer has
        // come yet.
        if (pending != null && !SyncUtil.isCancelled(pending.round)) {
            return;
        }
        // 取消收藏的 (isCollect 为 0) 作为删除发送, 其余作为新增
        List<PassageCollect> collects = PassageCollectDaoExtend.getSyncPassCollectDatas(context);
        JSONArray addData = new JSONArray();
        JSONArray deleteData = new JSONArray();
        // With a null list both arrays stay empty, and an empty sync is still sent.
        if (collects != null) {
            for (PassageCollect collect : collects) {
                // A null isCollect is sent as an addition, like any value other than 0.
                if (collect.getIsCollect() != null && collect.getIsCollect() == 0) {
                    deleteData.put(PassageCollectConverter.toJson(collect));
                } else {
                    addData.put(PassageCollectConverter.toJson(collect));
                }
            }
        }
        // pending is set before the call, so the request's own onFinish can find itself in pending
        // and clear it.
        pending = new SyncRequest();
        TranslateApi.syncCollects(context, addData, deleteData, pending);
    }

    /** error 为 0 时保存时间戳, 写回删除和新增; 否则或数据异常时返回 false */
    private boolean apply(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing error field reads as -1, so only an explicit 0 counts as success.
            if (json.optInt("error", -1) != 0) {
                return false;
            }
            JSONObject data = json.getJSONObject("data");
            com.baidu.mobstat.StatService.onEvent(context, "me_article_syncfinish", "[我的文章]出现“同步成功”提示的次数");
            PassageCollectDaoExtend.setSyncTimestamp(context, data.optLong("timestamp"), 0);
            JSONArray deleteData = data.optJSONArray("data_delete");
            // Deletions are written before additions, and a missing array is skipped.
            for (int i = 0; deleteData != null && i < deleteData.length(); i++) {
                PassageCollectDaoExtend.delete(context, PassageCollectConverter.fromJson(deleteData.getJSONObject(i)));
            }
            JSONArray addData = data.optJSONArray("data_add");
            for (int i = 0; addData != null && i < addData.length(); i++) {
                PassageCollectDaoExtend.insert(context, PassageCollectConverter.fromJson(addData.getJSONObject(i)));
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private final class SyncRequest extends SimpleCallback<String> {
        /**
         * Captured when start builds the request, just before it is sent.
         */
        final int round = SyncUtil.currentRound();

        @Override
        protected void onSuccess(String response) {
            if (SyncUtil.isCancelled(round)) {
                return;
            }
            if (apply(response)) {
                callback.onLoad();
                callback.onRetry();
            } else {
                callback.onSyncFailed();
            }
        }

        @Override
        protected void onFailure(Throwable error) {
            if (!SyncUtil.isCancelled(round)) {
                callback.onSyncFailed();
            }
        }

        @Override
        protected void onFinish() {
            // A request that was replaced after its round was cancelled must not clear the newer
            // request's slot.
            if (pending == this) {
                pending = null;
            }
        }
    }
}
