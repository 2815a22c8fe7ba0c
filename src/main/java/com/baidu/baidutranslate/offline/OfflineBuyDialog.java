/*
 * Dialog that lists offline-package price options. Tapping an option closes the dialog, starts an
 * order for it through OfflinePayManager and records a "click_buy_price" statistics event.
 * PayCallback is the success hook that the payment classes call.
 */
package com.baidu.baidutranslate.offline;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.widget.FullWidthDialog2;
import com.baidu.mobstat.StatService;

/**
 * 离线包购买dialog
 */
public final class OfflineBuyDialog extends FullWidthDialog2 implements AdapterView.OnItemClickListener {

    private OffLineData offlineData;
    private OfflinePayManager payManager;
    private OfflineSubDataAdapter adapter;

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Dismissed before the order call, so the dialog is gone before the network request
        // starts.
        dismiss();
        OfflineSubData offlineSubData = adapter.getItem(position);
        payManager.createOrder(offlineSubData);
        // The event label joins the option description and the package language; for example, desc
        // "A" and lang "en" give a label ending in "_A_en".
        StatService.onEvent(getContext(), "click_buy_price", "[离线包]付费次数_"
                + offlineSubData.getDesc() + "_" + offlineData.getLang());
    }

    protected OfflineBuyDialog() {
        super(null);
    }

    public interface PayCallback {
        /**
         * 支付成功回调
         */
        void onPaySuccess();
    }
}
