/*
 * Binds an ActivityCommentCompat to a view tree. bind finds two TextViews and two click targets
 * under source by id, stores the texts in the target's fields, and routes clicks on the comment
 * layout and the praise count to the target's handlers. unbind clears the two text fields.
 */
package com.baidu.baidutranslate.widget;

import android.view.View;

import android.widget.TextView;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.baidutranslate.R;

public class ActivityCommentCompat$$ViewBinder<T extends ActivityCommentCompat> {
  public void bind(final T target, View source) {
    View view;
    // findRequiredView fails with an error naming the given field or method if the id is not found
    // under source, so a layout missing any of these ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.commment_btn_text, "field 'mCommentText'");
    target.mCommentText = Utils.castView(view, R.id.commment_btn_text, "field 'mCommentText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment_count_text, "field 'mCommentCountText'");
    target.mCommentCountText = Utils.castView(view, R.id.comment_count_text, "field 'mCommentCountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commment_btn_layout, "method 'onCommentBtnClick'");
    // DebouncingOnClickListener ignores quick repeat taps, so a double tap opens the comment
    // screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCommentBtnClick();
        }
      });
    view = Utils.findRequiredView(source, R.id.praise_count_text, "method 'onLikeCountClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLikeCountClick();
        }
      });
  }

  /**
   * Only the two field references are cleared; the click listeners set in bind stay on their
   * views.
   */
  public void unbind(T target) {
    target.mCommentText = null;
    target.mCommentCountText = null;
  }
}
