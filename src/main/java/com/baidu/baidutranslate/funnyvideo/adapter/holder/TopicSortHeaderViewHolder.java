/*
 * Holds the header row above a topic's video list. It shows how many videos the topic has and
 * which sort order is active, and it opens a sort menu when the order text is tapped. The
 * constructor keeps the item's Context for that menu and makes the row span the whole staggered
 * grid. bindTopic refreshes both texts.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.funnyvideo.menu.TopicVideoSelectSortMenu;

public class TopicSortHeaderViewHolder extends RecyclerView.ViewHolder {
    // <视频文字>
    @BindView(R.id.topic_video_count) TextView mVideoCountText;
    // <视频排序标识文字>
    @BindView(R.id.topic_video_sort_type) TextView mSortTypeText;

    private Context context;

    public TopicSortHeaderViewHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);

        // 重置头部item的detalLayoutParams
        ViewGroup.LayoutParams itemViewLP = itemView.getLayoutParams();
        // Existing layout params are reused. Only StaggeredGridLayoutManager params can carry full
        // span, so params of any other type are set back unchanged.
        if (itemViewLP == null) {
            itemViewLP = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((StaggeredGridLayoutManager.LayoutParams) itemViewLP).setFullSpan(true);
        } else if (itemViewLP instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) itemViewLP).setFullSpan(true);
        }

        itemView.setLayoutParams(itemViewLP);

    }

    /**
     * topic发生变化时的绑定
     * @param topic
     */
    public final void bindTopic(Topic topic) {
        if(topic == null) {
            return;
        }

        // videoCount fills the format argument of the count string.
        mVideoCountText.setText(mVideoCountText.getResources().getString(R.string.funny_topic_video_count, topic.videoCount));
        if(topic.sortType == 1) {
            mSortTypeText.setText(R.string.funny_topic_video_sort_star);
        } else if(topic.sortType == 0) {
            mSortTypeText.setText(R.string.funny_topic_video_sort_time);
        }
    }

    /**
     * 单击排序规则按钮
     */
    @OnClick(R.id.topic_video_sort_type)
    void onSortTypeClick() {
        new TopicVideoSelectSortMenu(context).show();
    }
}
