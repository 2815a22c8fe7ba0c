/*
 * Shows a one-button reminder bubble over an anchor view, can replace its text, and dims the host
 * activity's window while it is visible. show() measures both the content and the anchor so that
 * the drop-down offset lifts the bubble above the anchor, and then darkens the window. The
 * overridden dismiss() restores full window alpha, whether it is reached through the button or an
 * outside touch.
 */
package com.baidu.baidutranslate.pic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * OCR翻译语言首次使用提醒弹窗
 */
public class OcrLangFirstReminderPopup extends PopupWindow {

    @BindView(R.id.ocr_reminder_text)
    TextView mReminderText;

    /**
     * Dimming works only when this is an Activity; for any other Context, setWindowAlpha does
     * nothing.
     */
    private Context context;

    public OcrLangFirstReminderPopup(Context context) {
        super(context);
        this.context = context;
        // With a null parent, the root's XML layout params are dropped, so the size is set
        // explicitly below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_ocr_first_reminder_popup, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        // Outside touches dismiss through the override, so the window alpha is still restored.
        setOutsideTouchable(true);
    }


    public final void show(View anchor, int reminderTextResId) {
        // A resource id of 0 keeps the text from the layout.
        if (reminderTextResId != 0) {
            mReminderText.setText(reminderTextResId);
        }
        update();

        int contentViewHeight = ViewUtils.measureHeight(getContentView());
        int anchorHeight = ViewUtils.measureHeight(anchor);
        // Example: content 200 and anchor 100 give an offset of -300. The drop-down top would sit
        // at the anchor's bottom, so it moves up to 200 above the anchor's top, and the bubble's
        // bottom meets the anchor's top.
        showAsDropDown(anchor, 0, -contentViewHeight - anchorHeight);
        setWindowAlpha(0.7f);
    }

    @OnClick(R.id.ocr_reminder_i_known_btn)
    void onIKnownClick() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        setWindowAlpha(1);
    }

    /**
     * Any alpha other than 1 also sets FLAG_DIM_BEHIND, and exactly 1 clears it, so show() and
     * dismiss() switch both together.
     */
    private void setWindowAlpha(float f) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.alpha = f;
                if (f != 1) {
                    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                } else {
                    params.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                window.setAttributes(params);
            }
        }
    }
}
