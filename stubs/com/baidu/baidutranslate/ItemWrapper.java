// Stand-in for the ad SDK's native ad item (the maker's ad SDK, not served): a plain item with a title,
// a description and an image; the plain ad stand-in never delivers one.
package com.baidu.baidutranslate;

import android.view.View;

public class ItemWrapper {
    private final String title;
    private final String description;
    private final String imageUrl;

    public ItemWrapper(String title, String description, String imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void onItemExposed(View view) {
        // nothing is reported
    }
}
