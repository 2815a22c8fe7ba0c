/*
 * Centred, non-cancelable dialog showing a message with two buttons. The left button calls the
 * listener's onNegative and the right button calls onPositive. It is set up only from within this
 * package through setMessage, setRightText (which also labels the left button with the cancel
 * string) and setListener. Neither button dismisses it, so the listener decides when it closes.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.StandardDialog;

/**
 * 仅有文字的标准dialog
 */
public final class StandardTextDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private StandardDialog.StandardDialogListener listener;
    private TextView leftButton;
    private TextView rightButton;
    private TextView messageText;

	StandardTextDialog(Context context) {
        // Passing false and a null cancel listener makes it non-cancelable from construction;
        // setCancelable below repeats that.
        super(context, false, (DialogInterface.OnCancelListener) null);

		this.context = context;

		setCancelable(false);

		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
		}

		View contentView = LayoutInflater.from(this.context).inflate(R.layout.widget_favorite_standard_text_dialog, null);
		leftButton = (TextView) contentView.findViewById(R.id.tv_dialog_left);
		rightButton = (TextView) contentView.findViewById(R.id.tv_dialog_right);
        messageText = (TextView) contentView.findViewById(R.id.message_text);

        leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		setContentView(contentView);
	}

	final void setRightText(int resId) {
		leftButton.setText(R.string.cancel);
		rightButton.setText(resId);
	}

	final void setMessage(int message) {
		messageText.setText(message);
	}

	final void setListener(StandardDialog.StandardDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_left:
			// Without a listener, both buttons do nothing.
			if (listener != null) {
				listener.onNegative();
			}
			break;
		case R.id.tv_dialog_right:
			if (listener != null) {
				listener.onPositive();
			}
			break;
		default:
			break;
		}

	}

}
