/*
 * Offers, in a full-width dialog, three choices: accept an automatic translator match, quit, or
 * toggle a per-match "no more hint" preference. The caller must call setData with the match id,
 * translation type and translator before any click. It fills the fields the buttons use and is the
 * only place the preference store is obtained. Accepting records a stat event, dismisses the
 * dialog and launches the translator page with the stored type and translator. The hint text keeps
 * its on/off state in its selected flag and mirrors it into preferences under the match id.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.fragment.TranslatorPageLauncher;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

/**
 * 自动分配译员弹窗
 */
@Instrumented
public class HumanTransAutoMatchDialog extends FullWidthDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until setData runs initStore; toggleNoMorePrompt dereferences it, so setData must come
     * first.
     */
    private AppPreferences mPrefStore;

    private TextView mNoMoreHintText;
    private View mQuitBtn;
    private View mAcceptMatchBtn;

    /**
     * Turned into a string with String.valueOf to key the hint preference; for example, match id
     * 42 is stored under "42".
     */
    private int mMatchId;
    private int mTranslateType;
    private String mTranslatorName;
    private String mTranslatorTitle;
    private HumanTranslator mTranslator;

    public HumanTransAutoMatchDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /**
     * The translator may be null. In that case name and title keep their earlier values, and
     * openUploadPage passes the null translator on.
     */
    public void setData(int matchId, int translateType, HumanTranslator translator) {
        mTranslator = translator;
        mMatchId = matchId;
        mTranslateType = translateType;
        if (mTranslator != null) {
            mTranslatorName = mTranslator.getName();
            mTranslatorTitle = mTranslator.getDesc();
        }

        initStore();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_human_trans_auto_match, null);
        mNoMoreHintText = (TextView)contentView.findViewById(R.id.no_more_hint_text);
        mQuitBtn = contentView.findViewById(R.id.quit_btn);
        mAcceptMatchBtn = contentView.findViewById(R.id.accept_match_btn);

        mQuitBtn.setOnClickListener(this);
        mAcceptMatchBtn.setOnClickListener(this);
        mNoMoreHintText.setOnClickListener(this);

        setContentView(contentView);
    }

    private void initStore() {
        mPrefStore = AppPreferences.getInstance(mContext);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.accept_match_btn) {
            com.baidu.mobstat.StatService.onEvent(mContext, "tuwen_orient", "[人翻]定向译员发起图文时自动匹配弹窗的点击次数   接受匹配");
            dismiss();
            // The dialog is dismissed before the translator page is launched.
            openUploadPage();
        } else if (id == R.id.no_more_hint_text) {
            com.baidu.mobstat.StatService.onEvent(mContext, "tuwen_orient", "[人翻]定向译员发起图文时自动匹配弹窗的点击次数   不再提示");
            toggleNoMorePrompt();
        } else if (id == R.id.quit_btn) {
            com.baidu.mobstat.StatService.onEvent(mContext, "tuwen_orient", "[人翻]定向译员发起图文时自动匹配弹窗的点击次数   退出");
            dismiss();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * 切换不再提示
     */
    private void toggleNoMorePrompt() {
        // The view's selected flag is the only toggle state. When it is selected, a click stores
        // true for this match and clears the flag; otherwise it stores false and sets the flag.
        // After every click the stored value and the flag are opposite.
        if (mNoMoreHintText.isSelected()) {
            mPrefStore.setHumanTransAutoMatchTranslatorHint(String.valueOf(mMatchId), true);
            mNoMoreHintText.setSelected(false);
        } else {
            mPrefStore.setHumanTransAutoMatchTranslatorHint(String.valueOf(mMatchId), false);
            mNoMoreHintText.setSelected(true);
        }
    }

    /**
     * 接受匹配，跳转到订单提交页
     */
    private void openUploadPage() {
        TranslatorPageLauncher.startWithTranslator(mContext, mTranslateType, mTranslator);
    }
}
