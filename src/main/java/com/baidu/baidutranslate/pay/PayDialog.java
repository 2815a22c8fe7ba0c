/*
 * Lets the user pick a paid option for an offline language package. The caller stores the package
 * with setData, then pay() fills the title and the list of sub-products and shows the dialog.
 * Tapping a row closes the dialog, passes the package and the chosen sub-product to PayHelper and
 * records a statistics event. Payment results reach the listener that setOnPayListener forwards to
 * PayHelper.
 */
package com.baidu.baidutranslate.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.widget.OfflineDialog;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

import java.util.List;

/**
 * 支付弹框
 *
 */
@Instrumented
public class PayDialog extends OfflineDialog implements
        AdapterView.OnItemClickListener {
    /**
     * Built in the constructor with the dialog's context; it carries out the purchase and holds
     * the result listener.
     */
    private PayHelper payHelper;

    private TextView titleText;

    private PayAdapter adapter;

    private ListView listView;

    // 语言包支付数据实体类
    private com.baidu.baidutranslate.data.model.OffLineData offlineData;

    public PayDialog(Context context) {
        super(context);
        payHelper = new PayHelper(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_pay, null);
        setContentView(view);

        titleText = (TextView) view.findViewById(R.id.title_text);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
    }

    public void setData(OffLineData offlineData) {
        this.offlineData = offlineData;
    }

    public void setOnPayListener(OnPayListener listener) {
        if (payHelper != null) {
            payHelper.setOnPayListener(listener);
        }
    }

    /**
     * 支付流程
     */
    public void pay() {
        // Requires setData to have been called with a non-null package.
        String title = offlineData.getTitle();
        titleText.setText(title);

        // The adapter is created once and kept; it is attached to the list only once, and later
        // calls just swap its data and refresh.
        if (adapter == null) {
            adapter = new PayAdapter();
        }

        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        List<OfflineSubData> subProd = offlineData.getSubprod();
        adapter.setData(subProd);
        adapter.notifyDataSetChanged();

        show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        QapmTraceInstrument.enterAdapterViewOnItemClick(this, adapterView, view, i, l);
        // The dialog closes before the purchase starts.
        dismiss();

        OfflineSubData data = adapter.getItem(i);
        // 支付操作
        payHelper.pay(offlineData, data);
        // The event label joins the chosen option's description and the package language.
        StatService.onEvent(getContext(), "click_buy_price", "[离线包]付费次数_" + data.getDesc() + "_" + offlineData.getLang());
        QapmTraceInstrument.exitAdapterViewOnItemClick();
    }

    /**
     * 支付结果监听器
     */
    public interface OnPayListener {
        /**
         * Carries the int type and string content that PayHelper reports.
         */
        void onPaySuccess(int type, String content);

        void onPayFailed(int type, String content);

    }
}
