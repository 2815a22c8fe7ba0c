/*
 * Binds an OcrLangPopup to its views in the ButterKnife pattern. The constructor looks up two
 * wheel views and three buttons in source, writes the wheels and the confirm button into the
 * target's fields, and attaches debounced click listeners that call the target's handlers. The
 * binding keeps its own references to the three clickable views so that unbind can detach their
 * listeners and null out the target's fields. unbind works once and throws on any later call.
 */
package com.baidu.baidutranslate.pic.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.wheelview.WheelView;

public class OcrLangPopup_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it as the "already cleared" marker.
     */
    private OcrLangPopup target;
    private View confirmView;
    private View langExchangeView;
    private View closePopView;

    public OcrLangPopup_ViewBinding(final OcrLangPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type,
        // naming the field from the description string.
        target.leftWheelView = Utils.findRequiredViewAsType(source, R.id.ocr_lang_picker_from_wheel, "field 'leftWheelView'", WheelView.class);
        target.rightWheelView = Utils.findRequiredViewAsType(source, R.id.ocr_lang_picker_to_wheel, "field 'rightWheelView'", WheelView.class);
        view = Utils.findRequiredView(source, R.id.ocr_lang_picker_commit_btn, "field 'mConfirmBtn' and method 'onConfirmClick'");
        target.mConfirmBtn = view;
        confirmView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
        // The exchange and close buttons only receive listeners; no target field is assigned for
        // them.
        view = Utils.findRequiredView(source, R.id.ocr_lang_picker_exchange_btn, "method 'onLangExchangeClick'");
        langExchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLangExchangeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ocr_lang_picker_unfold_btn, "method 'onClosePopClick'");
        closePopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClosePopClick();
            }
        });
    }

    @Override
    public void unbind() {
        OcrLangPopup target = this.target;
        // A second unbind fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's fields releases the view references held by the popup.
        target.leftWheelView = null;
        target.rightWheelView = null;
        target.mConfirmBtn = null;

        // Removing the listeners stops these views from calling into the target after unbind.
        confirmView.setOnClickListener(null);
        confirmView = null;
        langExchangeView.setOnClickListener(null);
        langExchangeView = null;
        closePopView.setOnClickListener(null);
        closePopView = null;
    }
}
