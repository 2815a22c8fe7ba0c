/*
 * Shows a full-width dialog for a language mismatch, letting the user either continue with the
 * quote or go back and change languages. The caller supplies the styled description with
 * setDescText. Each button records a stat event, posts a string-keyed EventMessage on the default
 * EventBus and dismisses, leaving the follow-up to whichever subscriber handles that key.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

/**
 * 语言修改弹窗
 */
@Instrumented
public class HumanTransChangeLangDialog extends FullWidthDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mDescText;
    private View mBackBtn;
    private View mCommitBtn;

    public HumanTransChangeLangDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_human_trans_change_lang, null);
        mDescText = (TextView)contentView.findViewById(R.id.desc_text);
        mBackBtn = contentView.findViewById(R.id.back_btn);
        mCommitBtn = contentView.findViewById(R.id.commit_btn);

        mBackBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);

        setContentView(contentView);
    }

    /**
     * 设置描述文字
     */
    public void setDescText(SpannableStringBuilder descText) {
        // Takes a SpannableStringBuilder so styled spans in the description are kept when shown.
        mDescText.setText(descText);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.commit_btn) {
            com.baidu.mobstat.StatService.onEvent(mContext, "tuwen_unmeet", "[人翻]语言不符弹窗的点击次数  继续报价");
            // Posted to the default EventBus. Only subscribers that match the
            // "human_trans_keep_quotes" key act on it; the dialog itself does nothing further.
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("human_trans_keep_quotes"));
            dismiss();
        } else if (id == R.id.back_btn) {
            com.baidu.mobstat.StatService.onEvent(mContext, "tuwen_unmeet", "[人翻]语言不符弹窗的点击次数  返回修改");
            // Same pattern as the commit branch, using the "human_trans_change_lang" key.
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("human_trans_change_lang"));
            dismiss();
        }
        QapmTraceInstrument.exitViewOnClick();
    }
}
