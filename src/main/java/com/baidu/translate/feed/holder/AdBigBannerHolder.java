/*
 * Shows the same banner card as AdBannerHolder, inflated from the big banner layout, which must
 * provide the same view ids.
 */
package com.baidu.translate.feed.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.translate.feed.R;

final class AdBigBannerHolder extends AdBannerHolder {

    AdBigBannerHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.feed_item_ad_banner_big, parent, false));
    }
}
