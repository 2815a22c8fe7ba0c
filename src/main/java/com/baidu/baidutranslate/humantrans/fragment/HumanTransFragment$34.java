/*
 * Handles the reply to an add-favorite request. A JSON reply with errno 0 sets isFavorite to true,
 * refreshes the icon and shows the star toast. Any other errno, unparseable text or a network
 * failure shows the no-network toast and leaves isFavorite unchanged.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

// 添加收藏
final class HumanTransFragment$34 extends SimpleCallback {
    final HumanTransFragment fragment;

    HumanTransFragment$34(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 添加收藏回调
     * @param paramObject
     */
    @Override
    protected final void onSuccess(Object paramObject) {
        // The cast sits outside the try block, so a non-String payload would not be caught below.
        String response = (String) paramObject;
        super.onSuccess(response);
        Logger.logInfo("response->" + response);

        try {
            JSONObject collectStatus = new JSONObject(response);
            // optInt returns 0 for a missing errno, so a reply without that field is treated as a
            // successful add.
            if (collectStatus.optInt("errno") == 0) {
                this.fragment.isFavorite = true;
                this.fragment.updateFavoriteIcon(false);
                ToastUtils.show(R.string.human_trans_translator_star);
            } else {
                // 服务器异常
                ToastUtils.show(R.string.comment_no_net_work, 0);
            }
        } catch (Exception e) {
            // A parse failure is printed and reported with the same toast as a server-side error.
            e.printStackTrace();
            ToastUtils.show(R.string.comment_no_net_work, 0);
        }
    }

    @Override
    protected final void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        ToastUtils.show(R.string.comment_no_net_work, 0);
    }
}
