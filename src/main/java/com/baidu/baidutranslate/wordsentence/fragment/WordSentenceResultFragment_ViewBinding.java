/*
 * Connects the fragment's six bound view fields to views found in the given root and routes clicks
 * on five of them to its handlers. Each lookup uses findRequiredView, which throws when the id is
 * absent. mIvBg and mIvHelp are cast to ImageView and mTvTryAgain to TextView. unbind clears the
 * fields and listeners and may run only once; a second call throws IllegalStateException.
 */
package com.baidu.baidutranslate.wordsentence.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class WordSentenceResultFragment_ViewBinding implements Unbinder {
  private WordSentenceResultFragment target;

  /**
   * Clicked views are kept here so unbind can detach their listeners after the target's fields are
   * nulled.
   */
  private View viewIvBack;
  private View viewIvBg;
  private View viewIvHelp;
  private View viewTvTryAgain;
  private View viewTvFinish;

  public WordSentenceResultFragment_ViewBinding(final WordSentenceResultFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackClick'");
    target.mIvBack = view;
    viewIvBack = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg, "field 'mIvBg' and method 'onBackgroundClick'");
    target.mIvBg = Utils.castView(view, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    viewIvBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBackgroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'onHelpClick'");
    target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_try_again, "field 'mTvTryAgain' and method 'onTryAgainClick'");
    target.mTvTryAgain = Utils.castView(view, R.id.tv_try_again, "field 'mTvTryAgain'", TextView.class);
    viewTvTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onTryAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'onFinishClick'");
    // Stored as a plain View with no cast, matching the field's type.
    target.mTvFinish = view;
    viewTvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onFinishClick();
      }
    });
    // The only bound view with no click listener, so it needs no entry for unbind.
    target.mFrameTopContainer = Utils.findRequiredView(source, R.id.frame_top_container, "field 'mFrameTopContainer'");
  }

  @Override
  public void unbind() {
    WordSentenceResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails the check above instead of nulling the fields
    // twice.
    this.target = null;

    target.mIvBack = null;
    target.mIvBg = null;
    target.mIvHelp = null;
    target.mTvTryAgain = null;
    target.mTvFinish = null;
    target.mFrameTopContainer = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvBg.setOnClickListener(null);
    viewIvBg = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
    viewTvTryAgain.setOnClickListener(null);
    viewTvTryAgain = null;
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
  }
}
