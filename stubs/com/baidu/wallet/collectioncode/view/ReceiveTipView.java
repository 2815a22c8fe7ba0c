// Stand-in for the wallet SDK's "payment received" tip (ReceiveTipView): a text that moves to a point and fades out.
package com.baidu.wallet.collectioncode.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

public class ReceiveTipView extends TextView {
    public ReceiveTipView(Context context) {
        super(context);
        setText(ResUtils.getString(context, "collection_code_received"));
    }

    public void startAnim(float toX, float toY) {
        animate().x(toX).y(toY).alpha(0f).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }).start();
    }
}
