/*
 * Shows a full-width dialog that can't be cancelled and offers three choices (to-free, pause,
 * play); it closes itself and forwards whichever one was tapped to a single listener.
 */
package com.baidu.baidutranslate.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.common.R;

public final class DataFlowRemindDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener clickListener;

    public DataFlowRemindDialog(Context context) {
        // Passing false makes the dialog non-cancelable, so back presses and outside touches don't
        // close it; only the three buttons do.
        super(context, false, (DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding with a MATCH_PARENT width lets the content span the screen edge
            // to edge over a transparent window background.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_data_flow_remind_dialog, null);
        View tvToFree = contentView.findViewById(R.id.tv_to_free);
        View tvDialogPause = contentView.findViewById(R.id.tv_dialog_pause);
        View tvDialogPlay = contentView.findViewById(R.id.tv_dialog_play);

        tvToFree.setOnClickListener(this);
        tvDialogPause.setOnClickListener(this);
        tvDialogPlay.setOnClickListener(this);

        setContentView(contentView);
    }

    /**
     * The dialog is dismissed before forwarding, and the clicked view itself is passed on so the
     * listener can tell the choice apart by its id. With no listener set, a tap just closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
