/*
 * Builds a centered confirm/cancel dialog with two text buttons. Its body is either a title plus a
 * description or a single message. The constructor sets up the window first, then inflates the
 * layout and uses the mode to choose once which text views are shown; after that the setters only
 * change text. Clicks on either button go to a DialogClickListener and then, unless turned off,
 * close the dialog.
 */
package com.baidu.baidutranslate.widget;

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
import com.baidu.rp.lib.util.SystemUtil;

/**
 * 自定义对话框(文字按钮)
 */
@Instrumented
public class StandardTextBtnDialog extends Dialog implements View.OnClickListener{

    /**
     * Visible to subclasses; both buttons route their clicks to this dialog's onClick.
     */
    protected TextView positiveBtn, negativeBtn;
    private TextView titleText, descText, messageText;
    private Context context;
    private DialogClickListener listener;
    /** 弹窗模式(0:显示标题和描述 1:只显示提示信息) */
    private int mode = MODE_WITH_DESC;
    public final static int MODE_WITH_DESC = 0;
    public final static int MODE_WITHOUT_DESC = 1;
    /** 点击按钮后dialog是否立即消失 */
    private boolean dismissAfterClick = true;

    /**
     * Order matters: initWindow calls requestWindowFeature, which Android only accepts before
     * content is set, and initViews ends with setContentView. The mode is read only in initViews,
     * so it stays fixed for the life of the dialog.
     */
    public StandardTextBtnDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        initWindow();
        initViews();
    }

    /**
     * 设置按钮点击监听
     */
    public void setListener(DialogClickListener listener) {
        // Must be set before either button is tapped, because onClick calls the listener without
        // checking for null.
        this.listener = listener;
    }

    /**
     * 设置dialog在点击按钮后是否立即消失
     */
    public void setDialogDismissAfterBtnClick(boolean dismiss) {
        // With false, the buttons only notify the listener and the caller has to dismiss the
        // dialog itself.
        this.dismissAfterClick = dismiss;
    }

    /**
     * 初始化窗口属性
     */
    private void initWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // With a MATCH_PARENT width, this 36 dp side padding on the decor view leaves the visible
        // dialog inset 36 dp from each screen edge.
        window.getDecorView().setPadding(SystemUtil.dpToPx(36), 0, SystemUtil.dpToPx(36), 0);
        // Alpha 00 makes the decor fully transparent, so only the inflated layout's own background
        // shows.
        window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);// 触摸窗口外部时不消失
    }

    /**
     * 初始化View
     */
    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_standard_textbtn, null);
        messageText = (TextView) contentView.findViewById(R.id.message_text);
        titleText = (TextView) contentView.findViewById(R.id.title_text);
        descText = (TextView) contentView.findViewById(R.id.desc_text);
        positiveBtn = (TextView) contentView.findViewById(R.id.positive_btn);
        negativeBtn = (TextView) contentView.findViewById(R.id.negative_btn);
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        // Any mode other than MODE_WITHOUT_DESC, not just MODE_WITH_DESC, gets the title and
        // description layout. Text set on a hidden view is kept but never shown.
        if (mode == MODE_WITHOUT_DESC) {
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }
        setContentView(contentView);
    }

    /**
     * 设置提示信息
     */
    public void setMessageText(int resId) {
        messageText.setText(resId);
    }

    /**
     * @param message 提示信息
     */
    public void setMessageText(String message) {
        messageText.setText(message);
    }

    /**
     * 设置标题信息
     */
    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    /**
     * @param message 标题信息
     */
    public void setTitleText(String message) {
        titleText.setText(message);
    }

    /**
     * 设置重点提醒信息
     */
    public void setDescText(int resId) {
        descText.setText(resId);
    }

    /**
     * @param message 重点提醒信息
     */
    public void setDescText(String message) {
        descText.setText(message);
    }

    /**
     * 设置确认按钮
     */
    public void setPositiveText(int resId) {
        positiveBtn.setText(resId);
    }

    /**
     * 设置确认按钮
     */
    public void setPositiveText(String message) {
        positiveBtn.setText(message);
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeText(int resId) {
        negativeBtn.setText(resId);
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeText(String message) {
        negativeBtn.setText(message);
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit calls wrap the whole switch, so every path, including a view id
        // that matches neither case, reaches the exit call.
        QapmTraceInstrument.enterViewOnClick(this, v);
        switch(v.getId()) {
            case R.id.positive_btn: // 确定
                // The listener runs before dismiss, so it can still read or change the dialog's
                // views.
                listener.onConfirm();
                if (dismissAfterClick) {
                    dismiss();
                }
                break;
            case R.id.negative_btn: // 取消
                listener.onCancel();
                if (dismissAfterClick) {
                    dismiss();
                }
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Callback for the two buttons; which method fires depends only on the clicked view id.
     */
    public interface DialogClickListener {
        public void onConfirm();
        public void onCancel();
    }
}
