/*
 * Shows the progress of one transfer record as a vertical timeline of markers, labels and
 * timestamps, with an optional customer service line below it. onCreateView takes the record from
 * the arguments, inflates the layout and then calls initViews, which reads both the record and the
 * inflated root, so both must be set first. initViews reshapes the timeline when biz_type is 10
 * and highlights the marker and label that match the record's state. It then fills in the pay and
 * end times and sets up the service phone text. Tapping that text passes the number to the dialer
 * through onClick.
 */
package com.baidu.wallet.personal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.TransRecord;

import java.io.Serializable;

/**
 * 转账流程Fragment
 */
@Instrumented
public class TransferProcessFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Root of the inflated transfer layout. It stays null when onCreateView returns early, and
     * initViews looks up every view starting from it.
     */
    private RelativeLayout rootLayout = null;

    private View processLayout = null;                          // 进度条布局
    private View timeLayout = null;                             // 转账时间布局
    private View statusLayout = null;                           // 转账状态布局

    private TransRecord transRecord = null;                     // 待显示的数据

    /**
     * 初始化界面
     */
    private void initViews() {
        // The three column layouts are looked up once here and then used as search roots for their
        // own child views below.
        processLayout = rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_process_layout"));
        timeLayout = rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_time_layout"));
        statusLayout = rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_status_layout"));

        LogUtil.d("initViews. pay time = " + transRecord.pay_time + ", end time = " + transRecord.end_time);

        if (transRecord.biz_type == 10) { // 业务类型为10时对布局进行调整
            int layoutHeight = DisplayUtils.dip2px(mAct, 180);
            int lineHeight = DisplayUtils.dip2px(mAct, 160);

            ViewGroup.LayoutParams params = processLayout.getLayoutParams();
            params.height = layoutHeight;
            processLayout.setLayoutParams(params);

            params = statusLayout.getLayoutParams();
            params.height = layoutHeight;
            statusLayout.setLayoutParams(params);

            params = timeLayout.getLayoutParams();
            params.height = layoutHeight;
            timeLayout.setLayoutParams(params);

            View lineView = processLayout.findViewById(ResUtils.id(mAct, "bd_wallet_status_line"));
            params = lineView.getLayoutParams();
            params.height = lineHeight;
            lineView.setLayoutParams(params);

            processLayout.findViewById(ResUtils.id(mAct, "bd_wallet_status_ing"))
                    .setVisibility(View.GONE);
            statusLayout.findViewById(ResUtils.id(mAct, "bd_wallet_processing"))
                    .setVisibility(View.GONE);
            timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_process_date"))
                    .setVisibility(View.GONE);
            timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_process_time"))
                    .setVisibility(View.GONE);
        }

        // 10dp of horizontal padding, applied to whichever state label gets the highlighted
        // background.
        int padding = DisplayUtils.dip2px(mAct, 10);

        // The highlighted label gets white text on the tip background. A record whose state is not
        // 3, 2 or 9 leaves every marker and label as the layout defines them.
        if (transRecord.state == 3) { // 交易成功
            processLayout.findViewById(ResUtils.id(mAct, "bd_wallet_status_end"))
                    .setBackgroundResource(ResUtils.drawable(mAct, "wallet_personal_circle_red"));

            TextView successStateView = (TextView) statusLayout.findViewById(ResUtils.id(mAct, "bd_wallet_reced"));
            successStateView.setTextColor(Color.WHITE);
            successStateView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_personal_trans_process_tip_bg"));
            successStateView.setPadding(padding, 0, padding, 0);

            // Only a 19-character value is split. Characters 0 to 9 go to the date view and 11 to
            // 18 go to the time view, dropping character 10 between them. Any other length leaves
            // both views untouched, so substring cannot go out of range.
            if (!TextUtils.isEmpty(transRecord.end_time) && 19 == transRecord.end_time.length()) {
                TextView endDateView = (TextView) timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_rece_date"));            // 到账日期
                endDateView.setText(transRecord.end_time.substring(0, 10));

                TextView endTimeView = (TextView) timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_rece_time"));            // 到账时间
                endTimeView.setText(transRecord.end_time.substring(11));
            }

        } else if (transRecord.state == 2 || transRecord.state == 9) { // 对方未收款
            TextView unSuccessStateView;

            // With biz_type 10, the in-progress marker and label were hidden above, so the paid
            // step is highlighted instead.
            if (transRecord.biz_type == 10) {
                processLayout.findViewById(ResUtils.id(mAct, "bd_wallet_status_paied"))
                        .setBackgroundResource(ResUtils.drawable(mAct, "wallet_personal_circle_red"));

                unSuccessStateView = (TextView) statusLayout.findViewById(ResUtils.id(mAct, "bd_wallet_paied"));
            } else {
                processLayout.findViewById(ResUtils.id(mAct, "bd_wallet_status_ing"))
                        .setBackgroundResource(ResUtils.drawable(mAct, "wallet_personal_circle_red"));

                unSuccessStateView = (TextView) statusLayout.findViewById(ResUtils.id(mAct, "bd_wallet_processing"));
            }

            unSuccessStateView.setTextColor(Color.WHITE);
            unSuccessStateView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_personal_trans_process_tip_bg"));
            unSuccessStateView.setPadding(padding, 0, padding, 0);
        }

        // 付款时间更新
        if (!TextUtils.isEmpty(transRecord.pay_time) && 19 == transRecord.pay_time.length()) {
            ((TextView) timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_process_date")))                           // 正在处理日期
                    .setText(transRecord.pay_time.substring(0, 10));
            ((TextView) timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_process_time")))                           // 正在处理时间
                    .setText(transRecord.pay_time.substring(11));
            ((TextView) timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_pay_date")))                               // 已付款日期
                    .setText(transRecord.pay_time.substring(0, 10));
            ((TextView) timeLayout.findViewById(ResUtils.id(mAct, "bd_wallet_pay_time")))                               // 已付款时间
                    .setText(transRecord.pay_time.substring(11));
        }

        // 客服电话
        if (!TextUtils.isEmpty(transRecord.service_tel)) {
            // The number is inserted into a formatted resource string. The span below leaves the
            // first five characters in the default color and colors everything from index 5 onward
            // with the blue resource color, so setSpan needs the formatted text to be at least
            // five characters long.
            String text = String.format(ResUtils.getString(mAct, "bd_wallet_kefu"), transRecord.service_tel);

            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, "wallet_base_text_blue")),
                    5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The view gets this fragment as its click listener only when a number exists, and it
            // is hidden otherwise, so onClick is reached only with a non-empty number to dial.
            TextView kefuView = (TextView) rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_kefu"));
            kefuView.setText(spannableString);
            rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_kefu")).setOnClickListener(this);
        } else {
            rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_kefu")).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. The enter and exit trace calls bracket the handler for the monitoring agent.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + transRecord.service_tel)));
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater,container, savedInstanceState);

        // If there are no arguments, or the value under this key is not a TransRecord, the method
        // returns null without inflating. No view is shown, and initViews never runs on a null
        // record.
        Serializable record = null;
        if (getArguments() != null) {
            record = getArguments().getSerializable("extra_trans_record");
        }

        if (record != null && record instanceof TransRecord) {
            transRecord = (TransRecord) record;
        } else {
            QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
            return null;
        }

        // Inflated with attachToRoot false: the container only supplies layout parameters, and the
        // caller attaches the returned view.
        rootLayout = (RelativeLayout) inflater.inflate(
                ResUtils.layout(mAct, "wallet_personal_transfer_process"),
                container, false);

        // initViews must come after inflation because it reads rootLayout and transRecord. The
        // action bar is then set up on the same root.
        initViews();
        initActionBar(rootLayout, "bd_wallet_trans_detail");
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return rootLayout;
    }
}
