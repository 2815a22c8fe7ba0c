/*
 * Footer row of the list with a single status text: it shows loading when created, and setState
 * then switches it to a no-more, network-error or loading message.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.reading.R;

/**
 * 释义：加载更多视图Holder
 */
public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    private TextView statusText;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);

        statusText = itemView.findViewById(R.id.tv_punch_reading_no_more);
        showLoading();
    }

    /**
     * 设置状态，根据上拉加载更多的状态显示不同的文案
     * @param status  没有更多、网络错误，其余状态显示加载中
     */
    public final void setState(int status) {
        // Only NO_MORE and FAILED have their own text; every other status falls back to the
        // loading text. A null text view leaves the row blank.
        if (status == AppConstants.LOAD_STATE_NO_MORE) {
            if (statusText != null) {
                statusText.setText(R.string.discover_no_more_comments);
            }
        } else if (status == AppConstants.LOAD_STATE_FAILED) {
            if (statusText != null) {
                statusText.setText(R.string.discover_net_error);
            }
        } else {
            showLoading();
        }
    }

    private void showLoading() {
        if (statusText != null) {
            statusText.setText(R.string.discover_video_loading);
        }
    }
}
