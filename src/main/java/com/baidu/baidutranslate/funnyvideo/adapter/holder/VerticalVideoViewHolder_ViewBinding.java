/*
 * Copies views from an inflated layout into the fields of a `VerticalVideoViewHolder`, using
 * Butter Knife's `Utils` lookups, and `unbind()` sets those fields back to null. The constructor
 * must be given the root view that contains every listed id. A missing id makes the lookup throw,
 * and the message names the field through its description string. `unbind()` works once; after
 * that the holder's view fields are null.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerView;
import com.baidu.baidutranslate.common.view.exo.ExoRatioCoverView;

public class VerticalVideoViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set to null in `unbind()`, and that null is how a second
   * `unbind()` call is detected.
   */
  private VerticalVideoViewHolder target;

  public VerticalVideoViewHolder_ViewBinding(VerticalVideoViewHolder target, View source) {
    this.target = target;

    // `findRequiredViewAsType` also casts the found view to the given class, so a view of a
    // different type in the layout fails here rather than later.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.exo_video_player_view, "field 'playerView'", ExoPlayerView.class);
    // Plain `findRequiredView` returns a `View`, which fits fields declared as a bare `View`.
    target.ivBack = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.ivPlay = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivMore = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.descRoot = Utils.findRequiredView(source, R.id.linear_desc_root, "field 'descRoot'");
    target.tvPraiseCount = Utils.findRequiredViewAsType(source, R.id.tv_praise_count, "field 'tvPraiseCount'", TextView.class);
    target.ivPraise = Utils.findRequiredViewAsType(source, R.id.iv_video_praise, "field 'ivPraise'", ImageView.class);
    target.praiseRoot = Utils.findRequiredView(source, R.id.linear_praise_root, "field 'praiseRoot'");
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.netErrorView = Utils.findRequiredView(source, R.id.linear_net_retry, "field 'netErrorView'");
    target.loadingLayout = Utils.findRequiredView(source, R.id.video_player_loading_layout, "field 'loadingLayout'");
    target.topRoot = Utils.findRequiredView(source, R.id.linear_top_root, "field 'topRoot'");
    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'cover'", ExoRatioCoverView.class);
  }

  @Override
  public void unbind() {
    VerticalVideoViewHolder target = this.target;
    // A second `unbind()` throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding stops holding the
    // holder.
    this.target = null;

    target.playerView = null;
    target.ivBack = null;
    target.ivIcon = null;
    target.tvNickName = null;
    target.ivPlay = null;
    target.ivMore = null;
    target.descRoot = null;
    target.tvPraiseCount = null;
    target.ivPraise = null;
    target.praiseRoot = null;
    target.tvTag = null;
    target.tvTime = null;
    target.tvDesc = null;
    target.netErrorView = null;
    target.loadingLayout = null;
    target.topRoot = null;
    target.cover = null;
  }
}
