// Stand-in for the wallet SDK's remote image view (NetImageView): it keeps the url it is given and shows its local
// image; pictures are not fetched from the wallet's servers.
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetImageView extends ImageView {
    private String imageUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Drops the remote picture reference. */
    public void releaseRemoteDrawable() {
        imageUrl = null;
    }
}
