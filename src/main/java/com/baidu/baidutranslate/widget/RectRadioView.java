/*
 * Single-choice group laid out as a flow of text items: setData builds one TextView per string,
 * tags it with its index and selects the first, and clicks move the selection and report the index
 * to the listener.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.FlowLayout;

import java.util.List;

/**
 * Description:长方形的单选控件
 */
public class RectRadioView extends FlowLayout implements View.OnClickListener{

    /**
     * Pixel padding converted from dp once, when the class loads.
     */
    public static final int verticalPadding = DensityUtil.dpToPx(5);
    public static final int horizontalPadding = DensityUtil.dpToPx(20);

    private int selectedIndex;
    private List<String> items;
    private OnItemSelectedListener selectedListener;

    public RectRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the selection to 0 before checking the list; a null or empty list returns before
     * removeAllViews, so previously built items stay on screen.
     */
    public final void setData(List<String> data) {
        this.items = data;
        selectedIndex = 0;
        if (items == null || items.isEmpty()) {
            return;
        }

        this.removeAllViews();
        int count = this.items.size();
        ColorStateList colorStateList = getResources()
                .getColorStateList(R.color.trans_error_report_type_text_bg);
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(items.get(i));
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            textView.setBackgroundResource(R.drawable.trans_error_report_type_bg);
            textView.setTextColor(colorStateList);
            boolean isSelected = i == selectedIndex;
            if (isSelected) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            textView.setOnClickListener(this);

            // The index tag is what onClick reads back to find the item.
            textView.setTag(i);
            addView(textView);
        }
    }


    public void setSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Clicking the already selected item returns early without notifying the listener; otherwise
     * children are selected by position, which matches the tags because setData adds them in list
     * order.
     */
    @Override
    public void onClick(View v) {
        Object objectTag = v.getTag();
        //选中状态不用重复选
        if (v.isSelected()) {
            return;
        }
        if (objectTag instanceof Integer) {
            int intTag = ((Integer) objectTag).intValue();
            selectedIndex = intTag;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (intTag == i) {
                    //设置选中状态
                    child.setSelected(true);
                } else {
                    //设置未选中状态
                    child.setSelected(false);
                }
            }
            if (selectedListener != null) {
                selectedListener.onItemSelected(intTag);
            }
        }
    }

    /**
     * 已选中的监听回调
     */
    public interface OnItemSelectedListener {
        /**
         * Receives the zero-based index into the list passed to setData.
         */
        void onItemSelected(int selected);
    }
}
