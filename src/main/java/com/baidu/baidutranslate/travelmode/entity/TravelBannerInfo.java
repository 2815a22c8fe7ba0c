/*
 * Banner item for the XBanner widget that carries only a position index and reports an empty
 * string as its image URL.
 */
package com.baidu.baidutranslate.travelmode.entity;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

/**
 * banner数据
 */
public final class TravelBannerInfo extends SimpleBannerInfo {
    private int position;

    public TravelBannerInfo() {}

    public TravelBannerInfo(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Object getXBannerUrl() {
        return "";
    }
}
