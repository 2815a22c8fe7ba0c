/*
 * A base dialog for the offline-translation prompts: titleless, centered and stretched to full
 * width with 20dp side padding and a transparent decor, its height following the content.
 * Subclasses only inflate and set their own content views.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.rp.lib.util.ScreenUtil;

/**
 * 对话框
 * 
 */
public class OfflineDialog extends Dialog{

    public OfflineDialog(Context context) {
        super(context);
        // This must precede setContentView, which subclasses call after this constructor returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(ScreenUtil.dpToPx(20), 0, ScreenUtil.dpToPx(20), 0);
        // The decor is fully transparent so the inflated layout's own background shows through.
        dialogWindow.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;//宽度填充屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度根据子内容
        dialogWindow.setAttributes(lp);
    }

}
