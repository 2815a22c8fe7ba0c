/*
 * Shows a centered confirm dialog with a message and two image buttons. The constructor sets up
 * the window, inflates the layout and wires both buttons to onClick. onClick dismisses the dialog
 * and then calls onPositive or onNegative on the listener, if one is set.
 */
package com.baidu.baidutranslate.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 带肯定和否定的alert
 */
public final class StandardDialog extends Dialog implements View.OnClickListener{

    private ImageView positiveButton;
    private ImageView negativeButton;
    private TextView messageText;

    private Context context;
    private StandardDialogListener listener;

    /**
     * Defaults to cancelable, so the back key can close the dialog without either callback
     * running.
     */
    public StandardDialog(Context context) {
        this(context, true);
    }

    public StandardDialog(Context context, boolean cancelable) {
        super(context);
        this.context = context;
        // When false, back presses don't close the dialog, so the two buttons are the only way
        // out.
        setCancelable(cancelable);

        // This is requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // 36dp of side padding on a MATCH_PARENT window keeps a margin on both sides; the
            // transparent decor background leaves the content view's color, set below, as the
            // visible card.
            window.getDecorView().setPadding(DensityUtil.dp2px(36), 0, DensityUtil.dp2px(36), 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.widget_standard_dialog, null);
        messageText = contentView.findViewById(R.id.message_text);
        positiveButton = contentView.findViewById(R.id.positive_btn);
        negativeButton = contentView.findViewById(R.id.negative_btn);

        contentView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.standard_dialog_bg));
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        setContentView(contentView);
    }

    public void setListener(StandardDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Either overload can be called before or after show(), since the text view exists from
     * construction on.
     */
    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive_btn) {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        } else if (id == R.id.negative_btn) {
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
        }
    }

    public interface StandardDialogListener {

        public void onPositive();

        public void onNegative();
    }
}
