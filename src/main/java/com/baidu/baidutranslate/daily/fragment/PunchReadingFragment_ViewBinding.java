/*
 * Connects PunchReadingFragment's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each view by id, assigns it to the fragment's package-private fields and
 * attaches debouncing click listeners that call onCloseClick and onRetryClick. unbind reverses
 * this by nulling the fields and detaching both listeners.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.widget.RecyclerViewInsetPager;

public class PunchReadingFragment_ViewBinding implements Unbinder {
  private PunchReadingFragment target;

  /**
   * Kept so unbind can detach the listeners after the fragment's fields are cleared.
   */
  private View viewClose;

  private View viewRetry;

  public PunchReadingFragment_ViewBinding(final PunchReadingFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with the quoted field description when an id is missing from the
    // layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_punch_reading, "field 'mRecyclerView'", RecyclerViewInsetPager.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onCloseClick'");
    target.mIvClose = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_net_retry, "field 'mNetErrorLayout' and method 'onRetryClick'");
    target.mNetErrorLayout = view;
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.progress_loading_layout, "field 'mLoadingView'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.gif_view_pre, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PunchReadingFragment target = this.target;
    // Clearing target first makes any later unbind throw instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvClose = null;
    target.mNetErrorLayout = null;
    target.mLoadingView = null;
    target.mImageView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
