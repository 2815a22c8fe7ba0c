/*
 * Shows a centered dialog with text buttons in one of two layouts: mode 1 shows a single message,
 * and any other mode shows a title with a description. Callers fill in text through chained
 * setters. setPositiveText and setNegativeText also decide which buttons appear, because show()
 * makes a button visible only if a nonzero resource id was given for it. A button tap calls the
 * listener and closes the dialog first, unless setDismissOnClick(false) was used.
 */
package com.baidu.baidutranslate.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 带肯定和否定的dialog，button是文字按钮
 **/
public class TextButtonDialog extends Dialog implements View.OnClickListener {

    private TextView messageText;
    private TextView titleText;
    private TextView descText;
    /**
     * Package-private so subclasses in this package can restyle or hide the buttons after
     * construction.
     */
    TextView positiveButton;
    TextView negativeButton;

    private Context context;
    private TextButtonListener listener;
    private boolean dismissOnClick = true;
    private int mode;
    /**
     * Both start false, so a button whose text was never set stays hidden.
     */
    private boolean hasPositive;
    private boolean hasNegative;

    public TextButtonDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(DensityUtil.dp2px(36), 0, DensityUtil.dp2px(36), 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Outside touches never close the dialog; the back key still cancels it, as the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_standard_textbtn);

        messageText = findViewById(R.id.message_text);
        titleText = findViewById(R.id.title_text);
        descText = findViewById(R.id.desc_text);

        positiveButton = findViewById(R.id.positive_btn);
        negativeButton = findViewById(R.id.negative_btn);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The setters for the hidden views still work, but their text isn't visible; for example,
        // in mode 1 setTitleText changes a GONE view.
        if (this.mode == 1) {
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }
    }

    public final void setListener(TextButtonListener listener) {
        this.listener = listener;
    }

    /**
     * 设置点击按钮后是否自动消失
     * 默认为点击后消失
     */
    public final void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public final TextButtonDialog setMessage(int resId) {
        messageText.setText(resId);
        return this;
    }

    public final TextButtonDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public final TextButtonDialog setTitleText(int resId) {
        titleText.setText(resId);
        return this;
    }

    public final TextButtonDialog setTitleText(String title) {
        titleText.setText(title);
        return this;
    }

    public final TextButtonDialog setDescription(int resId) {
        descText.setText(resId);
        return this;
    }

    public final TextButtonDialog setDescription(String desc) {
        descText.setText(desc);
        return this;
    }

    public final TextButtonDialog setPositiveText(int resId) {
        positiveButton.setText(resId);
        // A resource id of 0 marks the button as absent, so show() hides it.
        hasPositive = resId != 0;
        return this;
    }

    public final TextButtonDialog setNegativeText(int resId) {
        negativeButton.setText(resId);
        hasNegative = resId != 0;
        return this;
    }

    @Override
    public void show() {
        // Visibility is applied after super.show() and on every show, so it overrides any earlier
        // setVisibility call on the buttons, such as a subclass hiding one.
        super.show();
        if (hasPositive) {
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive_btn) {
            // With dismissOnClick false the dialog stays open, and the listener has to close it if
            // needed.
            if (dismissOnClick) {
                dismiss();
            }
            if (listener != null) {
                listener.onPositive();
            }
        } else if (id == R.id.negative_btn) {
            if (dismissOnClick) {
                dismiss();
            }
            if (listener != null) {
                listener.onNegative();
            }
        }
    }

    public static interface TextButtonListener {

        public void onNegative();

        public void onPositive();
    }
}
