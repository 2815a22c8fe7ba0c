/*
 * Binds the four answer views of OcrShootingQuestionNotRemindDialog in the ButterKnife pattern.
 * Each view is looked up as required, and a debounced click listener calls the matching handler on
 * the dialog. The binding keeps the four views so that unbind can detach their listeners; a second
 * unbind throws.
 */
package com.baidu.baidutranslate.pic.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class OcrShootingQuestionNotRemindDialog_ViewBinding implements Unbinder {
    /**
     * Used only as the "already cleared" marker, because no dialog fields are bound.
     */
    private OcrShootingQuestionNotRemindDialog target;
    private View answer1View;
    private View answer2View;
    private View answer3View;
    private View answer4View;

    public OcrShootingQuestionNotRemindDialog_ViewBinding(final OcrShootingQuestionNotRemindDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when an answer id is missing from the dialog's content, naming
        // the handler method in the message.
        view = Utils.findRequiredView(source, R.id.ocr_shooting_question_close_answer_1, "method 'onAnswer1Click'");
        answer1View = view;
        // The handlers are package-private, and this binding can call them because it is in the
        // same package.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAnswer1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.ocr_shooting_question_close_answer_2, "method 'onAnswer2Click'");
        answer2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAnswer2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.ocr_shooting_question_close_answer_3, "method 'onAnswer3Click'");
        answer3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAnswer3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.ocr_shooting_question_close_answer_4, "method 'onAnswer4Click'");
        answer4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAnswer4Click();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws rather than silently doing nothing.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each listener holds a reference to the target dialog, so detaching them drops those
        // references from the views.
        answer1View.setOnClickListener(null);
        answer1View = null;
        answer2View.setOnClickListener(null);
        answer2View = null;
        answer3View.setOnClickListener(null);
        answer3View = null;
        answer4View.setOnClickListener(null);
        answer4View = null;
    }
}
