/*
 * Footer row of a paged list whose single text view shows loading, no-more or network-error text.
 * The constructor starts it on the loading text, and showState switches the text by AppConstants
 * load state.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.discover.R;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    private TextView noMoreText;

    public FooterViewHolder(View itemView) {
        super(itemView);
        noMoreText = (TextView) itemView.findViewById(R.id.tv_funny_video_no_more);
        showLoading();
    }

    private void showLoading() {
        if(noMoreText != null) {
            noMoreText.setText(R.string.discover_video_loading);
        }
    }

    /**
     * 根据状态显示文案
     */
    public final void showState(int state){
        // Any state other than NO_MORE or FAILED, including unknown values, falls back to the
        // loading text.
        if(state == AppConstants.LOAD_STATE_NO_MORE){
            if(noMoreText != null) {
                noMoreText.setText(R.string.discover_no_more_comments);
            }
        }else if(state == AppConstants.LOAD_STATE_FAILED){
            if(noMoreText != null) {
                noMoreText.setText(R.string.discover_net_error);
            }
        }else{
            showLoading();
        }
    }
}
