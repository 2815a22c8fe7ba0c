// Stand-in for the wallet SDK's list footer indicator (FooterLoadingLayout): a text line saying loading or no more data.
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FooterLoadingLayout extends LoadingLayout {
    private TextView hint;
    private CharSequence refreshingLabel = "";
    private CharSequence noMoreLabel = "";

    public FooterLoadingLayout(Context context) {
        this(context, null);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        return hint;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    @Override
    public void setNoMoreDataLabel(CharSequence label) {
        noMoreLabel = label;
    }

    @Override
    protected void onReset() {
        hint.setText("");
    }

    @Override
    protected void onRefreshing() {
        hint.setText(refreshingLabel);
    }

    @Override
    protected void onNoMoreData() {
        hint.setText(noMoreLabel);
    }
}
