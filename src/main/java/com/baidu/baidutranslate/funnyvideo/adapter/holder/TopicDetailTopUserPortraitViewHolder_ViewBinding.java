/*
 * Looks up the portrait ImageView by id for TopicDetailTopUserPortraitViewHolder, failing at once
 * if it is missing or not an ImageView, and clears it again on unbind.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class TopicDetailTopUserPortraitViewHolder_ViewBinding implements Unbinder {
  private TopicDetailTopUserPortraitViewHolder target;

  public TopicDetailTopUserPortraitViewHolder_ViewBinding(TopicDetailTopUserPortraitViewHolder target,
      View source) {
    this.target = target;

    target.mPortraitImage = Utils.findRequiredViewAsType(source, R.id.funny_user_portrait_image, "field 'mPortraitImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopicDetailTopUserPortraitViewHolder target = this.target;
    // A repeated unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPortraitImage = null;
  }
}
