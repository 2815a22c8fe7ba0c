/*
 * Shows one row in a topic-selection list: title, description, thumbnail and a divider that is
 * hidden on the last row. The whole row is clickable. A click logs a statistics event and
 * navigates through ARouter to the route "/arface/mainpage", passing the topic id and request code
 * 61801. Clicks do nothing unless the row's context is an IOCFragmentActivity and a topic has been
 * bound.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.mobstat.StatService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 选择话题 holder */
public class SelectTopicsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set only when the item view's context is an IOCFragmentActivity; otherwise it stays null and
     * clicks are ignored.
     */
    private Activity activity;

    @BindView(R.id.iv_icon_funny_select_topics) ImageView ivIcon;

    @BindView(R.id.tv_topic_funny_select_topics) TextView tvTopicName;

    @BindView(R.id.tv_topic_describe_funny_select_topics) TextView tvTopicDes;

    @BindView(R.id.view_divider) View divider;

    private DisplayImageOptions displayOptions;
    /**
     * Updated only when bindTopic passes its null checks, so it can still hold an earlier row's
     * topic.
     */
    private Topic topic;

    public SelectTopicsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        displayOptions = DisplayOptionsCache.getDefaultOptions();
        itemView.setOnClickListener(this);
        if (itemView.getContext() instanceof IOCFragmentActivity)
            activity = (Activity)itemView.getContext();
    }

    public final void bindTopic(Topic topic, boolean last) {
        // If any of these is null nothing is updated; the divider is not among the checks.
        if (null != tvTopicDes && null != tvTopicName && null != topic && null != ivIcon && null != displayOptions) {
            this.topic = topic;
            tvTopicName.setText(topic.title);
            tvTopicDes.setText(topic.description);
            ImageLoader.getInstance().displayImage(topic.thumbUrl, ivIcon, displayOptions);
            if (last) {
                // INVISIBLE rather than GONE, so the last row keeps the divider's space and stays
                // the same height.
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != topic && null != activity) {
            StatService.onEvent(activity, "xij_choosetopic", "[戏精]选择话题页点击的次数   具体话题");
            ARouter.getInstance();
            // Navigating with a request code sends the result back to this activity's
            // onActivityResult.
            ARouter.getInstance().build("/arface/mainpage").withString("tid", topic.id).navigation(activity, 61801);
        }
    }
}
