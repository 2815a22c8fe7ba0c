package com.baidu.baidutranslate.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.profile.model.ProfileDetail;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 从屏幕底部弹出的 Dialog 基类，封装了一些公用的属性和方法
 */
class BaseBottomDialog extends Dialog {

    /**
     * These fields are package-visible so subclasses can use them directly. The profileDetail is the
     * shared ProfileDetail that subclasses both read and update.
     */
    Context context;
    ProfileDetail profileDetail;

    /**
     * Subclasses must call setContentView only after this constructor, because
     * requestWindowFeature has to come before any content.
     */
    BaseBottomDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(DensityUtil.dpToPx(6), 0, DensityUtil.dpToPx(6), 6);
            decorView.setBackgroundColor(0);
            // Bottom gravity combined with full width makes the sheet sit along the bottom edge of
            // the screen.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * This must be called before show(), because subclasses read the profileDetail there without a null
     * check.
     */
    public void setProfileDetail(ProfileDetail profileDetail) {
        this.profileDetail = profileDetail;
    }

}
