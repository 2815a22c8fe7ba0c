package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;

/**
 * The last page of the full-screen video pager (id "-1"): it shows loading while the next page
 * of videos is fetched, and a play button once the list has ended.
 */
public class EmptyVideoHolder extends RecyclerView.ViewHolder {

    private final View loadingLayout;
    private final View ivPlay;
    private final View tvDesc;

    public EmptyVideoHolder(View itemView) {
        super(itemView);
        loadingLayout = itemView.findViewById(R.id.video_player_loading_layout);
        ivPlay = itemView.findViewById(R.id.iv_play);
        tvDesc = itemView.findViewById(R.id.tv_desc);
    }

    public final void showPlayButton() {
        loadingLayout.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    public final void onLoadingFinished() {
        loadingLayout.setVisibility(View.GONE);
    }

    public final void hideInfoViews() {
        tvDesc.setVisibility(View.GONE);
    }
}
