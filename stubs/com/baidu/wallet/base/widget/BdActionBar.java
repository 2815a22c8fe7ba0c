// Stand-in for the wallet SDK's title bar (BdActionBar): a back zone with optional text on the left, a title, and on
// the right an image button ("zone 2") and a text button ("zone 2 notify"); zone 2's listener takes taps on the whole
// right zone, whichever of the two shows.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

public class BdActionBar extends RelativeLayout {
    private final LinearLayout leftZone;
    private final ImageView leftImg;
    private final TextView leftText;
    private final TextView title;
    private final LinearLayout rightZone;
    private final ImageView rightImg;
    private final TextView rightText;
    private final View bottomLine;

    public BdActionBar(Context context) {
        this(context, null);
    }

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftZone = new LinearLayout(context);
        leftZone.setId(ResUtils.id(context, "bdactionbar_left_zone"));
        leftZone.setGravity(Gravity.CENTER_VERTICAL);
        leftImg = new ImageView(context);
        leftImg.setImageResource(ResUtils.drawable(context, "wallet_base_actionbar_back"));
        leftImg.setContentDescription(ResUtils.getString(context, "ebpay_back"));
        leftText = new TextView(context);
        leftText.setVisibility(View.GONE);
        leftZone.addView(leftImg);
        leftZone.addView(leftText);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftZone, lp);

        title = new TextView(context);
        title.setId(ResUtils.id(context, "bdactionbar_title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(title, tp);

        rightZone = new LinearLayout(context);
        rightZone.setGravity(Gravity.CENTER_VERTICAL);
        rightImg = new ImageView(context);
        rightImg.setVisibility(View.GONE);
        rightText = new TextView(context);
        rightText.setVisibility(View.GONE);
        rightZone.addView(rightText);
        rightZone.addView(rightImg);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightZone, rp);

        bottomLine = new View(context);
        LayoutParams bp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        bp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, bp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As high as a title bar (48dp); the side zones fill that height, not the page's.
        int h = Math.round(48 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setTitlebgColor(int color) {
        setBackgroundColor(color);
    }

    public void setbackBg(Drawable d) {
        leftZone.setBackground(d);
    }

    public void setLeftZoneOnClickListener(View.OnClickListener l) {
        leftZone.setOnClickListener(l);
    }

    public void setLeftZoneImageSrc(Drawable d) {
        leftImg.setImageDrawable(d);
    }

    public void hideLeftZone() {
        leftZone.setVisibility(View.GONE);
    }

    public void setLeftImgZone2NotifyText(String text, int sizeSp) {
        leftText.setText(text);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        leftText.setVisibility(View.VISIBLE);
    }

    public void setLeftImgZone2NotifyTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setBottomSeperatorvisible(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows only icons in the side zones (no texts). */
    public void setOnlyIcons(boolean onlyIcons) {
        if (onlyIcons) {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
    }

    public View getRightZoneView() {
        return rightZone;
    }

    public View getRightImgZone2NotifyView() {
        return rightText;
    }

    public void setRightImgZone2Visibility(int visibility) {
        rightImg.setVisibility(visibility);
    }

    public void setRightImgZone2Enable(boolean enabled) {
        rightImg.setEnabled(enabled);
    }

    public void setRightImgZone2Src(int resId, String description) {
        rightImg.setImageResource(resId);
        rightImg.setContentDescription(description);
    }

    public void setRightImgZone2OnClickListener(View.OnClickListener l) {
        rightZone.setOnClickListener(l);
    }

    public void setRightImgZone2NotifyVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightImgZone2NotifyText(String text) {
        rightText.setText(text);
    }

    public void setRightImgZone2NotifyTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightImgZone2NotifyTextBg(int resId) {
        rightText.setBackgroundResource(resId);
    }

    public void setRightImgZone2NotifyTextViewPadding(int left, int top, int right, int bottom) {
        rightText.setPadding(left, top, right, bottom);
    }

    public void setRightImgZone2NotifyClickListener(View.OnClickListener l) {
        rightText.setOnClickListener(l);
    }
}
