/*
 * Shows a hot activity card with ArticleHolder2's binding but its own feed_item_hot_activity
 * layout.
 */
package com.baidu.translate.feed.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.translate.feed.R;

/**
 * Feed热门活动的Holder
 */
final class HotActivityHolder extends ArticleHolder2 {

    HotActivityHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater.inflate(R.layout.feed_item_hot_activity, container, false));
    }
}
