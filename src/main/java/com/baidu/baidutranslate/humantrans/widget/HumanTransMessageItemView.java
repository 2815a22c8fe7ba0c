/*
 * A fixed-width, centred tag TextView that shows one ImageItem's path and tracks its selection,
 * sized so that three tags plus their gaps fill the screen width. A click logs a stat event,
 * reports the item to an OnMessageSelectListener, and then marks both the view and the item as
 * selected.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.ImageItem;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 人译快捷备注项布局
 */
@SuppressLint("AppCompatCustomView")
public class HumanTransMessageItemView extends TextView implements View.OnClickListener {

    private ImageItem data;

    public HumanTransMessageItemView(Context context) {
        this(context, null);
    }

    public HumanTransMessageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HumanTransMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorStateList stateList = getResources().getColorStateList(R.color.human_trans_evaluate_tag_text_color);
        setBackgroundResource(R.drawable.human_trans_evaluate_tag_selector);
        setTextColor(stateList);
        setTextSize(15f);
        setGravity(Gravity.CENTER);
        int verticalPadding = DensityUtil.dpToPx(4);
        int padding = DensityUtil.dpToPx(17);
        int flowLayoutSpace = DensityUtil.dpToPx(14);
        int TagRowCount = 3;
        // Takes the screen width minus two 17dp side paddings and two 14dp gaps, then splits it
        // three ways with integer division. At one pixel per dp on a 360px screen, that is (360 -
        // 62) / 3 = 99.
        int width = (DensityUtil.getScreenWidth() - (padding * 2 + flowLayoutSpace * (TagRowCount - 1))) / TagRowCount;
        setPadding(0, verticalPadding, 0, verticalPadding);
        setWidth(width);

        // This is View's own setOnClickListener. The overload below, which takes an
        // OnMessageSelectListener, only stores the select callback.
        setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    public void setData(ImageItem data) {
        this.data = data;
        // A null item leaves the current text and selection untouched.
        if (this.data == null) {
            return;
        }
        setText(this.data.path);
        setSelected(data.selected);
    }

    private OnMessageSelectListener clickListener;

    public void setOnClickListener(OnMessageSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // 计数
        StatService.onEvent(getContext(), "human_remark", "[人翻]点击选择快捷备注项的次数");
        if (clickListener != null) {
            clickListener.onSelect(data);
        }
        // Selection only turns on here, so clicking an already selected tag never deselects it.
        // The listener has already seen the item before the flag changes.
        if(!isSelected()) {
            setSelected(true);
            data.selected = true;
        }
    }

    public interface OnMessageSelectListener {
        void onSelect(ImageItem data);
    }

}
