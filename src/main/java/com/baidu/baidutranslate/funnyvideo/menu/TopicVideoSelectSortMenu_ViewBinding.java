/*
 * Connects the three clickable views of the sort dialog's layout to its click methods when
 * ButterKnife.bind(this) runs in the dialog's constructor. It keeps references to those views so
 * unbind can detach their listeners later. Each listener is a DebouncingOnClickListener, which
 * ignores further clicks until the first one has been handled, so a quick double tap does not post
 * two sort events.
 */
package com.baidu.baidutranslate.funnyvideo.menu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class TopicVideoSelectSortMenu_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is the flag that makes a second unbind fail.
   */
  private TopicVideoSelectSortMenu target;

  private View sortTimeView;

  private View sortStarView;

  private View closeBtnView;

  public TopicVideoSelectSortMenu_ViewBinding(TopicVideoSelectSortMenu target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the inflated layout; the text names the
    // bound method for that error message.
    view = Utils.findRequiredView(source, R.id.funny_topic_video_sort_time, "method 'onSortByTimeClick'");
    sortTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onSortByTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.funny_topic_video_sort_star, "method 'onSortByStarClick'");
    sortStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onSortByStarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.funny_topic_select_sort_close_btn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the dialog reachable.
    sortTimeView.setOnClickListener(null);
    sortTimeView = null;
    sortStarView.setOnClickListener(null);
    sortStarView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
