package com.baidu.baidutranslate.humantrans.adapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

final class TranslatorFavoriteAdapter$TranslatorListItem$1 extends JsonCallback {
    final TranslatorFavoriteAdapter.TranslatorListItem listItem;

    TranslatorFavoriteAdapter$TranslatorListItem$1(TranslatorFavoriteAdapter.TranslatorListItem listItem) {
        this.listItem = listItem;
    }

    @Override
    protected void onFailure(Throwable throwable) {
        ToastUtils.show(R.string.network_unavailable_check);
    }

    @Override
    protected void onSuccess(Object result) {
        if (this.listItem.adapter.items == null) {
            return;
        }
        this.listItem.loader.setVisibility(android.view.View.GONE);
        this.listItem.adapter.items.remove(this.listItem.data);
        this.listItem.adapter.notifyDataSetChanged();
        if (this.listItem.adapter.items.isEmpty()) {
            EventBus.getDefault().post(new ApiResponse("human_trans_translator_list"));
        }
    }
}
