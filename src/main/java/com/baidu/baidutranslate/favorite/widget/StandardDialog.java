/*
 * Centered confirm dialog with a message and two image buttons. Callers set the text and button
 * images after construction and register a ButtonClickListener. Either button closes the dialog
 * first and then notifies the listener, so with no listener a tap just closes it.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.ScreenUtil;

/**
 * 按照视觉风格定制的弹窗
 */
@Instrumented
public class StandardDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView positiveButton, negativeButton;
    private TextView messageText;
    private ButtonClickListener listener;

    public StandardDialog(Context context) {
        // Defaults to cancelable, so the back key can close the dialog without calling either
        // listener method.
        this(context, true);
    }


    public StandardDialog(Context context, boolean cancelable) {
        super(context);
        this.context = context;
        // With false, back is ignored, and only the buttons or a dismiss() from code close the
        // dialog.
        setCancelable(cancelable);
        setupWindow();
        initViews();
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    private void setupWindow() {
        // Called from the constructor before initViews, since window features have to be requested
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // 36dp side padding on a MATCH_PARENT width keeps the card in from both edges. The 00
        // alpha in the color makes the decor background fully transparent, so only the inflated
        // layout shows.
        window.getDecorView().setPadding(ScreenUtil.dpToPx(36), 0, ScreenUtil.dpToPx(36), 0);
        window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_favorite_standard_dialog, null);
        messageText = (TextView)contentView.findViewById(R.id.message_text);
        positiveButton = (ImageView)contentView.findViewById(R.id.positive_btn);
        negativeButton = (ImageView)contentView.findViewById(R.id.negative_btn);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        setContentView(contentView);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setMessageText(int res) {
        messageText.setText(res);
    }

    public void setMessageText(String content) {
        messageText.setText(content);
    }

    /**
     * The buttons are ImageViews, so their labels are images set by drawable resource id.
     */
    public void setPositiveSrc(int res) {
        positiveButton.setImageResource(res);
    }

    public void setNegativeSrc(int res) {
        negativeButton.setImageResource(res);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        switch (v.getId()) {
            case R.id.positive_btn:
                // Dismiss runs before the callback, so the dialog is already closing when the
                // listener acts.
                dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
                break;
            case R.id.negative_btn:
                dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                }
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Neither method is called when the dialog closes by back or by dismiss() from code.
     */
    public interface ButtonClickListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }
}
