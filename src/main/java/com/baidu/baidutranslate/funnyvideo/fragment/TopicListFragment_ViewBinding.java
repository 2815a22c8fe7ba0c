/*
 * Looks up the fragment's refresh layout and topic RecyclerView by id in the inflated view,
 * failing if either is missing or of the wrong type. unbind clears both fields, and a second
 * unbind throws.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;

public class TopicListFragment_ViewBinding implements Unbinder {
  private TopicListFragment target;

  public TopicListFragment_ViewBinding(TopicListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.funny_topic_swipe, "field 'mRefreshLayout'", PullToRefreshView.class);
    target.mTopicList = Utils.findRequiredViewAsType(source, R.id.funny_topic_list, "field 'mTopicList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any later unbind fail with the exception above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mTopicList = null;
  }
}
