/*
 * Checkable text view that shows an icon and padding, taken from XML attributes, only while
 * checked, and mirrors the checked state into the selected state for its background. User clicks
 * toggle it and notify an OnCheckedChangeListener; calling setChecked directly does not notify.
 */
package com.baidu.translate.interest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.baidu.baidutranslate.welcome.R;
import com.baidu.baidutranslate.widget.DrawableCenterTextView;

public class WelcomeCenterCheckBox extends DrawableCenterTextView implements Checkable {

    private Drawable icon; // 图标
    private int drawablePadding;

    private boolean checked;
    private OnCheckedChangeListener checkedListener;

    public WelcomeCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WelcomeCenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes the icon stays null and the padding stays 0, so checking changes only
        // the selected state.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WelcomeCenterCheckBox);
            try {
                icon = a.getDrawable(R.styleable.WelcomeCenterCheckBox_welcome_button);
                drawablePadding = a.getDimensionPixelSize(R.styleable.WelcomeCenterCheckBox_welcome_drawablePadding,
                        0);
            } finally {
                a.recycle();
            }
        }

        // Applies the unchecked look at construction, since checked is still false here.
        setChecked(checked);
        setOnClickListener(this::handleClick);
    }

    private void handleClick(View v) {
        toggle();

        // The listener receives the state after toggling, for example true on the first click.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // 更新选中状态的图标
        if (checked) {
            setCompoundDrawablePadding(drawablePadding);
            // Relative placement puts the icon on the start side, which is the left in
            // left-to-right layouts.
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        } else {
            setCompoundDrawablePadding(0);
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        // 更新背景模式
        setSelected(checked);

        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }
}
