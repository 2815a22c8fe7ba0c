package com.baidu.baidutranslate.funnyvideo.fragment;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

/**
 * Follow callback. On errno 0 it shows a toast and refreshes attention only when reload is exactly
 * 0; a missing reload reads as -1. On failure it shows a toast and refreshes attention.
 */
final class MineAttentionAllColumnsFragment$3 extends JsonCallback {
    final MineAttentionAllColumnsFragment this$0;

    MineAttentionAllColumnsFragment$3(MineAttentionAllColumnsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    protected final void onSuccess(int statusCode, Object t) {
        JSONObject data = (JSONObject) t;
        super.onSuccess(statusCode, data);
        int errorno = data.optInt("errno", -1);
        if (errorno == 0) {
            ToastUtils.show(R.string.funny_column_detail_follow_success);
            int reload = data.optInt("reload", -1);
            if (reload == 0) {
                this.this$0.refreshAdapter();
            }
        }
    }

    @Override
    protected final void onFailure(Throwable t) {
        super.onFailure(t);
        // The server still has the old state, so tell the user and read the follows again.
        ToastUtils.show(R.string.funny_net_error);
        this.this$0.refreshAdapter();
    }
}
