// Stand-in for the wallet SDK's overflow menu entry (BdMenuItem).
package com.baidu.wallet.base.widget;

public class BdMenuItem {
    public interface OnItemClickListener {
        void onClick(BdMenuItem item);
    }

    private final int itemId;
    private final CharSequence title;
    private final String iconUrl;

    public BdMenuItem(int itemId, CharSequence title, String iconUrl) {
        this.itemId = itemId;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
