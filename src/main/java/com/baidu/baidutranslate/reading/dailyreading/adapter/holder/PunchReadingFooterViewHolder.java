/*
 * Footer row for the recorder list that shows one of three captions: no more items, load failed,
 * or loading. The caller passes a load status to showStatus, and any status other than the two
 * terminal ones falls back to the loading text.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.reading.R;
import com.baidu.rp.lib.util.ViewUtils;

public final class PunchReadingFooterViewHolder extends RecyclerView.ViewHolder {

    private TextView tvBottom;

    public PunchReadingFooterViewHolder(View itemView) {
        super(itemView);
        tvBottom = (TextView) itemView.findViewById(R.id.tv_bottom);
        View view = itemView.findViewById(R.id.view_placeholder);
        if (view != null) {
            ViewUtils.adaptPlaceholder(view, 1);
        }
        // The holder starts on the loading caption, so a new footer never shows empty text before
        // showStatus is first called.
        showLoading();
    }

    public final void showStatus(int loadStatus) {
        if (loadStatus == AppConstants.LOAD_STATE_NO_MORE) {
            if (tvBottom != null) {
                tvBottom.setText(R.string.punch_reading_recorders_no_more);
            }

        } else if (loadStatus == AppConstants.LOAD_STATE_FAILED) {
            if (tvBottom != null) {
                tvBottom.setText(R.string.punch_reading_recorders_error);
            }

        } else {
            showLoading();

        }
    }

    private void showLoading() {
        if (tvBottom != null) {
            tvBottom.setText(R.string.punch_reading_recorders_loading);
        }
    }
}
