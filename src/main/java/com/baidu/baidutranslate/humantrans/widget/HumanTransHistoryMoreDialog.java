/*
 * Shows a full-width "more" dialog for one human translation history entry, with actions to
 * contact its translator, view the cost detail or close. setData must supply the history entry and
 * the translator status string before the clicks can act on them. Contact branches on the status:
 * offline or busy opens a confirm dialog, and confirming there leads to the same type selection as
 * the online case. Type selection first fetches language prices for the translator and caches the
 * response in preferences. It then opens a HumanTransTypeDialog, whose page source differs between
 * the two paths.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.HumanTransHistoryData;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransCostDetailFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.baidutranslate.widget.StandardTextBtnDialog;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.HttpCallback;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 点击更多，联系翻译员详情请求，弹窗
 */
@Instrumented
public class HumanTransHistoryMoreDialog extends FullWidthDialog implements View.OnClickListener {

    private Context context;
    private View costDetailView;
    private HumanTransHistoryData historyData;
    private View contactTranslatorView;
    private View closeButton;
    /**
     * Translator status string, compared against "TR_OFFLINE", "TR_BUSY" and "TR_ONLINE"; a null
     * or empty value counts as offline.
     */
    private String status;

    public HumanTransHistoryMoreDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_human_trans_history_more, null);
        contactTranslatorView = contentView.findViewById(R.id.tv_contact_translator);
        costDetailView = contentView.findViewById(R.id.tv_cost_detail);
        closeButton = contentView.findViewById(R.id.close_btn);

        contactTranslatorView.setOnClickListener(this);
        costDetailView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setContentView(contentView);
    }

    public void setData(HumanTransHistoryData historyData, String status) {
        this.historyData = historyData;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_contact_translator) {
            // The confirm dialog or price request started by handleStatus does not depend on this
            // dialog, which is dismissed right after.
            handleStatus();
            dismiss();
        } else if (id == R.id.tv_cost_detail) {
            dismiss();
            if (historyData == null) {
                // exitViewOnClick is called before the early return so that it still pairs with
                // the enterViewOnClick above.
                QapmTraceInstrument.exitViewOnClick();
                return;
            }

            com.baidu.mobstat.StatService.onEvent(getContext(), "human_me_more", "[人翻个人中心]点击订单历史记录页消费明细的次数");
            // The entry's status is mapped to a bill category, which is passed with the entry
            // content to the cost detail page.
            int billType = HumanTransHelper.mapTypeToCategory(historyData.getStatus());
            HumanTransCostDetailFragment.start(context, historyData.getContent(), billType);
        } else if (id == R.id.close_btn) {
            dismiss();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * 处理翻译员状态，离线或者繁忙弹窗提示，在线则弹出翻译类型选择
     */
    private void handleStatus() {

        // Any status other than these three strings falls through without a dialog, although
        // onClick still dismisses this one.
        if (TextUtils.isEmpty(status) || "TR_OFFLINE".equals(status)) {// 翻译员离线
            this.showConfirmDialog(R.string.human_trans_history_dialog_title_offline,
                    R.string.human_trans_history_dialog_subtitle);
        } else if ("TR_BUSY".equals(status)) {// 翻译员繁忙
            this.showConfirmDialog(R.string.human_trans_history_dialog_title_busy,
                    R.string.human_trans_history_dialog_subtitle);
        } else if ("TR_ONLINE".equals(status)) {// 翻译员在线
            showTypeDialog(false);
        }
    }

    /**
     * 显示类型弹窗
     */
    private void showTypeDialog(final boolean isStatusOffline) {
        // Without a history entry or translator there is no name and title for the price request,
        // so nothing is shown.
        if (this.historyData == null || this.historyData.getTranslator() == null) {
            return;
        }

        final String userName = this.historyData.getTranslator().getName();
        final String userTitle = this.historyData.getTranslator().getDesc();
        TranslateApi.fetchLangPrice(getContext(), userName, userTitle, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String value) {
                super.onSuccess(value);

                // The price response is stored under the translator's name and title before the
                // type dialog is built.
                AppPreferences.getInstance(HumanTransHistoryMoreDialog.this.getContext()).setHumanTransChargingRule(value, userName, userTitle);
                HumanTransTypeDialog typeDialog;
                // The offline and busy path, reached from the confirm dialog, builds the type
                // dialog from name and title with page source 3. The online path passes the whole
                // translator object with page source 2.
                if (isStatusOffline) {
                    typeDialog = new HumanTransTypeDialog(context, userName, userTitle);
                    typeDialog.setPageFrom(3);
                } else {
                    typeDialog = new HumanTransTypeDialog(context, historyData.getTranslator());
                    typeDialog.setPageFrom(2);
                }

                typeDialog.show();
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                // A failed price fetch only shows a network toast, and no type dialog opens.
                ToastUtils.show(R.string.network_unavailable_check);
            }
        });
    }

    private void showConfirmDialog(int titleText, int descText) {
        // With a null stored context, no confirm dialog is shown.
        if (this.context == null) {
            return;
        }

        // Cancel does nothing, while confirm runs showTypeDialog(true). Both busy and offline
        // therefore reach the name-and-title type dialog.
        StandardTextBtnDialog standardTextBtnDialog = new StandardTextBtnDialog(this.context, 0);
        standardTextBtnDialog.setTitleText(titleText);
        standardTextBtnDialog.setDescText(descText);
        standardTextBtnDialog.setNegativeText(R.string.cancel);
        standardTextBtnDialog.setPositiveText(R.string.human_trans_history_dialog_positive);
        standardTextBtnDialog.setListener(new StandardTextBtnDialog.DialogClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                showTypeDialog(true);
            }
        });
        standardTextBtnDialog.show();
    }
}
