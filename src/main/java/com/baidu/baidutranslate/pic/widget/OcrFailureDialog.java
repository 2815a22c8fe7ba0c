/*
 * Shows a failure panel inside a container passed in by the caller, not in a separate window. show
 * inflates one of two layouts according to the error code, routes both buttons' clicks to this
 * class and hands the view to attachView. attachView adds the view to the container centered,
 * keeps it invisible and posts fadeIn to reveal it. onClick maps the ids from both layouts to the
 * listener, passing back the errorCode and confirmFlag stored by the latest show, and logs a
 * statistics event for each click. Each show overwrites the fields, so dismiss removes only the
 * view from the most recent call.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * OCR识别失败弹窗
 *
 */
public final class OcrFailureDialog implements View.OnClickListener {
    /**
     * The button fields point into whichever layout the last show inflated, so onClick has to
     * accept the ids of both layouts.
     */
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView titleText;
    private TextView contentText;
    /**
     * Root of the most recently inflated layout; each show sets it and dismiss removes it from the
     * container.
     */
    private View dialogView;

    /**
     * May be null. In that case attachView and dismiss do nothing and the inflated view is never
     * displayed.
     */
    private ViewGroup container;
    private Context context;

    /**
     * Stored by show and read only by fadeIn.
     */
    private float animDuration;

    /**
     * The panel never reads this flag itself; it is only forwarded to onPositiveClick.
     */
    private boolean confirmFlag;
    private OnDialogButtonListener listener;
    /**
     * Stays -1 until show runs. It selects the layout and is passed back to both listener
     * callbacks.
     */
    private int errorCode = -1;

    public OcrFailureDialog(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * @param title         标题
     * @param content       内容
     * @param leftBtnText   左侧按钮文字
     * @param rightBtnText  右侧按钮文字
     * @param animDuration  pop 时间
     * @param confirmFlag   是否有确认标志，仅在回调函数中传递
     * @param errorCode     错误类型
     * @param listener      回调
     */
    public final void show(String title, CharSequence content,
                           String leftBtnText, String rightBtnText,
                           int animDuration, boolean confirmFlag,
                           int errorCode, OnDialogButtonListener listener) {
        // The arguments are stored before any view work, so a click that arrives later reports the
        // values of this call.
        this.animDuration = animDuration;
        this.confirmFlag = confirmFlag;
        this.errorCode = errorCode;
        this.listener = listener;
        // Code 4005 gets a one-button variant of the standard text layout. The title and
        // description are hidden, the message goes into message_text, and only the left button is
        // visible, centered, with its horizontal padding removed.
        if (errorCode == 4005) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_standard_textbtn, null);

            titleText = view.findViewById(R.id.message_text);
            positiveButton = view.findViewById(R.id.positive_btn);
            negativeButton = view.findViewById(R.id.negative_btn);

            View info = view.findViewById(R.id.title_text);
            info.setVisibility(View.GONE);
            info = view.findViewById(R.id.desc_text);
            info.setVisibility(View.GONE);

            positiveButton.setVisibility(View.GONE);

            // adjustMargin needs a measured height, so it is posted to run after the view has been
            // laid out.
            view.post(() -> adjustMargin(view));

            negativeButton.setGravity(Gravity.CENTER);
            negativeButton.setPadding(0, negativeButton.getPaddingTop(), 0, negativeButton.getPaddingBottom());
            dialogView = view;
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
            titleText.setText(title);
            negativeButton.setText(leftBtnText);
            negativeButton.setVisibility(View.VISIBLE);
            attachView(true);
        } else if (errorCode == 7001) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_standard_textbtn, null);

            titleText = dialogView.findViewById(R.id.message_text);
            positiveButton = dialogView.findViewById(R.id.positive_btn);
            negativeButton = dialogView.findViewById(R.id.negative_btn);

            View info = dialogView.findViewById(R.id.title_text);
            info.setVisibility(View.GONE);
            info = dialogView.findViewById(R.id.desc_text);
            info.setVisibility(View.GONE);

            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
            titleText.setText(title);
            negativeButton.setText(leftBtnText);
            positiveButton.setText(rightBtnText);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            attachView(true);
        } else {
            // Every other code uses the dedicated failure layout, which also shows the content
            // text.
            dialogView = LayoutInflater.from(context).inflate(R.layout.widget_ocr_failure_view, null);

            titleText = dialogView.findViewById(R.id.ocr_error_dialog_title);
            contentText = dialogView.findViewById(R.id.ocr_error_dialog_content);
            positiveButton = dialogView.findViewById(R.id.tv_dialog_right);
            negativeButton = dialogView.findViewById(R.id.tv_dialog_left);

            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
            titleText.setText(title);
            contentText.setText(content);
            negativeButton.setText(leftBtnText);
            positiveButton.setText(rightBtnText);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            // false keeps the side margins defined by the layout instead of forcing 36dp.
            attachView(false);
        }
    }

    // 按钮区上边距补足，使按钮区位于 157dp 处
    private void adjustMargin(View view) {
        // The button panel's top margin is increased by 157dp minus the height reported for the
        // whole view. For example, a view 120dp tall adds 37dp; a view taller than 157dp gives a
        // negative value, which shrinks the margin.
        int usedHeight = ViewUtils.getViewHeight(view);
        int baseTop = DensityUtil.dpToPx(157) - usedHeight;
        // The panel is found as the positive button's parent, so that parent's layout params must
        // be MarginLayoutParams or the cast fails.
        ViewGroup btnPanel = (ViewGroup) positiveButton.getParent();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btnPanel.getLayoutParams();
        layoutParams.topMargin += baseTop;
        btnPanel.setLayoutParams(layoutParams);
    }

    private void attachView(boolean changeMargin) {
        // Without a container nothing is added and fadeIn is never posted.
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        // addView throws if the child already has a parent, so the view is only added while it is
        // detached.
        if (dialogView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            container.addView(dialogView, params);
        }
        if (changeMargin){
            // This cast holds because FrameLayout.LayoutParams extends MarginLayoutParams. The
            // 36dp margins on each side narrow the standard-layout panel.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dpToPx(36);
            layoutParams.rightMargin = DensityUtil.dpToPx(36);
            dialogView.setLayoutParams(layoutParams);
        }
        // INVISIBLE keeps the view in layout but undrawn until the posted fadeIn runs.
        dialogView.setVisibility(View.INVISIBLE);
        HandlerUtils.post(OcrFailureDialog.this::fadeIn);
    }

    private void fadeIn() {
        // fadeIn runs from a posted message, so by this point the view has already been added to
        // the container.
        dialogView.setVisibility(View.VISIBLE);
        ViewHelper.setRotation(dialogView, animDuration);
    }

    @Override
    public final void onClick(View view) {
        // Both layouts' ids funnel into the same two callbacks: negative_btn and tv_dialog_left
        // are treated as the negative action, positive_btn and tv_dialog_right as the positive
        // action.
        switch (view.getId()) {
            case R.id.negative_btn:
            case R.id.tv_dialog_left:
                if (listener != null) {
                    listener.onNegativeClick(errorCode);
                }

                // The statistics event is sent whether or not a listener is set.
                StatService.onEvent(context, "ocr_unrecog", "[涂抹]无法识别弹窗点击次数 返回");
                break;
            case R.id.positive_btn:
            case R.id.tv_dialog_right:
                if (listener != null) {
                    listener.onPositiveClick(confirmFlag, errorCode);
                }

                StatService.onEvent(context, "ocr_unrecog", "[涂抹]无法识别弹窗点击次数 查看帮助");
                break;
            default:
                break;
        }
    }

    /**
     * 移除failure弹窗
     */
    public final void dismiss() {
        // Only the view is removed. The listener and the other fields remain until the next show
        // replaces them.
        if (container != null) {
            container.removeView(dialogView);
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnDialogButtonListener {
        /**
         * 点击右侧按钮回调
         *
         * @param checked checked
         */
        void onPositiveClick(boolean checked, int errorCode);

        /**
         * 点击左侧按钮回调
         */
        void onNegativeClick(int errorCode);
    }
}
