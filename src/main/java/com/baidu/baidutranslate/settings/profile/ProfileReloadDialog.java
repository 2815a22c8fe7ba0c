/*
 * Shows a full-width dialog asking whether to reload profile data. Cancel only dismisses it.
 * Confirm dismisses it and posts a ProfileUpdateEvent with "reload" on the default EventBus for
 * subscribers to act on.
 */
package com.baidu.baidutranslate.settings.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 重新加载错误数据提示框
 *
 */
@Instrumented
public class ProfileReloadDialog extends Dialog implements View.OnClickListener{
    public ProfileReloadDialog(Context context) {
        super(context);

        // The window setup must come before setContentView, because requestWindowFeature throws
        // once content has been added.
        setupWindow();
        setContentView(R.layout.widget_profile_reload_dialog);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    private void setupWindow() {
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            // 边距
            View decorView = window.getDecorView();
            // Leaves a 6 dp margin at each side of the content, with no window background drawn
            // behind it.
            decorView.setPadding(DisplayUtil.dpToPx(6), 0, DisplayUtil.dpToPx(6), 6);

            // 背景
            decorView.setBackgroundColor(Color.TRANSPARENT);

            // 尺寸
            WindowManager.LayoutParams params = window.getAttributes();
            // MATCH_PARENT width makes the dialog span the screen, while the height follows the
            // content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket every click for QAPM tracing, so the exit call must
        // stay reachable after each branch.
        QapmTraceInstrument.enterViewOnClick(this, v);
        final int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.commit_btn) {
            dismiss();
            EventBus.getDefault().post(new ProfileUpdateEvent("reload"));
        }
        QapmTraceInstrument.exitViewOnClick();
    }

}
