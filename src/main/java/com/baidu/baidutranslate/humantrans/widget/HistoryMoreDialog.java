/*
 * Provides the dialog opened from the "more" button of a human-translation history entry. It
 * offers close, contact-translator and cost-detail actions. setData must supply the history item
 * and the translator status string before a tap, because onClick branches on that status.
 * Contacting an online translator, or confirming the offline/busy prompt, calls startChat.
 * startChat fetches the translator's language pricing, saves it in AppPreferences and only then
 * opens a TransTypeDialog in one of two modes.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.humantrans.data.HumanTransHistoryData;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransCostDetailFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 人翻历史记录右下角的省略号点击时弹出的浮窗
 */
public final class HistoryMoreDialog extends FullWidthDialog implements View.OnClickListener {

    private Context context;
    private HumanTransHistoryData historyData;

    private String status;

    /**
     * Inflates the dialog layout and routes its three buttons to onClick.
     */
    public HistoryMoreDialog(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout
                .dialog_human_trans_history_more, null);
        View tvContactTranslator = root.findViewById(R.id.tv_contact_translator);
        View tvCostDetail = root.findViewById(R.id.tv_cost_detail);
        View btnClose = root.findViewById(R.id.close_btn);
        tvContactTranslator.setOnClickListener(this);
        tvCostDetail.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        setContentView(root);
    }

    /**
     * Both values are kept only for the next clicks; a null item makes contact and cost-detail do
     * nothing beyond dismissing.
     */
    public void setData(HumanTransHistoryData item, String status) {
        this.historyData = item;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            // An empty status counts as offline; offline and busy show a confirm prompt, and any
            // status other than the three listed does nothing but dismiss.
            case R.id.tv_contact_translator:
                // 联系译员
                if ((TextUtils.isEmpty(status) || "TR_OFFLINE".equals(status))) {
                    // 译员离线
                    showConfirmDialog(R.string.human_trans_history_dialog_title_offline);
                } else if ("TR_BUSY".equals(status)) {
                    // 译员忙碌
                    showConfirmDialog(R.string.human_trans_history_dialog_title_busy);
                } else if ("TR_ONLINE".equals(status)) {
                    // Only "TR_ONLINE" starts the chat flow right away, in the non-exit mode.
                    startChat(false);
                }
                // This dialog closes for every status; the confirm prompt and the async pricing
                // request use the stored context, not this dialog's window.
                dismiss();
                break;
            case R.id.tv_cost_detail:
                // 费用明细
                dismiss();
                // The dialog is dismissed before the null check, so a missing item still closes
                // it.
                if (historyData == null) {
                    return;
                }
                StatService.onEvent(getContext(), "human_me_more",
                        "[人翻个人中心]点击订单历史记录页消费明细的次数");
                // The cost-detail page is opened with a category derived from the item's status
                // plus the item's content.
                int type = HumanTransHelper.mapTypeToCategory(historyData.getStatus());
                HumanTransCostDetailFragment.start(context, historyData.getContent(), type);
                break;
            default:
                break;
        }
    }

    /**
     * isExit selects the TransTypeDialog mode: 3 built from the translator id and name, or 2 built
     * from the translator object.
     */
    private void startChat(boolean isExit) {
        if (historyData == null || historyData.getTranslator() == null) {
            return;
        }
        final String userId = historyData.getTranslator().getId();
        final String userName = historyData.getTranslator().getName();
        TranslateApi.fetchLangPrice(getContext(), userId, userName, new SimpleCallback() {

            @Override
            protected void onSuccess(Object o) {
                // The pricing result is assumed to be a String and is saved together with the
                // translator id and name before the type dialog opens.
                String langPrice = (String) o;
                super.onSuccess(langPrice);
                // 存入语种及收费标准
                AppPreferences.getInstance(getContext()).setHumanTransChargingRule(langPrice,
                        userId, userName);
                TransTypeDialog transTypeDialog;
                if (isExit) {
                    transTypeDialog = new TransTypeDialog(context, userId, userName);
                    // 退出后联系
                    transTypeDialog.setMode(3);
                } else {
                    transTypeDialog = new TransTypeDialog(context, historyData.getTranslator());
                    transTypeDialog.setMode(2);
                }
                transTypeDialog.show();
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // On a failed request only a network toast is shown, and no type dialog opens.
                ToastUtils.show(R.string.network_unavailable_check);
            }
        });
    }

    /**
     * Returns without showing anything when there is no context.
     */
    private void showConfirmDialog(int titleResId) {
        if (context == null) {
            return;
        }
        TextButtonDialog textButtonDialog = new TextButtonDialog(context, 0);
        textButtonDialog.setTitleText(titleResId);
        textButtonDialog.setDescription(R.string.human_trans_history_dialog_subtitle);
        textButtonDialog.setNegativeText(R.string.cancel);
        textButtonDialog.setPositiveText(R.string.human_trans_history_dialog_positive);
        // Only the positive button acts: it starts the chat in exit mode (mode 3); cancel just
        // closes the prompt.
        textButtonDialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                // 退出后联系
                startChat(true);
            }

            @Override
            public void onNegative() {

            }
        });
        textButtonDialog.show();
    }
}
