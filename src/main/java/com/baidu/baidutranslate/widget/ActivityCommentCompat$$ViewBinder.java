package com.baidu.baidutranslate.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.baidutranslate.R;

public class ActivityCommentCompat$$ViewBinder<T extends ActivityCommentCompat> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commment_btn_text, "field 'mCommentText'");
    target.mCommentText = finder.castView(view, R.id.commment_btn_text, "field 'mCommentText'");
    view = finder.findRequiredView(source, R.id.comment_count_text, "field 'mCommentCountText'");
    target.mCommentCountText = finder.castView(view, R.id.comment_count_text, "field 'mCommentCountText'");
    view = finder.findRequiredView(source, R.id.commment_btn_layout, "method 'onCommentBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCommentBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.praise_count_text, "method 'onLikeCountClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLikeCountClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mCommentText = null;
    target.mCommentCountText = null;
  }
}
