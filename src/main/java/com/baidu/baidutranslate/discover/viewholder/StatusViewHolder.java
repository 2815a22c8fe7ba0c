/*
 * Shows a text status in a list footer row: loading, network trouble, or no more comments. Each
 * show method swaps the string on the row's TextView.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;

/**
 * 网络加载状态的ViewHolder
 */
public final class StatusViewHolder extends RecyclerView.ViewHolder {

    private TextView statusText;

    public StatusViewHolder(View itemView) {
        super(itemView);

    	// Only a TextView root is used. For any other view, statusText stays null and every show
    	// method does nothing.
    	if (itemView instanceof TextView) {
            statusText = (TextView) itemView;
    	}
    }

    /**
     * 显示正在加载的界面
     */
    public final void showLoading() {
        if (statusText != null) {
            statusText.setText(R.string.discover_video_loading);
        }
    }

    /**
     * 显示网络不稳定的界面
     */
    public final void showNetworkError() {
        if (null != statusText) {
            statusText.setText(R.string.network_instability);
        }
    }

    /**
     * 显示没有更多评论的界面
     */
    public final void showNoMoreComments() {
        if (null != statusText) {
            statusText.setText(R.string.discover_no_more_comments);
        }
    }
}
