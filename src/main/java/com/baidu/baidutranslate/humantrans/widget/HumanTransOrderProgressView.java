/*
 * A four-step order progress bar (upload, payment, receive translation, evaluation) whose steps
 * light up through each icon's selected state. updateProgress maps a string order status to how
 * many steps are selected, or hides the bar, while selectAll marks all four.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.R;

/**
 * 人译进度条控件
 */
public class HumanTransOrderProgressView extends LinearLayout {

    private ImageView uploadIcon;

    private ImageView paymentIcon;

    private ImageView receiveIcon;

    private ImageView evaluationIcon;

    public HumanTransOrderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors inflate the same layout and look up the same four icons.
        LayoutInflater.from(context).inflate(R.layout.widget_human_trans_order_progress, this);
        uploadIcon = (ImageView) findViewById(R.id.upload_icon);
        paymentIcon = (ImageView) findViewById(R.id.payment_icon);
        receiveIcon = (ImageView) findViewById(R.id.receive_translation_icon);
        evaluationIcon = (ImageView) findViewById(R.id.evaluation_icon);
    }

    public HumanTransOrderProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.widget_human_trans_order_progress, this);
        uploadIcon = (ImageView) findViewById(R.id.upload_icon);
        paymentIcon = (ImageView) findViewById(R.id.payment_icon);
        receiveIcon = (ImageView) findViewById(R.id.receive_translation_icon);
        evaluationIcon = (ImageView) findViewById(R.id.evaluation_icon);
    }

    public final void updateProgress(String status, int isScoreNotAllow) {
        // The bar is made visible first, so the branches below only ever need to hide it. Status
        // "2" selects two steps, and "3" and "8" select three. "4", "5", "6", "9" and "10" select
        // three when isScoreNotAllow is 0 and hide the bar otherwise, so ("5", 1) hides it. Any
        // other value, null included, also hides the bar.
        setVisibility(VISIBLE);
        if ("8".equals(status)) {
            selectUntilReceive();
        } else if ("2".equals(status)) {
            uploadIcon.setSelected(true);
            paymentIcon.setSelected(true);
            receiveIcon.setSelected(false);
            evaluationIcon.setSelected(false);
        } else if ("3".equals(status)) {
            selectUntilReceive();
        } else if ("4".equals(status) || "5".equals(status)
                || "6".equals(status) || "9".equals(status)
                || "10".equals(status)) {
            if (isScoreNotAllow == 0) {
                selectUntilReceive();
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 全部选中
     */
    public final void selectAll() {
        setVisibility(VISIBLE);
        uploadIcon.setSelected(true);
        paymentIcon.setSelected(true);
        receiveIcon.setSelected(true);
        evaluationIcon.setSelected(true);
    }

    /**
     * 选中到获取译文
     */
    private void selectUntilReceive() {
        // Evaluation stays unselected here; only selectAll lights that step.
        uploadIcon.setSelected(true);
        paymentIcon.setSelected(true);
        receiveIcon.setSelected(true);
        evaluationIcon.setSelected(false);
    }

}
