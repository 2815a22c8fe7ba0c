/*
 * Connects a TopicListViewHolder to its item views by writing each required view into the holder's
 * fields. It sends debounced clicks on the cover image to onTopicImageClick. unbind reverses this:
 * it clears the fields, detaches the click listener, and can run only once per binding.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class TopicListViewHolder_ViewBinding implements Unbinder {
  private TopicListViewHolder target;

  /**
   * The cover view is kept here, apart from the target, so that unbind can still remove its
   * listener after the target's fields are nulled.
   */
  private View coverView;

  public TopicListViewHolder_ViewBinding(final TopicListViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, using the quoted description in
    // its message. One lookup serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.funny_topic_cover, "field 'mCoverImage' and method 'onTopicImageClick'");
    target.mCoverImage = Utils.castView(view, R.id.funny_topic_cover, "field 'mCoverImage'", ImageView.class);
    coverView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier click has been fully
    // handled, so quick repeat taps open the topic only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopicImageClick();
      }
    });
    target.mLabelText = Utils.findRequiredViewAsType(source, R.id.funny_topic_label, "field 'mLabelText'", TextView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.funny_topic_title, "field 'mTitleText'", TextView.class);
    target.mVideoCountText = Utils.findRequiredViewAsType(source, R.id.funny_topic_video_count, "field 'mVideoCountText'", TextView.class);
    target.mViewCountText = Utils.findRequiredViewAsType(source, R.id.funny_topic_view_count, "field 'mViewCountText'", TextView.class);
    target.mDetailText = Utils.findRequiredViewAsType(source, R.id.funny_topic_detail, "field 'mDetailText'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicListViewHolder target = this.target;
    // Clearing target first means a second unbind call fails here rather than acting on fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImage = null;
    target.mLabelText = null;
    target.mTitleText = null;
    target.mVideoCountText = null;
    target.mViewCountText = null;
    target.mDetailText = null;

    // Removing the listener drops the anonymous class's hold on the target, so the holder is no
    // longer reachable through the cover view.
    coverView.setOnClickListener(null);
    coverView = null;
  }
}
