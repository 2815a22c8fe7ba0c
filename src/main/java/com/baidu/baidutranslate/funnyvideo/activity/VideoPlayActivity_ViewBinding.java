/*
 * Binds VideoPlayActivity's views and click handlers. The constructor looks up three views into
 * the activity's fields and attaches debounced listeners that call onErrorRetryClick and
 * onErrorBackClick. unbind reverses every step.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  /**
   * Kept so that unbind can remove the listeners.
   */
  private View retryView;

  private View backView;

  /**
   * Each findRequired lookup throws, naming the field or method, if the layout lacks the view. The
   * retry view serves both as the mErrorHint field and as the retry click target.
   */
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_vertical, "field \'mRecyclerView\'", RecyclerView.class);
    target.mErrorView = Utils.findRequiredView(source, R.id.frame_funny_error, "field \'mErrorView\'");
    view = Utils.findRequiredView(source, R.id.linear_net_retry, "field \'mErrorHint\' and method \'onErrorRetryClick\'");
    target.mErrorHint = view;
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorRetryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method \'onErrorBackClick\'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorBackClick();
      }
    });
  }

  /**
   * Works only once: target is cleared first, so a second call throws. Nulling the fields and
   * listeners leaves the views with no reference back to the activity.
   */
  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mErrorView = null;
    target.mErrorHint = null;

    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
