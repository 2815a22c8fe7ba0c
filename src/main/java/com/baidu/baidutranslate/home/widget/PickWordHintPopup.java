/*
 * Shows a full-width word-picking hint popup above an anchor view, and every way out of it writes
 * -1 as the paste count in AppPreferences. The constructor inflates the layout and routes clicks
 * on the hint text and the close button to onClick. show() stores the anchor and enlarges that
 * anchor's bottom padding. onDismiss() puts the padding back to zero, so show() must run before
 * any dismissal. Clicking the text opens the settings page; the close button fades the popup out
 * and then dismisses it.
 */
package com.baidu.baidutranslate.home.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.Arrays;

/**
 * 摘词翻译的引导提示
 *
 */
public final class PickWordHintPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context context;
    private AppPreferences settings;
    private View anchorView;

    public PickWordHintPopup(Context context) {
        super(context);
        this.context = context;
        // A null context stops setup here, leaving settings null and no content view set.
        if (context == null) return;
        settings = AppPreferences.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_trans_pickword_hint_view, null);
        view.findViewById(R.id.pickword_hint_textview).setOnClickListener(this);
        view.findViewById(R.id.pickword_hint_close_btn).setOnClickListener(this);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, a tap outside the
        // popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOnDismissListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickword_hint_textview:
                settings.setEdittextPasteNum(-1);
                PageNavigator.navigate(context, "/mine/setting", null);
                dismiss();
                break;
            case R.id.pickword_hint_close_btn:
                ObjectAnimator animator = ObjectAnimator.ofFloat(getContentView(), "alpha", new float[]{1.0F, 0.0F});
                animator.setDuration(1000L);
                animator.start();
                // Dismissal is posted after 500 ms, halfway through the 1000 ms fade, so the
                // window closes while it is still partly visible; onDismiss then restores the
                // anchor padding.
                HandlerUtils.postDelayed(() -> PickWordHintPopup.this.dismiss(), 500L);
                settings.setEdittextPasteNum(-1);
                break;
        }
    }

    public final void show(View anchor) {
        this.anchorView = anchor;
        int[] anchorLoc = new int[2];
        // The content is measured before it is shown, so the anchor can reserve exactly that much
        // bottom padding.
        int viewHeight = ViewUtils.measureHeight(getContentView());
        anchor.getLocationInWindow(anchorLoc);
        Logger.logInfo("location:" + Arrays.toString(anchorLoc) + ",viewHeight:" + viewHeight);
        // 为提示浮层留出高度
        ViewUtils.setBottomPadding(anchor, viewHeight);
        // With no gravity, x 0 and the anchor's y within its window, the popup's top edge lines up
        // with the anchor's top edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorLoc[1]);
    }

    @Override
    public final void onDismiss() {
        // 还原预留的高度
        ViewUtils.setBottomPadding(anchorView, 0);
        settings.setEdittextPasteNum(-1);
    }
}
