// Stand-in for XBanner's (com.xhb:xbanner, not served) banner item model.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
