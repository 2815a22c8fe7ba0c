/*
 * A confirmation dialog whose confirm button closes it and posts a ProfileUpdateEvent with the key
 * reload on the default EventBus; cancel or a touch outside just closes it.
 */
package com.baidu.baidutranslate.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.rp.lib.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 重新加载确认弹窗
 */
public final class ReloadDialog extends Dialog implements View.OnClickListener {

    public ReloadDialog(Context context) {
        super(context);

        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(DensityUtil.dpToPx(6), 0, DensityUtil.dpToPx(6), 6);
            // A zero colour makes the decor transparent, so only the layout's own background shows
            // inside the padding. No gravity is set, so unlike BaseBottomDialog the window is not
            // pinned to the bottom.
            decorView.setBackgroundColor(0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.widget_profile_reload_dialog);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.commit_btn:
                dismiss();
                // The event is posted after dismissing, so whichever screen reloads does so with
                // this dialog already closed.
                EventBus.getDefault().post(new ProfileUpdateEvent("reload"));
                break;
        }
    }
}
