/*
 * Shows a full-width dialog with no title and five exit-reason options, and the user cannot cancel
 * it. Tapping any option reports one "read_exit" statistics event labelled with that reason, then
 * closes the dialog.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.reading.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;

/**
 * 打卡跟读页面退出提示框
 */

public final class ExitHintDialog extends Dialog implements View.OnClickListener {

    public ExitHintDialog(Context context) {
        super(context);
        // With cancel disabled, the back key and outside touches do nothing, so the only way to
        // close the dialog is a tap that reaches onClick.
        setCancelable(false);
        // The window feature must be requested before setContentView, so this call comes ahead of
        // inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding plus MATCH_PARENT width lets the layout span the whole screen
            // width. The transparent background removes the default dialog frame, so only the
            // layout's own background shows.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.widget_punch_reading_exit_hint_dialog, null);
        if (null != rootView) {
            rootView.findViewById(R.id.tv_content_hard).setOnClickListener(this);
            rootView.findViewById(R.id.tv_content_un_interest).setOnClickListener(this);
            rootView.findViewById(R.id.tv_content_just_see).setOnClickListener(this);
            rootView.findViewById(R.id.tv_content_bad_time).setOnClickListener(this);
            rootView.findViewById(R.id.tv_content_other).setOnClickListener(this);
            setContentView(rootView);
        }
    }

    /**
     * Compares the tapped view's id against the five option ids, each of which logs its own label.
     * A view with any other id logs nothing, but the dialog is still dismissed.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.tv_content_hard) {
            StatService.onEvent(BaseApplication.getInstance(), "read_exit", "[跟读]跟读选择退出弹窗原因的次数 内容难度比较大");
        } else if (v.getId() == R.id.tv_content_un_interest) {
            StatService.onEvent(BaseApplication.getInstance(), "read_exit", "[跟读]跟读选择退出弹窗原因的次数 内容不感兴趣");
        } else if (v.getId() == R.id.tv_content_just_see) {
            StatService.onEvent(BaseApplication.getInstance(), "read_exit", "[跟读]跟读选择退出弹窗原因的次数 随便逛逛没打算跟读");
        } else if (v.getId() == R.id.tv_content_bad_time) {
            StatService.onEvent(BaseApplication.getInstance(), "read_exit", "[跟读]跟读选择退出弹窗原因的次数 时间地点不方便");
        } else if (v.getId() == R.id.tv_content_other) {
            StatService.onEvent(BaseApplication.getInstance(), "read_exit", "[跟读]跟读选择退出弹窗原因的次数 其他");
        }
        dismiss();
    }
}
