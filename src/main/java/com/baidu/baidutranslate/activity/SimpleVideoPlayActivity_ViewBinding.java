/*
 * Binds the activity's eight view fields to views found by id in the given source view, and
 * attaches debounced click listeners that call the activity's four click handlers. The four views
 * with listeners are kept in fields so unbind() can detach them; unbind() also nulls every bound
 * field and may run only once.
 */
package com.baidu.baidutranslate.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.widget.exo.PlayLogExoPlayerView;

public class SimpleVideoPlayActivity_ViewBinding implements Unbinder {
  private SimpleVideoPlayActivity target;

  private View view2131297033;

  private View view2131297611;

  private View view2131297441;

  private View view2131297476;

  /**
   * findRequiredView throws with the quoted field description when an id is missing from the
   * layout, so every view here must exist; castView and findRequiredViewAsType also check the
   * view's type.
   */
  public SimpleVideoPlayActivity_ViewBinding(final SimpleVideoPlayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.exo_video_player_view, "field 'mPlayerView' and method 'onPlayerViewClick'");
    target.mPlayerView = Utils.castView(view, R.id.exo_video_player_view, "field 'mPlayerView'", PlayLogExoPlayerView.class);
    view2131297033 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, across all such listeners,
    // so a rapid double tap reaches a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayerViewClick();
      }
    });
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mCoverView'", ImageView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.video_player_loading_layout, "field 'mLoadingLayout'");
    view = Utils.findRequiredView(source, R.id.linear_net_retry, "field 'mErrorLayout' and method 'onRetryClick'");
    // The retry layout is both the error field and its own click target.
    target.mErrorLayout = view;
    view2131297611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClick'");
    target.mBackView = view;
    view2131297441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mViewBottomMask = Utils.findRequiredView(source, R.id.view_bottom_mask, "field 'mViewBottomMask'");
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onPlayClick'");
    target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    view2131297476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
  }

  @Override
  public void unbind() {
    SimpleVideoPlayActivity target = this.target;
    // A second call throws here rather than running again, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mCoverView = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mBackView = null;
    target.mTvDesc = null;
    target.mViewBottomMask = null;
    target.mIvPlay = null;

    // Each held view loses its listener, so it no longer reaches the activity through target.
    view2131297033.setOnClickListener(null);
    view2131297033 = null;
    view2131297611.setOnClickListener(null);
    view2131297611 = null;
    view2131297441.setOnClickListener(null);
    view2131297441 = null;
    view2131297476.setOnClickListener(null);
    view2131297476 = null;
  }
}
