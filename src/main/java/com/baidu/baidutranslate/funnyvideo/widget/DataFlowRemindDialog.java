/*
 * Shows a full-width, wrap-height dialog with three buttons; a tap on any of them dismisses it and
 * passes the tapped view to one listener set by the caller, who tells the buttons apart by that
 * view.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.R;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

@Instrumented
public class DataFlowRemindDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private View freeButton;
    private View pauseButton;
    private View playButton;

    public DataFlowRemindDialog(Context context) {
        this(context, false, null);
    }

    public DataFlowRemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
        initView();
    }

    private void initView() {
        // Feature 1 is FEATURE_NO_TITLE; window features have to be requested before
        // setContentView, which is why this comes first.
        requestWindowFeature(1);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 is MATCH_PARENT and -2 WRAP_CONTENT; with the decor padding removed and a
            // transparent background, the layout spans the dialog window's full width.
            attributes.width = -1;
            attributes.height = -2;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_data_flow_remind_dialog, null);
        this.freeButton = inflate.findViewById(R.id.tv_to_free);
        this.pauseButton = inflate.findViewById(R.id.tv_dialog_pause);
        this.playButton = inflate.findViewById(R.id.tv_dialog_play);
        this.freeButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        setContentView(inflate);
    }

    @Override
    public void onClick(View view) {
        QapmTraceInstrument.enterViewOnClick(this, view);
        // Dismissing before forwarding means the listener runs with the dialog already closed;
        // with no listener set, a tap only closes it.
        dismiss();
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Holds one listener for all three buttons, replacing any earlier one; null turns taps into
     * plain dismissals.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
