/*
 * Header row of a topic list in a staggered grid that shows the topic's video count and current
 * sort order. The constructor makes the row span all grid columns, bindTopic fills the texts, and
 * tapping the sort text opens a new SortDialog.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.widget.SortDialog;

/**
 * 趣配音话题ViewHolder
 */

public final class TopicViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView videoCountText;

    private TextView sortTypeText;

    private Context context;
    public TopicViewHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        videoCountText = (TextView) itemView.findViewById(R.id.topic_video_count);
        sortTypeText = (TextView) itemView.findViewById(R.id.topic_video_sort_type);
        // The holder is its own click listener, and onClick checks view identity, so only the sort
        // text reacts.
        sortTypeText.setOnClickListener(this);
        // With no layout params, new staggered-grid params that fill the parent width are made.
        // Existing staggered params get the same setFullSpan(true) call. Any other params type is set back
        // unchanged.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        } else if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
        // Set in every case, so newly created params are attached to the view.
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * 绑定数据
     */
    public final void bindTopic(Topic topic) {
        // A null topic leaves the texts from the previous bind, so a recycled row keeps its old
        // values.
        if (topic == null) {
            return;
        }

        videoCountText.setText(videoCountText.getResources().getString(R.string.funny_topic_video_count, topic.videoCount));
        // sortType 1 shows the star-sort text and 0 the time-sort text; any other value leaves the
        // previous text unchanged.
        if (topic.sortType == 1) {
            sortTypeText.setText(R.string.funny_topic_video_sort_star);
        } else if (topic.sortType == 0) {
            sortTypeText.setText(R.string.funny_topic_video_sort_time);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == sortTypeText){
            // A new dialog is made on each tap, using the context stored in the constructor.
            SortDialog sortDialog = new SortDialog(context);
            sortDialog.show();
        }
    }
}
