/*
 * Lays out translation results as a vertical stack of sections. Each section is a padded vertical
 * LinearLayout whose rows come from a fresh HumanTransResultAdapter, with a divider image between
 * rows. Each call to setResults replaces every child.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransResultAdapter;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

/**
 * 人译结果展示控件
 */
public class HumanTransResultLayout extends LinearLayout {
    private Context context;

    private int orderStatus;

    public HumanTransResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HumanTransResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 设置初始数据
     */
    public final void setResults(int orderStatus, List<List<TaskDetail.TaskSection>> results) {
        this.orderStatus = orderStatus;

        // Null hides the whole control, while an empty outer list leaves it visible with no
        // children.
        if(results == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // 有view
        if (getChildCount() != 0) {
            removeAllViews();
        }
        for (int i = 0; i < results.size(); i++) {
            List<TaskDetail.TaskSection> sections = results.get(i);
            LinearLayout sectionLayout = new LinearLayout(context);
            sectionLayout.setOrientation(VERTICAL);
            sectionLayout.setPadding(DensityUtil.dpToPx(17), 0, DensityUtil.dpToPx(17), 0);

            HumanTransResultAdapter adapter = new HumanTransResultAdapter(context);
            // The order status is passed through to each adapter along with that section's rows.
            adapter.setResults(this.orderStatus, sections);

            for (int j = 0; j < sections.size(); j++) {
                // Rows are built with a null convertView, so nothing is recycled between calls.
                View itemView = adapter.getView(j, null, sectionLayout);
                sectionLayout.addView(itemView);

                // Dividers go only between rows: a section of three rows gets two dividers, and a
                // single row gets none.
                if (j != sections.size() - 1) {
                    ImageView divider = new ImageView(context);
                    divider.setBackgroundResource(R.drawable.divider);
                    sectionLayout.addView(divider);
                }
            }
            addView(sectionLayout);
        }
    }
}
