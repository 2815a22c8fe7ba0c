/*
 * Connects SelectTopicsViewHolder to its layout by finding its four required views, storing them
 * in the holder's fields, and clearing them again on unbind. A second unbind throws.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class SelectTopicsViewHolder_ViewBinding implements Unbinder {
    private SelectTopicsViewHolder target;

    public SelectTopicsViewHolder_ViewBinding(SelectTopicsViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_funny_select_topics, "field 'ivIcon'", ImageView.class);
        target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_funny_select_topics, "field 'tvTopicName'", TextView.class);
        target.tvTopicDes = Utils.findRequiredViewAsType(source, R.id.tv_topic_describe_funny_select_topics, "field 'tvTopicDes'", TextView.class);
        // The divider is typed as a plain View, so no type check or cast is needed here.
        target.divider = Utils.findRequiredView(source, R.id.view_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        SelectTopicsViewHolder target = this.target;
        // The first unbind nulls target, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvTopicName = null;
        target.tvTopicDes = null;
        target.divider = null;
    }
}
