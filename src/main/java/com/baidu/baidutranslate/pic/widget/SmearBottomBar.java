/*
 * Wraps the smear page's bottom buttons, clear, back and translate, inside a given root view. The
 * constructor binds the buttons, picks the translate image by system language, rotates all three
 * to the given orientation through a RotationManager, and starts with only back enabled. Each
 * enable or disable method sets all three buttons at once, so the last call wins. Clicks go to the
 * OnSmearActionListener as the tapped view.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SmearBottomBar implements View.OnClickListener {

    public interface OnSmearActionListener {

        void onAction(View v);
    }

    private View rootView;
    private View clearView, backView;
    private ImageView translateView;
    private Context context;
    private OnSmearActionListener actionListener;
    private RotationManager controller;

    /**
     * A null root returns before any field is set; show and hide then do nothing.
     */
    public SmearBottomBar(View root, int orientation) {
        if (root == null) {
            return;
        }

        Logger.debug("orientataion->" + orientation);
        rootView = root;
        context = rootView.getContext();
        rootView.setVisibility(View.VISIBLE);

        clearView = rootView.findViewById(R.id.ocr_smear_bottom_clear);
        backView = rootView.findViewById(R.id.ocr_smear_bottom_back);
        translateView = (ImageView) rootView.findViewById(R.id.ocr_smear_bottom_translate);

        //显示不同语言的按钮
        if ("zh".equals(TranslateHelper.getSystemLangCode())) {
            translateView.setImageResource(R.drawable.ocr_smear_bottom_trans_selector);
        } else {
            // Any system language code other than zh uses the English translate image.
            translateView.setImageResource(R.drawable.ocr_smear_bottom_trans_selector_en);
        }

        clearView.setOnClickListener(this);
        backView.setOnClickListener(this);
        translateView.setOnClickListener(this);

        // Orientation listening is on only while the views are registered and rotated to the
        // passed value, and it is switched off again right after.
        controller = new RotationManager(context);
        controller.setOrientationListening(true);

        List<View> views = new ArrayList<>();
        views.add(clearView);
        views.add(backView);
        views.add(translateView);
        controller.setRotatableViews(views);
        controller.rotateTo(orientation);

        controller.setOrientationListening(false);

        // Starts with only back enabled.
        disableClearAndTranslate();
    }

    public void disableClearAndTranslate() {
        clearView.setEnabled(false);
        translateView.setEnabled(false);
        backView.setEnabled(true);
    }

    public void enableAll() {
        clearView.setEnabled(true);
        translateView.setEnabled(true);
        backView.setEnabled(true);
    }

    public void disableAll() {
        clearView.setEnabled(false);
        backView.setEnabled(false);
        translateView.setEnabled(false);
    }

    public void enableBackOnly() {
        clearView.setEnabled(false);
        backView.setEnabled(true);
        translateView.setEnabled(false);
    }

    /**
     * Ends in the same state as disableAll, with all three buttons disabled.
     */
    public void lockButtons() {
        clearView.setEnabled(false);
        backView.setEnabled(false);
        translateView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the statistic. Back and clear taps get no other handling here.
        if (actionListener != null) {
            actionListener.onAction(v);
        }

        switch (v.getId()) {
            case R.id.ocr_smear_bottom_back:
                break;
            case R.id.ocr_smear_bottom_clear:
                break;
            case R.id.ocr_smear_bottom_translate:
                // Only translate taps are counted.
                StatService.onEvent(context, "ocr_swipe_right", "[涂抹]涂抹页点击中间翻译按钮的次数");
                break;
        }
    }

    public void setActionListener(OnSmearActionListener listener) {
        actionListener = listener;
    }

    public void show() {
        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (null != rootView) {
            rootView.setVisibility(View.GONE);
        }
    }
}
