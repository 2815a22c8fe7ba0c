package com.baidu.baidutranslate.settings.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.profile.model.ProfileDetail;

/**
 * Base of the first profile dialogs: a full-width sheet at the bottom of the screen that edits
 * one field of the user's profile.
 */
class BaseDialog2 extends Dialog {

    Context context;
    /** The profile being edited; whoever opens a dialog sets it before show(). */
    ProfileDetail profile;

    BaseDialog2(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
    }
}
