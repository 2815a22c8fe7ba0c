/*
 * A dialog with four answer buttons; each answer logs a statistics event and closes the dialog.
 * show records in AppPreferences that the dialog has been displayed, and isNotRemindSet reads that
 * flag back. Only the fourth answer also stores the never-remind flag, which makes
 * shouldShowQuestionTip return false.
 */
package com.baidu.baidutranslate.pic.widget;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.util.AppPreferences;

public class OcrShootingQuestionNotRemindDialog extends Dialog {

    public OcrShootingQuestionNotRemindDialog(Context context) {
        super(context);
        // The content view is set before ButterKnife.bind, so the annotated answer ids can be
        // found in it.
        setContentView(R.layout.widget_ocr_shooting_question_not_remind_dialog);
        ButterKnife.bind(this);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // This records that the dialog was displayed; it is written on every show call, after
        // super.show.
        AppPreferences.getInstance(getContext()).markOcrSqShowRemindDialog();
    }

    @OnClick(R.id.ocr_shooting_question_close_answer_1)
    void onAnswer1Click() {
        // 遮挡
        StatLogger.logEvent("ocr_test_choose", "[题目]关闭题目解析入口弹窗选择的次数 遮挡");
        dismiss();
    }

    @OnClick(R.id.ocr_shooting_question_close_answer_2)
    void onAnswer2Click() {
        // 不是题目
        StatLogger.logEvent("ocr_test_choose", "[题目]关闭题目解析入口弹窗选择的次数 不是题目");
        dismiss();
    }

    @OnClick(R.id.ocr_shooting_question_close_answer_3)
    void onAnswer3Click() {
        // 已查看
        StatLogger.logEvent("ocr_test_choose", "[题目]关闭题目解析入口弹窗选择的次数 已查看");
        dismiss();
    }

    @OnClick(R.id.ocr_shooting_question_close_answer_4)
    void onAnswer4Click() {
        // 不需要
        StatLogger.logEvent("ocr_test_choose", "[题目]关闭题目解析入口弹窗选择的次数 不需要");
        dismiss();
        // Only this answer persists the never-remind choice; the other three just close the
        // dialog.
        AppPreferences.getInstance(getContext()).markOcrSqClickNeverRemind();
    }

    /**
     * 用户选择过“不需要”后，shouldShowQuestionTip返回false，不再显示提示气泡。
     *
     * @param context context
     * @return should shown?
     */
    public static boolean shouldShowQuestionTip(Context context) {
        return !AppPreferences.getInstance(context).isOcrSqClickNeverRemind();
    }

    /**
     * Reports whether the dialog has ever been shown, using the flag written in show. It does not
     * report whether the user chose "不需要".
     */
    public static boolean isNotRemindSet(Context context) {
        return AppPreferences.getInstance(context).isOcrSqShowRemindDialog();
    }
}
