/*
 * Connects HotVideosViewHolder to its layout by finding eight required views by id, checking their
 * types and storing them in the holder's fields. No listeners are attached here, because the
 * holder's own constructor registers itself as the click listener. unbind nulls every field, and a
 * second call throws.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.RatioImageView;

/** 热门视频holder注入范型 */
public class HotVideosViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind, which also marks this binding as already released.
   */
  private HotVideosViewHolder target;

  public HotVideosViewHolder_ViewBinding(HotVideosViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error naming the field if the view is missing or is not of
    // the given type.
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.video_cover_view, "field 'mCoverImage'", RatioImageView.class);
    target.mPraiseText = Utils.findRequiredViewAsType(source, R.id.video_praise_text, "field 'mPraiseText'", TextView.class);
    target.mDetailText = Utils.findRequiredViewAsType(source, R.id.video_detail_text, "field 'mDetailText'", TextView.class);
    target.mTopicText = Utils.findRequiredViewAsType(source, R.id.video_topic_text, "field 'mTopicText'", TextView.class);
    target.mPortraitImage = Utils.findRequiredViewAsType(source, R.id.funny_user_portrait_image, "field 'mPortraitImage'", ImageView.class);
    target.mUserNameText = Utils.findRequiredViewAsType(source, R.id.funny_user_display_name, "field 'mUserNameText'", TextView.class);
    target.mClickToDetails = Utils.findRequiredViewAsType(source, R.id.funny_hot_video_click_to_details, "field 'mClickToDetails'", LinearLayout.class);
    target.mPraisePic = Utils.findRequiredViewAsType(source, R.id.video_praise_pic, "field 'mPraisePic'", ImageView.class);
  }

  @Override
  public void unbind() {
    HotVideosViewHolder target = this.target;
    // A repeated unbind fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImage = null;
    target.mPraiseText = null;
    target.mDetailText = null;
    target.mTopicText = null;
    target.mPortraitImage = null;
    target.mUserNameText = null;
    target.mClickToDetails = null;
    target.mPraisePic = null;
  }
}
