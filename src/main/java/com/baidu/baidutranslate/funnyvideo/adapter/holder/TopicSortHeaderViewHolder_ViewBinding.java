/*
 * Connects the two text fields of TopicSortHeaderViewHolder to their views and sends clicks on the
 * sort-type text to onSortTypeClick. The clickable view is kept in sortTypeView so that unbind can
 * remove its listener.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class TopicSortHeaderViewHolder_ViewBinding implements Unbinder {
  private TopicSortHeaderViewHolder target;

  private View sortTypeView;

  public TopicSortHeaderViewHolder_ViewBinding(final TopicSortHeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mVideoCountText = Utils.findRequiredViewAsType(source, R.id.topic_video_count, "field 'mVideoCountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topic_video_sort_type, "field 'mSortTypeText' and method 'onSortTypeClick'");
    target.mSortTypeText = Utils.castView(view, R.id.topic_video_sort_type, "field 'mSortTypeText'", TextView.class);
    sortTypeView = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a fast
    // double tap calls onSortTypeClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onSortTypeClick();
      }
    });
  }

  @Override
  public void unbind() {
    TopicSortHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoCountText = null;
    target.mSortTypeText = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // calls into the holder.
    sortTypeView.setOnClickListener(null);
    sortTypeView = null;
  }
}
