/*
 * Handles the server's reply to an unfavorite request. A JSON reply with errno 0 clears
 * isFavorite, refreshes the favorite icon and shows the unstar toast. A non-zero errno, a parse
 * error or a request failure all show the no-network toast, and isFavorite keeps its value.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

// 取消收藏
final class HumanTransFragment$23 extends SimpleCallback {
    final HumanTransFragment fragment;

    HumanTransFragment$23(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 成功回调
     * @param paramObject
     */
    @Override
    protected final void onSuccess(Object paramObject) {
        // The cast runs outside the try block, so a non-String payload throws ClassCastException
        // instead of showing the toast.
        String response = (String) paramObject;
        super.onSuccess(response);
        Logger.logInfo("response->" + response);

        try {
            JSONObject collectStatus = new JSONObject(response);
            // optInt yields 0 when errno is missing, so a JSON object with no errno field counts
            // as success.
            if (collectStatus.optInt("errno") == 0) {
                this.fragment.isFavorite = false;
                this.fragment.updateFavoriteIcon(false);
                ToastUtils.show(R.string.human_trans_translator_unstar);
            } else {
                // 服务器异常
                ToastUtils.show(R.string.comment_no_net_work, 0);
            }
        } catch (Exception e) {
            // A reply that is not a JSON object lands here and gets the same toast as a server
            // error.
            e.printStackTrace();
            ToastUtils.show(R.string.comment_no_net_work, 0);
        }
    }

    /**
     * 失败回调
     * @param throwable
     */
    @Override
    protected final void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        ToastUtils.show(R.string.comment_no_net_work, 0);
    }
}
