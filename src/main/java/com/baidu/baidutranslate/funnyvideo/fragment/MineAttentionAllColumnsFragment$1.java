package com.baidu.baidutranslate.funnyvideo.fragment;

import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.rp.lib.net.JsonCallback;

import org.json.JSONObject;

/**
 * Callback for the all-columns fetch. Any errno other than 0 shows the retry view, and a missing
 * errno reads as -1. Otherwise the parsed groups are shown. A request failure also shows the retry
 * view.
 */
final class MineAttentionAllColumnsFragment$1 extends JsonCallback {
    final MineAttentionAllColumnsFragment this$0;

    MineAttentionAllColumnsFragment$1(MineAttentionAllColumnsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    protected final void onSuccess(int statusCode, Object t) {
        JSONObject data = (JSONObject) t;
        super.onSuccess(statusCode, data);
        if (data.optInt("errno", -1) != 0) {
            this.this$0.showLoadFailed();
            return;
        }
        this.this$0.showColumnGroups(JsonResponseParser.parseFunnyVideoCategories(data));
    }

    @Override
    protected final void onFailure(Throwable t) {
        super.onFailure(t);
        this.this$0.showLoadFailed();
    }
}
