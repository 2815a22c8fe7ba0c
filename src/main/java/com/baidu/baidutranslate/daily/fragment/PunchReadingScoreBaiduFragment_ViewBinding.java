/*
 * Connects PunchReadingScoreBaiduFragment to its layout: the constructor looks up each required
 * view in the source view, stores it in the fragment's field and, for three views, adds a click
 * listener that calls the fragment's handler. The three clickable views are also kept here, so
 * unbind can clear the fragment's fields and remove those listeners once.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.daily.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.widget.GifImageView;

public class PunchReadingScoreBaiduFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which makes a second unbind throw.
   */
  private PunchReadingScoreBaiduFragment target;

  /**
   * Keeps the clickable views so that unbind can remove their click listeners after the fragment's
   * fields are already null.
   */
  private View view2131297442;

  private View view2131297441;

  private View view2131297457;

  public PunchReadingScoreBaiduFragment_ViewBinding(final PunchReadingScoreBaiduFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description names the field and
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.iv_background, "field 'mBackgroundView' and method 'onBackgroundClick'");
    target.mBackgroundView = Utils.castView(view, R.id.iv_background, "field 'mBackgroundView'", GifImageView.class);
    view2131297442 = view;
    // A DebouncingOnClickListener drops repeat taps that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    // Also checks that the view has the expected type, using the same kind of error text.
    target.mReadingTextView = Utils.findRequiredViewAsType(source, R.id.punch_reading_src, "field 'mReadingTextView'", MaxHeightAutoSizeTextView.class);
    target.mResultViewRoot = Utils.findRequiredView(source, R.id.view_score_result_root, "field 'mResultViewRoot'");
    target.mRecordingViewRoot = Utils.findRequiredView(source, R.id.view_score_recording_root, "field 'mRecordingViewRoot'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onTopBackClick'");
    target.mIvBack = view;
    view2131297441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'onHelpClick'");
    target.mIvHelp = view;
    view2131297457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    target.mLinearRoot = Utils.findRequiredView(source, R.id.linear_score_root, "field 'mLinearRoot'");
    target.mFrameTopContainer = Utils.findRequiredView(source, R.id.frame_top_container, "field 'mFrameTopContainer'");
  }

  @Override
  public void unbind() {
    PunchReadingScoreBaiduFragment target = this.target;
    // Calling unbind twice fails here rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundView = null;
    target.mReadingTextView = null;
    target.mResultViewRoot = null;
    target.mRecordingViewRoot = null;
    target.mIvBack = null;
    target.mIvHelp = null;
    target.mLinearRoot = null;
    target.mFrameTopContainer = null;

    // Removing the listeners drops their references to the fragment held by these views.
    view2131297442.setOnClickListener(null);
    view2131297442 = null;
    view2131297441.setOnClickListener(null);
    view2131297441 = null;
    view2131297457.setOnClickListener(null);
    view2131297457 = null;
  }
}
