/*
 * Shows a list of topics as banner pages. Each page inflates the banner layout, adds it to the
 * container and binds the topic at that position through a fresh ActorParkBannerViewHolder. The
 * inflated view is itself the page key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. With null topics the count is zero, so no page is built.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.ActorParkBannerViewHolder;
import com.baidu.baidutranslate.discover.data.model.Topic;

import java.util.List;

/**
 * 表演空间横幅Pager适配器
 */
public class ActorParkBannerPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<Topic> topics;

    public final void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is created from the first container's context and reused for every later
        // page.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }

        View itemView = inflater.inflate(R.layout.item_funny_actor_part_banner_pager, container, false);
        container.addView(itemView);

        ActorParkBannerViewHolder holder = new ActorParkBannerViewHolder(itemView);
        // Position is below topics.size() because getCount bounds the pager, so this index does
        // not overflow.
        holder.bindTopic(topics.get(position));
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView(((View) object));
        }
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
