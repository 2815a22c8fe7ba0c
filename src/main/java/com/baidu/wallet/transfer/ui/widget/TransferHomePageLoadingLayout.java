/*
 * Pull-to-refresh header for the transfer home page. It supplies its own inflated content, reports
 * a fixed 230dp content size and ignores both label setters. Its only moving part is the tip
 * image: it is shown on every state change, hidden while refreshing, and can be toggled with
 * hideImage.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;

/**
 * 转账界面 下来刷新 header
 */
public class TransferHomePageLoadingLayout extends LoadingLayout {

    /**
     * return header's content size
     */
    @Override
    public int getContentSize() {
        // dip2px converts the fixed 230dp into pixels for the current screen density.
        return DisplayUtils.dip2px(getContext(), 230);
    }

    public TransferHomePageLoadingLayout(Context context) {
        super(context);
        initView(context);
    }

    public TransferHomePageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(
                ResUtils.layout(context, "wallet_transfer_home_page_layout"), null);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {

    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        // The tip image is made visible on every state change, before the parent's own handling
        // runs.
        tipImage.setVisibility(View.VISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onPullToRefresh() {
        getPreState();
    }

    @Override
    protected void onReleaseToRefresh() {

    }

    @Override
    protected void onRefreshing() {

        // INVISIBLE hides the image but keeps its space, so the header's layout does not shift
        // during refresh.
        tipImage.setVisibility(View.INVISIBLE);
    }

    /**
     * true makes the image visible; false removes it with GONE, so it stops taking space as well.
     */
    public void hideImage(boolean isShow){
        tipImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private ImageView tipImage;

    private void initView(Context context) {
        // onStateChanged, onRefreshing and hideImage all dereference tipImage without a null
        // check.
        tipImage = (ImageView) findViewById(ResUtils.id(context, "transfer_home_page_tip"));
    }
}
