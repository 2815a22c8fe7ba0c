/*
 * Shows the cost details of a human translation order: the amount at the top, order lines in a
 * list below, and a link that opens the billing rule page. onCreate finds the views, sets the
 * list's side padding by interface language and calls loadData. loadData either binds an order
 * passed in the arguments or fetches one by flow id and parses it. bindOrderInfo picks the
 * subtitle and list adapter by the translation type read from the arguments. Any error hides the
 * content root and shows a failed view whose retry button runs loadData again.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransOrderAdapter;
import com.baidu.baidutranslate.humantrans.adapter.OrderInfoAdapter;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * 人工费用明细页面
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_cost_detail_title)
public class HumanTransCostDetailFragment extends PageFragment implements View.OnClickListener {
    /* 页面参数 flowId */
    private static final String KEY_FLOW_ID = "HumanTransCostDetailFragment_key_flow_id";
    /**
     * Argument keys for the translation type and a ready order; start() only fills the flow id and
     * type, so pages opened through it always fetch the order.
     */
    private static final String KEY_TRANS_TYPE = "HumanTransCostDetailFragment_key_trans_type";
    private static final String KEY_ORDER_INFO = "HumanTransCostDetailFragment_key_order_info";

    /**
     * Content root, hidden while the failed view is shown and made visible again on each load.
     */
    private View rootView;

    private TextView costAmountView;
    private TextView subtitleView;
    private ListView costList;

    /**
     * Read from the arguments in loadData and used later by bindOrderInfo, so loadData must run
     * before any binding.
     */
    private int transType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.fragment_human_trans_cost_detail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView = findViewById(R.id.view_root);
        costAmountView = (TextView) findViewById(R.id.tv_cost_amount);
        costList = (ListView) findViewById(R.id.list_cost_info);
        View rule = findViewById(R.id.tv_human_trans_rule);
        subtitleView = (TextView) findViewById(R.id.tv_evaluate_widget_title);
        rule.setOnClickListener(this);

        // 列表左右边距随界面语言不同
        int linePadding;
        // Chinese interface text gets wider side margins: 48dp per side versus 34dp for every
        // other language; top and bottom padding stay as laid out.
        if ("zh".equals(ActivityUtil.getLanguage())) { // 中文
            linePadding = DensityUtil.dp2px(48);
        } else { // 非中文
            linePadding = DensityUtil.dp2px(34);
        }
        costList.setPadding(linePadding, costList.getPaddingTop(), linePadding, costList.getPaddingBottom());

        loadData();
    }

    /**
     * Resets the failed view and shows the content before checking anything, so a retry starts
     * from a clean state. Missing arguments or no network stop here with the network message.
     */
    private void loadData() {
        Bundle bundle = getArguments();
        hideFailedView();
        setRootVisibility(View.VISIBLE);

        if (bundle == null) {
            showError(R.string.network_unavailable_check);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showError(R.string.network_unavailable_check);
            return;
        }

        String flowId = bundle.getString(KEY_FLOW_ID);
        transType = bundle.getInt(KEY_TRANS_TYPE);
        HumanTransOrderInfo orderInfo = bundle.getParcelable(KEY_ORDER_INFO);

        // A parcelled order skips the request entirely; the flow id is only used when no order was
        // passed.
        if (orderInfo != null) { // 已有订单信息时直接绑定
            bindOrderInfo(orderInfo);
            return;
        }

        // The callback delivers the raw response string, which the JSON parser turns into an
        // order; a null parse result is shown as 'no info' rather than bound.
        TranslateApi.fetchOrderInfo(getContext(), flowId, new SimpleCallback() {
            @Override
            protected final void onSuccess(Object data) {
                String result = (String) data;
                super.onSuccess(result);
                HumanTransOrderInfo orderInfo = JsonResponseParser.parseHumanTransOrder(result);
                if (orderInfo == null) {
                    showError(R.string.human_trans_cost_detail_no_info);
                    return;
                }
                bindOrderInfo(orderInfo);
            }

            // A request failure shows the same 'no info' message as an unparsable response, with a
            // retry that repeats the whole load.
            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                throwable.printStackTrace();
                showError(R.string.human_trans_cost_detail_no_info);
            }
        });
    }

    /**
     * Sets the amount text, then chooses the list by type: voice orders use OrderInfoAdapter with
     * the voice subtitle, and every other type uses HumanTransOrderAdapter with the general
     * subtitle.
     */
    private void bindOrderInfo(final HumanTransOrderInfo info) {
        int status = info.getStatus();
        SpannableString price = HumanTransHelper.formatRenminbiPrice(getContext(), (float) status);
        costAmountView.setText(price);

        BaseAdapter adapter;

        if (transType == HumanTransConstants.typeVoice) { // 语音翻译
            subtitleView.setText(R.string.human_trans_order_type_voice);
            adapter = new OrderInfoAdapter(getContext(), info);
        } else {
            subtitleView.setText(R.string.human_trans_cost_detail_sub_title);
            adapter = new HumanTransOrderAdapter(getContext(), info);
        }

        costList.setAdapter(adapter);
    }

    /**
     * Every error path goes through here, hiding the content and offering a retry that calls
     * loadData again.
     */
    private void showError(int msgResId) {
        setRootVisibility(View.GONE);
        showFailedView(msgResId, R.string.click_retry, () -> loadData());
    }

    /**
     * Skips silently when the root view was not found in the layout.
     */
    private void setRootVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_human_trans_rule) { // 计费规则
            // Returns without opening the page when there is no context or resources to read the
            // title string from.
            if (getContext() == null
                    || getContext().getResources() == null) {
                return;
            }

            String title = getContext().getResources().getString(R.string.human_trans_accounting_rule);
            CommonWebFragment.startWithTitledPage(getContext(),
                    RechargeManager.getBillingRuleUrl(), title, "");
        }
    }

    /**
     * 打开费用明细页面
     * @param activity  context信息
     * @param flowId    用于查询费用明细
     * @param transType 业务类型
     */
    public static void start(Context activity, String flowId, int transType) {
        // Only the flow id and type are stored, so the opened page takes the fetch path in
        // loadData.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FLOW_ID, flowId);
        bundle.putInt(KEY_TRANS_TYPE, transType);
        IOCFragmentActivity.startPage(activity, HumanTransCostDetailFragment.class, bundle);
    }
}
