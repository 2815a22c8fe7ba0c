/*
 * Centered confirmation dialog with either a title and description or a single message, and one or
 * two text buttons. The mode and whether the negative button is hidden are fixed in the
 * constructor, which sets up the window and then the views. The static factories choose between
 * one button and two. Text setters fill the views, and a click on either button first reports to
 * the optional DialogListener, then dismisses unless setDialogDismissAfterBtnClick(false) was
 * called.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.ViewUtil;

/**
 * 标准文本确认框
 */
@Instrumented
public class StandardTextBtnDialog extends Dialog implements View.OnClickListener {

    /** dialog样式模式 */
    // 有标题描述样式
    public static final int MODE_WITH_DESC = 0;
    // 无标题描述样式
    public static final int MODE_WITHOUT_DESC = 1;

    private Context context;
    /**
     * Any value other than MODE_WITHOUT_DESC gives the title and description layout.
     */
    private int mode = MODE_WITH_DESC;
    private TextView messageText;
    private TextView titleText;
    private TextView descText;
    protected TextView positiveBtn;
    protected TextView negativeBtn;

    // 点击按钮后是否关闭弹窗
    private boolean dismissAfterClick = true;
    private boolean hideNegative; // 隐藏第二个按钮

    /**
     * Optional; without a listener, clicks still dismiss the dialog.
     */
    private DialogListener listener;
    /**
     * 监听事件的处理
     */
    public interface DialogListener {

        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * initWindow runs before initViews because requestWindowFeature has to come before
     * setContentView.
     */
    public StandardTextBtnDialog(Context context, int mode, boolean hideNegative) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.hideNegative = hideNegative;

        initWindow();
        initViews();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /** 点击按钮后是否消失 */
    public void setDialogDismissAfterBtnClick(boolean isDismissAfterBtnClick) {
        // Applies to both buttons alike.
        dismissAfterClick = isDismissAfterBtnClick;
    }

    /**
     * The 36dp side padding with MATCH_PARENT width makes the dialog the screen width minus 72dp,
     * centered vertically.
     */
    private void initWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if(window != null) {
            // horizontal padding
            window.getDecorView().setPadding(ViewUtil.dp2px(36), 0, ViewUtil.dp2px(36), 0);
            // decor view background transparent
            window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
            // content gravity center
            window.setGravity(Gravity.CENTER);
            // layout params
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // Touching outside does not close the dialog, but back still cancels it by the Dialog
        // default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Views are found without null checks, so the layout must contain all five ids. The mode only
     * toggles visibility, so setters for hidden views still work but their text is not seen.
     */
    private void initViews() {
        View outerView = LayoutInflater.from(context).inflate(R.layout.dialog_standard_textbtn, null);

        messageText = (TextView) outerView.findViewById(R.id.message_text);
        titleText = (TextView) outerView.findViewById(R.id.title_text);
        descText = (TextView) outerView.findViewById(R.id.desc_text);
        positiveBtn = (TextView) outerView.findViewById(R.id.positive_btn);
        negativeBtn = (TextView) outerView.findViewById(R.id.negative_btn);

        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        if(mode == MODE_WITHOUT_DESC){
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }

        if (hideNegative) {
            negativeBtn.setVisibility(View.GONE);
            // With the negative button gone, the positive button is centered and loses its side
            // padding while keeping its top and bottom padding.
            positiveBtn.setGravity(Gravity.CENTER);
            positiveBtn.setPadding(0, positiveBtn.getPaddingTop(), 0, positiveBtn.getPaddingBottom());
        }
        setContentView(outerView);
    }

    public void setMessageText(int resId){
        // Visible only in MODE_WITHOUT_DESC; the title and description setters matter only in the
        // other mode.
        messageText.setText(resId);
    }

    public void setMessageText(String text){
        messageText.setText(text);
    }

    public void setTitleText(int resId){
        titleText.setText(resId);
    }

    public void setTitleText(String text){
        titleText.setText(text);
    }

    public void setDescText(int resId){
        descText.setText(resId);
    }

    public void setDescText(String text){
        descText.setText(text);
    }

    public void setPositiveText(int resId){
        positiveBtn.setText(resId);
    }

    public void setPositiveText(String text){
        positiveBtn.setText(text);
    }

    public void setNegativeText(int resId){
        negativeBtn.setText(resId);
    }

    public void setNegativeText(String text){
        negativeBtn.setText(text);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // The listener runs before dismiss, so during its callback the dialog is still showing.
        if (v.getId() == R.id.positive_btn) {
            if(listener != null){
                listener.onPositiveClick();
            }
            if(dismissAfterClick){
                dismiss();
            }

        } else if (v.getId() == R.id.negative_btn) {
            if(listener != null){
                listener.onNegativeClick();
            }
            if(dismissAfterClick){
                dismiss();
            }
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /** 构造仅有一个按钮的dialog */
    public static StandardTextBtnDialog obtainOneBtn(Context context, int mode) {
        // Single-button form: the negative button is hidden, so only onPositiveClick can be
        // reached by a click.
        return new StandardTextBtnDialog(context, mode, true);
    }

    /** 构造正常dialog */
    public static StandardTextBtnDialog obtainNormal(Context context, int mode) {
        // Two-button form; both listener methods can be reached.
        return new StandardTextBtnDialog(context, mode, false);
    }
}
