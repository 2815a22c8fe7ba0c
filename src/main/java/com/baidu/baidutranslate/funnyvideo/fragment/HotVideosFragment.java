/*
 * Shows the hot-video list by handing the refresh layout and RecyclerView to a VideoWaterFall set
 * up with the hotPage keyword and topic tag 1, which also observes the view lifecycle. A
 * visibility passed to setUserVisible before the view exists is stored and applied when
 * onCreateView builds the VideoWaterFall.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.component.VideoWaterFall;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoState;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;
import com.baidu.rp.lib.base.BaseFragment;

/**
 * 搞笑视频 - 热门
 */
public class HotVideosFragment extends BaseFragment {

    @BindView(R.id.hot_video_refresh)
    PullToRefreshView mRefreshLayout;
    @BindView(R.id.hot_video_list)
    RecyclerView mRecyclerView;
    private VideoWaterFall videoWaterFall;
    /**
     * Last setUserVisible value, kept so onCreateView can pass it to a VideoWaterFall created
     * later.
     */
    private boolean pendingVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_funny_hot_videos, container, false);
        ButterKnife.bind(this, rootView);
        videoWaterFall = new VideoWaterFall(mRefreshLayout, mRecyclerView);
        videoWaterFall.setKeyword("hotPage");
        videoWaterFall.setTopicTag(1);
        videoWaterFall.setRefreshEnabled(pendingVisible);
        // Registered on the view lifecycle, not the fragment's, so each new view gets its own
        // observer registration.
        getViewLifecycleOwner().getLifecycle().addObserver(videoWaterFall);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean showingPlay = FunnyVideoState.getInstance().isShowingPlay();
        if (videoWaterFall != null) {
            // Runs on every resume; if the play page is showing, onHidden is called right after.
            videoWaterFall.loadIfEmpty();
            if (showingPlay) {
                // 视频播放页正在显示时，让列表保持隐藏状态
                videoWaterFall.onHidden();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    public final void setUserVisible(boolean visible) {
        pendingVisible = visible;
        if (videoWaterFall != null) videoWaterFall.setRefreshEnabled(visible);
    }

    public final void scrollToTop() {
        // Does nothing before the view is bound.
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(0);
    }
}
