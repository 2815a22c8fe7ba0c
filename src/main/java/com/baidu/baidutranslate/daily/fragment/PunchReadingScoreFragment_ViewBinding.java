/*
 * Connects PunchReadingScoreFragment's bound fields to views in its inflated layout and sends
 * back-button clicks to onTopBackClick. The constructor does the lookups and unbind reverses them.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.widget.GifImageView;

public class PunchReadingScoreFragment_ViewBinding implements Unbinder {
  private PunchReadingScoreFragment target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View viewIvBack;

  public PunchReadingScoreFragment_ViewBinding(final PunchReadingScoreFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is missing or, for typed
    // lookups, if the view has another type.
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mBackgroundView'", GifImageView.class);
    target.mReadingTextView = Utils.findRequiredViewAsType(source, R.id.punch_reading_src, "field 'mReadingTextView'", MaxHeightAutoSizeTextView.class);
    target.mResultViewRoot = Utils.findRequiredView(source, R.id.view_score_result_root, "field 'mResultViewRoot'");
    target.mRecordingViewRoot = Utils.findRequiredView(source, R.id.view_score_recording_root, "field 'mRecordingViewRoot'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onTopBackClick'");
    target.mIvBack = view;
    viewIvBack = view;
    // The debouncing listener drops rapid repeat taps, so quick double taps do not call
    // onTopBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onTopBackClick();
      }
    });
    target.mLinearRoot = Utils.findRequiredView(source, R.id.linear_score_root, "field 'mLinearRoot'");
  }

  @Override
  public void unbind() {
    PunchReadingScoreFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundView = null;
    target.mReadingTextView = null;
    target.mResultViewRoot = null;
    target.mRecordingViewRoot = null;
    target.mIvBack = null;
    target.mLinearRoot = null;

    // Removing the listener stops the back view from keeping the fragment reachable through the
    // anonymous listener that captured it.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
