/*
 * A popup bubble for the top of the sentence score result page, inflated with an up arrow.
 * showNearView places it just below a given view, offset from the screen's end edge, and pads the
 * arrow's end so the arrow lines up with the view.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.reading.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 句子评分结果页顶部气泡弹窗
 */
public final class ScorePopupWindow extends PopupWindow {
    private View upArrow;

    public ScorePopupWindow(Context context) {
        super(context);

        // 实例化必要组件
        View contentView = View.inflate(context, R.layout.view_ws_result_score_window, null);
        upArrow = contentView.findViewById(R.id.up_arrow);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹窗
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    public void showNearView(View view) {
        if (view == null) {
            return;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        int viewHeight = view.getHeight();
        int margin = DensityUtil.dp2px(10);
        // Works out to half the view width minus half the margin. For example, with a 200 px view
        // and a 30 px margin: 100 - 30 + 15 = 85 px of end padding on the arrow.
        int offsetX = ViewUtils.getViewWidth(view) / 2 - margin + margin / 2;
        if (upArrow != null) {
            upArrow.setPadding(0, 0, offsetX, 0);
        }
        // 显示在目标控件下方
        showAtLocation(view, Gravity.TOP | Gravity.END, margin, loc[1] + viewHeight);
    }
}
