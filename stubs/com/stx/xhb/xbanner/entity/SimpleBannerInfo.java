// Stand-in for XBanner's (com.xhb:xbanner, not served) simple banner item: an image address and no caption.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
