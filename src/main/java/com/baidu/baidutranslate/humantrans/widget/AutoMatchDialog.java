/*
 * Full-width dialog offering an automatically matched translator when a directed image-and-text
 * request is started. show(int, int, HumanTranslator) only stores the translator, match type and
 * request id, and onClick reads them later. Quit dismisses the dialog, accept dismisses it and
 * opens the translator page, and the no-more-hint text toggles a preference for the stored type.
 * Each of the three clicks logs a statistics event before acting.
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
import com.baidu.mobstat.StatService;

/**
 * 定向译员自动匹配弹窗
 */
public final class AutoMatchDialog extends FullWidthDialog implements
        View.OnClickListener {
    /** root context */
    private Context context;
    /** 自动匹配译员 */
    private HumanTranslator translator;
    /** 不再提示 */
    private TextView noMoreHintText;
    /** 匹配类型 */
    private int type;
    /** 跳转译员页面时使用的requestId */
    private int requestId;
    /** 缓存工具 */
    private AppPreferences prefs;

    /**
     * Inflates the layout with a null parent and routes all three clickable views to this dialog's
     * onClick.
     */
    AutoMatchDialog(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_human_trans_auto_match, null);
        noMoreHintText = (TextView) view.findViewById(R.id.no_more_hint_text);
        View quitButton = view.findViewById(R.id.quit_btn);
        View acceptMatchButton = view.findViewById(R.id.accept_match_btn);
        quitButton.setOnClickListener(this);
        acceptMatchButton.setOnClickListener(this);
        noMoreHintText.setOnClickListener(this);
        setContentView(view);

    }

    /** 设置匹配数据
     * @param translator 译员
     * @param type 匹配类型
     * */
    public final void show(int type, int requestId,
            HumanTranslator translator) {
        this.translator = translator;
        this.type = type;
        this.requestId = requestId;
        // The preferences are fetched here rather than in the constructor, so this method must run
        // before the no-more-hint text is clicked, or prefs is still null there.
        this.prefs = AppPreferences.getInstance(context);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.quit_btn:
            // stats
            StatService.onEvent(context, "tuwen_orient", "[人翻]定向译员发起图文时自动匹配弹窗的点击次数   退出");
            dismiss();
            break;
        case R.id.accept_match_btn:
            // stats
            StatService.onEvent(context, "tuwen_orient", "[人翻]定向译员发起图文时自动匹配弹窗的点击次数   接受匹配");
            dismiss();
            // jump to translator page
            TranslatorPageLauncher.startWithTranslator(context, requestId, translator);
            break;
        case R.id.no_more_hint_text:
            // stats
            StatService.onEvent(context, "tuwen_orient", "[人翻]定向译员发起图文时自动匹配弹窗的点击次数   不再提示");
            // The selected state means the hint is off for this type. A click while selected
            // stores true and clears the mark; otherwise it stores false and sets it. The match
            // type is used as the preference key in string form, so each type keeps its own flag.
            if (noMoreHintText.isSelected()) {
                prefs.setHumanTransAutoMatchTranslatorHint(String.valueOf(type), true);
                noMoreHintText.setSelected(false);
            } else {
                prefs.setHumanTransAutoMatchTranslatorHint(String.valueOf(type),
                        false);
                noMoreHintText.setSelected(true);
            }
            break;
        }
    }
}
