/*
 * Looks up the activity's bound views in a given root view, assigns them to its fields, and
 * attaches click handlers for the participate, back, error back and share buttons. Each lookup is
 * required, so a missing id fails immediately. The handlers are ButterKnife debouncing listeners,
 * which drop a click that follows another too quickly. References to the four clickable views are
 * kept so that unbind can detach their listeners after clearing the activity's fields.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewBackBtn;

  private View viewErrorBackBtn;

  private View viewShareBtn;

  private View viewParticipateIn;

  public TopicDetailActivity_ViewBinding(final TopicDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.topic_cover_image, "field 'mCoverImage'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.funny_topic_detail_collapse_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.funny_topic_detail_app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolBarIconsLayout = Utils.findRequiredView(source, R.id.funny_park_tool_bar_icon_layout, "field 'mToolBarIconsLayout'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.funny_video_list, "field 'mRecyclerView'", RecyclerView.class);
    // One view serves as both the ivParticipateIn field and the click target; the description
    // string names both for the error raised when it is missing.
    view = Utils.findRequiredView(source, R.id.topic_participate_in_btn, "field 'ivParticipateIn' and method 'onParticipateInClick'");
    target.ivParticipateIn = view;
    viewParticipateIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onParticipateInClick();
      }
    });
    target.mErrorRoot = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mErrorRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.funny_topic_detail_back_btn, "method 'onBackBtnClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.funny_topic_detail_back_btn_error, "method 'onErrorBackBtnClick'");
    viewErrorBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.funny_topic_detail_share_btn, "method 'onShareClick'");
    viewShareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImage = null;
    target.collapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mToolBarIconsLayout = null;
    target.mRecyclerView = null;
    target.ivParticipateIn = null;
    target.mErrorRoot = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    viewParticipateIn.setOnClickListener(null);
    viewParticipateIn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewErrorBackBtn.setOnClickListener(null);
    viewErrorBackBtn = null;
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;
  }
}
