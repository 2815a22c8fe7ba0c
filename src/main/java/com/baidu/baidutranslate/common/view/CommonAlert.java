/*
 * Builds and shows a centered alert with an optional title, an optional message and two icon
 * buttons. Builder collects text resources and listeners. Its show() creates an AlertDialogImpl,
 * fills that dialog's views directly through its private fields, copies the listeners in and shows
 * it. Both buttons go through one click handler, which cancels the dialog first and then reports
 * BUTTON_NEGATIVE or BUTTON_POSITIVE to the matching listener, if one is set.
 */
package com.baidu.baidutranslate.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * The Alert Dialog, with icons indicating buttons, title and text message.
 */
public final class CommonAlert {

    /**
     * The extended dialog.
     */
    private static final class AlertDialogImpl extends Dialog {

        private TextView titleView;

        private TextView messageView;

        private DialogInterface.OnClickListener positiveListener;

        private DialogInterface.OnClickListener negativeListener;

        /**
         * One shared handler serves both icon buttons; onButtonClick tells them apart by view id.
         */
        private View.OnClickListener clickHandler = view -> onButtonClick(view);

        private AlertDialogImpl(Context context) {
            super(context);

            // This must run before setContentView, since window features can't be requested once
            // content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                // 36dp of side padding on the decor view, together with a MATCH_PARENT width,
                // leaves a margin on both sides of the card; the transparent background lets the
                // layout's own background show.
                window.getDecorView().setPadding(DensityUtil.dp2px(36), 0, DensityUtil.dp2px(36), 0);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            setContentView(R.layout.dialog_common_alert_white);

            titleView = (TextView) findViewById(R.id.dialog_title_text);
            messageView = (TextView) findViewById(R.id.dialog_msg_text);

            findViewById(R.id.dialog_negative_icon_btn).setOnClickListener(clickHandler);
            findViewById(R.id.dialog_positive_icon_btn).setOnClickListener(clickHandler);
        }

        /**
         * The dialog is cancelled before the callback runs, so a listener already sees it closed;
         * cancel() also fires any cancel listener set on the dialog. Ids other than the two
         * buttons do nothing.
         */
        private void onButtonClick(View view) {
            int id = view.getId();
            if (id == R.id.dialog_negative_icon_btn) {
                cancel();

                if (negativeListener != null) {
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
            } else if (id == R.id.dialog_positive_icon_btn) {
                cancel();

                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        }
    }

    public static final class Builder {

        private boolean cancelable = true;

        private Context context;

        private CharSequence title;

        private String message;

        private DialogInterface.OnClickListener positiveListener;

        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The string is resolved at once, so the Context must be usable when this is called, not
         * only at show().
         */
        public Builder setTitle(int titleResId) {
            this.title = context.getString(titleResId);
            return this;
        }

        public Builder setMessage(int messageResId) {
            this.message = context.getString(messageResId);
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public void show() {
            AlertDialogImpl dialog = new AlertDialogImpl(context);

            // An empty or null title hides the title view entirely, so no blank row takes space;
            // the message below follows the same rule.
            if (TextUtils.isEmpty(title)) {
                dialog.titleView.setVisibility(View.GONE);
            } else {
                dialog.titleView.setVisibility(View.VISIBLE);
                dialog.titleView.setText(title);
            }

            if (TextUtils.isEmpty(message)) {
                dialog.messageView.setVisibility(View.GONE);
            } else {
                dialog.messageView.setVisibility(View.VISIBLE);
                dialog.messageView.setText(message);
            }

            // The listeners are assigned after construction but are only read at click time, so
            // setting them before dialog.show() is enough.
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;

            // cancelable only governs touches outside the window; back-key cancelling keeps the
            // Dialog default.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        }
    }
}
