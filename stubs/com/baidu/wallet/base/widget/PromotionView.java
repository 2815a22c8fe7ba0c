// Stand-in for the wallet SDK's promotion strip (PromotionView): an icon and a text; hidden while it has no text.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;

public class PromotionView extends LinearLayout {
    private final NetImageView icon;
    private final TextView text;
    private String url;

    public PromotionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new NetImageView(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
        setVisibility(View.GONE);
    }

    /** Shows text with the icon; a tap opens url in the wallet's web page. An empty text hides the strip. */
    public void updatePromotionView(String id, String iconUrl, String content, String linkUrl) {
        icon.setImageUrl(iconUrl);
        text.setText(content);
        url = linkUrl;
        setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getText() {
        return text.getText();
    }

    public String getUrl() {
        return url;
    }
}
