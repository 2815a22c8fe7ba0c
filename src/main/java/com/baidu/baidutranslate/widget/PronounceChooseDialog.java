/*
 * Shows a full-width dialog pinned to the bottom of the screen in which the user picks single or
 * repeat pronunciation. The constructor styles the window, builds the views and loads
 * SettingPreferences. Later, refreshSelectMode bolds the button that matches the stored mode.
 * Picking a mode logs an analytics event, stores "single" or "repeat", notifies the
 * OnPronounceModeListener and dismisses the dialog; the close button only dismisses.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.rp.lib.util.DisplayUtils;

/**
 * 发音选项对话框
 * 
 */
public class PronounceChooseDialog extends Dialog implements View.OnClickListener {

    private TextView singleButton, repeatButton;
    private Context context;
    private OnPronounceModeListener listener;
    private SettingPreferences settings;

    public PronounceChooseDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature has to be called before setContentView, which initViews calls
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Pads the decor view and makes its background transparent, so the dialog layout sits
            // inset from the screen edges; the padding amount comes from DisplayUtils.dp2px(6).
            int padding = DisplayUtils.dp2px(6);
            window.getDecorView().setPadding(padding, padding, padding, padding);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // View setup and the preferences load both happen only when a window exists, and
            // onClick and refreshSelectMode depend on the buttons and settings created here.
            initViews();
            settings = SettingPreferences.getInstance(context);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_pronounce_choose, null);
        singleButton = (TextView) view.findViewById(R.id.single_pronounce_btn);
        repeatButton = (TextView) view.findViewById(R.id.repeat_pronounce_btn);
        singleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        setContentView(view);
        // Lets a tap outside the dialog close it without choosing a mode.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must be called before a mode button can be pressed, because onClick calls the listener
     * directly.
     */
    public void setListerner(OnPronounceModeListener listener) {
        this.listener = listener;
    }
    /**
     * 刷新当前选择的模式
     */
    public void refreshSelectMode() {
        // Any stored value other than "repeat", including null, bolds the single button, so single
        // is the default choice.
        String pronounceMode = settings.getPronounceType();
        if ("repeat".equals(pronounceMode)) {
            repeatButton.setTypeface(Typeface.DEFAULT_BOLD);
            singleButton.setTypeface(Typeface.DEFAULT);
        } else {
            repeatButton.setTypeface(Typeface.DEFAULT);
            singleButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.single_pronounce_btn:
            com.baidu.mobstat.StatService.onEvent(context, "result_tts_first", "[结果页]首次出现发音弹框的次数 选择单次");
            // The choice is saved before the listener runs, so the listener already sees the new
            // mode in SettingPreferences.
            settings.setPronounceType("single");
            listener.onSingleSelected();
            dismiss();
            break;
        case R.id.repeat_pronounce_btn:
            com.baidu.mobstat.StatService.onEvent(context, "result_tts_setting", "[结果页]首次出现发音弹框的次数 选择复读");
            settings.setPronounceType("repeat");
            listener.onRepeatSelected();
            dismiss();
            break;
        case R.id.close_btn:
            dismiss();
            break;
        }
    }

    /**
     * Receives the chosen mode after it has been saved and before the dialog is dismissed.
     */
    public interface OnPronounceModeListener {
        void onSingleSelected();
        void onRepeatSelected();
    }
}
